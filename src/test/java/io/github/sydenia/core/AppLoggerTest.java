/*
 * Checks AppLogger through the records that reach java.util.logging. Before each test a capturing
 * handler is attached to the JUL logger that has the test class's name, and after each test it is
 * removed, so every test sees only its own records. The tests cover level mapping, message
 * formatting, the attached throwable, the caller's location, level checks, and a private adapter
 * for loggers without location support.
 */
package io.github.sydenia.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.slf4j.LoggerFactory;
import org.slf4j.event.Level;
import org.slf4j.helpers.SubstituteLogger;
import org.slf4j.spi.LocationAwareLogger;

class AppLoggerTest {

	/**
	 * "Call " is 5 characters, so the first {} is at 5, and "Call {} took " puts the second at 13.
	 * WARN arrives in JUL as WARNING.
	 */
	private static final AppMessage SLOW = new AppMessage("PERF-001", "Call {} took {} ms", Level.WARN,
			new int[] { 5, 13 });

	/**
	 * Logger.getLogger returns the same instance for a given name. This logger therefore receives
	 * the output of AppLogger.getLogger(AppLoggerTest.class).
	 */
	private final Logger julLogger = Logger.getLogger(AppLoggerTest.class.getName());
	private final List<LogRecord> records = new ArrayList<>();
	private final Handler handler = new Handler() {
		@Override
		public void publish(LogRecord record) {
			records.add(record);
		}

		@Override
		public void flush() {
		}

		@Override
		public void close() {
		}
	};

	@BeforeEach
	void addHandler() {
		// Both the handler and the logger are set to ALL so that no record is filtered out.
		// Turning off parent handlers keeps records away from the root console handler.
		handler.setLevel(java.util.logging.Level.ALL);
		julLogger.setLevel(java.util.logging.Level.ALL);
		julLogger.setUseParentHandlers(false);
		julLogger.addHandler(handler);
	}

	@AfterEach
	void removeHandler() {
		// JUL loggers live as long as their name, so without this removal each test would stack
		// another handler and records would be counted twice.
		julLogger.removeHandler(handler);
	}

	@Test
	void logsFormattedMessageAtItsLevelFromTheCallersLocation() {
		Throwable cause = new IllegalStateException("timeout");

		AppLogger.getLogger(AppLoggerTest.class).log(cause, SLOW, "lookup", 1200);

		assertEquals(1, records.size());
		LogRecord record = records.get(0);
		assertEquals(java.util.logging.Level.WARNING, record.getLevel());
		assertEquals("Call lookup took 1200 ms", record.getMessage());
		assertSame(cause, record.getThrown());
		// The source class must be the test, not AppLogger, which shows the caller's frame is
		// reported as the location.
		assertEquals(AppLoggerTest.class.getName(), record.getSourceClassName());
	}

	@Test
	void logsAppExceptionWithItsMessage() {
		AppException ex = new AppException(SLOW, "save", 3);

		AppLogger.getLogger(AppLoggerTest.class).log(ex);

		assertEquals("Call save took 3 ms", records.get(0).getMessage());
		assertSame(ex, records.get(0).getThrown());
		assertEquals(java.util.logging.Level.WARNING, records.get(0).getLevel());
	}

	@Test
	void isLoggableFollowsTheBackendLevel() {
		AppLogger logger = AppLogger.getLogger(AppLoggerTest.class);
		// At INFO, TRACE and DEBUG map to levels below the threshold and are rejected. At OFF,
		// even ERROR is rejected.
		julLogger.setLevel(java.util.logging.Level.INFO);

		assertFalse(logger.isLoggable(message(Level.TRACE)));
		assertFalse(logger.isLoggable(message(Level.DEBUG)));
		assertTrue(logger.isLoggable(message(Level.INFO)));
		assertTrue(logger.isLoggable(message(Level.WARN)));
		assertTrue(logger.isLoggable(message(Level.ERROR)));
		julLogger.setLevel(java.util.logging.Level.OFF);
		assertFalse(logger.isLoggable(message(Level.ERROR)));
	}

	@Test
	void adapterForPlainLoggersLogsAtEachLevel() throws Exception {
		// A SubstituteLogger is a plain Logger that is not location-aware. Here it is given the
		// real logger as its delegate so that its output still reaches the handler.
		SubstituteLogger plain = new SubstituteLogger(AppLoggerTest.class.getName(), null, false);
		plain.setDelegate(LoggerFactory.getLogger(AppLoggerTest.class));
		// The adapter factory is a private static method, so it is reached by reflection and
		// invoked with a null target.
		Method create = AppLogger.class.getDeclaredMethod("createLocationAwareLoggerAdapter", org.slf4j.Logger.class);
		create.setAccessible(true);
		LocationAwareLogger adapter = (LocationAwareLogger) create.invoke(null, plain);

		for (Level level : Level.values()) {
			// Level.values() runs from ERROR to TRACE, which gives the expected order SEVERE,
			// WARNING, INFO, FINE, FINEST. Each record's message is the level name.
			adapter.log(null, "caller", level.toInt(), level.name(), null, null);
		}
		// 99 matches no SLF4J level int, so the adapter throws.
		assertThrows(IllegalStateException.class, () -> adapter.log(null, "caller", 99, "x", null, null));
		// The level is lowered only after the loop, so all five records were already captured at
		// ALL.
		julLogger.setLevel(java.util.logging.Level.INFO);
		assertFalse(adapter.isDebugEnabled());

		assertEquals(5, records.size());
		assertEquals(java.util.logging.Level.SEVERE, records.get(0).getLevel());
		assertEquals(java.util.logging.Level.WARNING, records.get(1).getLevel());
		assertEquals(java.util.logging.Level.INFO, records.get(2).getLevel());
		assertEquals(java.util.logging.Level.FINE, records.get(3).getLevel());
		assertEquals(java.util.logging.Level.FINEST, records.get(4).getLevel());
		assertEquals("DEBUG", records.get(3).getMessage());
	}

	/**
	 * Builds a message that only has a level: the offsets are null and no placeholder is filled.
	 */
	private static AppMessage message(Level level) {
		return new AppMessage("LEVEL-" + level, "at " + level, level, null);
	}
}
