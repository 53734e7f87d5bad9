/*
 * Wraps SLF4J loggers so that messages described by AppMessage objects are logged at the marker
 * and level each AppMessage carries, with text produced by its get method. getLogger caches one
 * wrapper per logger name; each wrapper talks to a LocationAwareLogger, either the SLF4J logger
 * itself or, when the backend logger lacks that interface, a dynamic proxy built by
 * createLocationAwareLoggerAdapter. Every log overload ends in the same six-argument
 * LocationAwareLogger.log call, passing this class's name, a null argument array because the text
 * is already built, and the optional Throwable. The proxy turns that call into the matching
 * level-specific Logger method, resolved once through the lazily initialised
 * ReflectiveLoggerCache.
 */
package io.github.sydenia.core;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.Marker;
import org.slf4j.spi.LocationAwareLogger;

public final class AppLogger {

	/**
	 * Passed as the fqcn argument of LocationAwareLogger.log so a location-aware backend can skip
	 * this wrapper's frames and report the caller of log as the source location.
	 */
	private static final String FQCN = AppLogger.class.getName();
	/**
	 * Shared by all threads and keyed by logger name, so getLogger(SomeClass.class) and getLogger
	 * with that class's getName() string return the same instance.
	 */
	private static final ConcurrentMap<String, AppLogger> LOGGERS = new ConcurrentHashMap<>();
	/**
	 * Either the backend logger itself or the proxy adapter; every log call and level check in
	 * this class goes through it.
	 */
	private final LocationAwareLogger logger;

	/**
	 * Private so that instances come only from getLogger and its cache.
	 */
	private AppLogger(LocationAwareLogger logger) {
		this.logger = logger;
	}

	public static AppLogger getLogger(Class<?> clazz) {
		return getLogger(clazz.getName());
	}

	public static AppLogger getLogger(String name) {
		// A cache hit returns at once without consulting LoggerFactory or taking any lock.
		AppLogger logger = LOGGERS.get(name);
		if (logger == null) {
			Logger slf4jLogger = LoggerFactory.getLogger(name);
			// Backend loggers that already implement LocationAwareLogger are used as they are; the
			// rest are wrapped in the proxy so the log methods below can always call the
			// six-argument form.
			if (slf4jLogger instanceof LocationAwareLogger) {
				logger = new AppLogger((LocationAwareLogger) slf4jLogger);
			} else {
				logger = new AppLogger(createLocationAwareLoggerAdapter(slf4jLogger));
			}

			// Two threads that miss at the same moment may each build a wrapper; putIfAbsent keeps
			// whichever was stored first and the other thread adopts it, so all callers end up
			// sharing one instance per name.
			AppLogger previousLogger = LOGGERS.putIfAbsent(name, logger);
			if (previousLogger != null) {
				logger = previousLogger;
			}
		}
		return logger;
	}

	// Logging methods
	public void log(AppMessage appMessage) {
		// The text is built by get before any level check, so it is produced even when the level
		// is disabled; callers can guard with isLoggable. With the proxy adapter,
		// getLogLevel().toInt() must equal one of LocationAwareLogger's five level constants, or
		// the adapter throws IllegalStateException.
		logger.log(appMessage.getMarker(), FQCN, appMessage.getLogLevel().toInt(), appMessage.get(), null, null);
	}

	public void log(AppMessage appMessage, Object param1) {
		logger.log(appMessage.getMarker(), FQCN, appMessage.getLogLevel().toInt(), appMessage.get(param1), null, null);
	}

	public void log(AppMessage appMessage, Object param1, Object param2) {
		logger.log(appMessage.getMarker(), FQCN, appMessage.getLogLevel().toInt(), appMessage.get(param1, param2), null,
				null);
	}

	public void log(AppMessage appMessage, Object param1, Object param2, Object param3) {
		logger.log(appMessage.getMarker(), FQCN, appMessage.getLogLevel().toInt(), appMessage.get(param1, param2, param3), null,
				null);
	}

	public void log(AppMessage appMessage, Object param1, Object param2, Object param3, Object param4) {
		logger.log(appMessage.getMarker(), FQCN, appMessage.getLogLevel().toInt(),
				appMessage.get(param1, param2, param3, param4), null, null);
	}

	public void log(AppMessage appMessage, Object param1, Object param2, Object param3, Object param4, Object param5) {
		logger.log(appMessage.getMarker(), FQCN, appMessage.getLogLevel().toInt(),
				appMessage.get(param1, param2, param3, param4, param5), null, null);
	}

	public void log(AppMessage appMessage, Object param1, Object param2, Object param3, Object param4, Object param5,
			Object param6) {
		logger.log(appMessage.getMarker(), FQCN, appMessage.getLogLevel().toInt(),
				appMessage.get(param1, param2, param3, param4, param5, param6), null, null);
	}

	public void log(AppMessage appMessage, Object param1, Object param2, Object param3, Object param4, Object param5,
			Object param6, Object param7) {
		logger.log(appMessage.getMarker(), FQCN, appMessage.getLogLevel().toInt(),
				appMessage.get(param1, param2, param3, param4, param5, param6, param7), null, null);
	}

	public void log(AppMessage appMessage, Object param1, Object param2, Object param3, Object param4, Object param5, Object param6, Object param7, Object param8) {
		logger.log(appMessage.getMarker(), FQCN, appMessage.getLogLevel().toInt(),
				appMessage.get(param1, param2, param3, param4, param5, param6, param7, param8), null, null);
	}
	
	/**
	 * Calls with one to nine parameters bind to these fixed-arity overloads before the varargs one
	 * is considered.
	 */
	public void log(AppMessage appMessage, Object param1, Object param2, Object param3, Object param4, Object param5, Object param6, Object param7, Object param8, Object param9) {
		logger.log(appMessage.getMarker(), FQCN, appMessage.getLogLevel().toInt(),
				appMessage.get(param1, param2, param3, param4, param5, param6, param7, param8, param9), null, null);
	}
	
	/**
	 * Ten or more parameters, or an explicit Object[] array, arrive here and are passed to get as
	 * one array.
	 */
	public void log(AppMessage appMessage, Object... parameters) {
		logger.log(appMessage.getMarker(), FQCN, appMessage.getLogLevel().toInt(), appMessage.get(parameters), null,
				null);
	}

	// Logging methods with Throwable parameter
	public void log(Throwable cause, AppMessage appMessage) {
		// Mirrors the overloads above, but the Throwable goes in the last argument slot of log
		// instead of null.
		logger.log(appMessage.getMarker(), FQCN, appMessage.getLogLevel().toInt(), appMessage.get(), null, cause);
	}

	public void log(Throwable cause, AppMessage appMessage, Object param1) {
		logger.log(appMessage.getMarker(), FQCN, appMessage.getLogLevel().toInt(), appMessage.get(param1), null, cause);
	}

	public void log(Throwable cause, AppMessage appMessage, Object param1, Object param2) {
		logger.log(appMessage.getMarker(), FQCN, appMessage.getLogLevel().toInt(), appMessage.get(param1, param2), null,
				cause);
	}

	public void log(Throwable cause, AppMessage appMessage, Object param1, Object param2, Object param3) {
		logger.log(appMessage.getMarker(), FQCN, appMessage.getLogLevel().toInt(), appMessage.get(param1, param2, param3), null,
				cause);
	}

	public void log(Throwable cause, AppMessage appMessage, Object param1, Object param2, Object param3, Object param4) {
		logger.log(appMessage.getMarker(), FQCN, appMessage.getLogLevel().toInt(), appMessage.get(param1, param2, param3, param4), null,
				cause);
	}

	public void log(Throwable cause, AppMessage appMessage, Object param1, Object param2, Object param3, Object param4, Object param5) {
		logger.log(appMessage.getMarker(), FQCN, appMessage.getLogLevel().toInt(), appMessage.get(param1, param2, param3, param4, param5), null,
				cause);
	}

	public void log(Throwable cause, AppMessage appMessage, Object param1, Object param2, Object param3, Object param4,
			Object param5, Object param6) {
		logger.log(appMessage.getMarker(), FQCN, appMessage.getLogLevel().toInt(),
				appMessage.get(param1, param2, param3, param4, param5, param6), null, cause);
	}

	public void log(Throwable cause, AppMessage appMessage, Object param1, Object param2, Object param3, Object param4,
			Object param5, Object param6, Object param7) {
		logger.log(appMessage.getMarker(), FQCN, appMessage.getLogLevel().toInt(),
				appMessage.get(param1, param2, param3, param4, param5, param6, param7), null, cause);
	}

	public void log(Throwable cause, AppMessage appMessage, Object param1, Object param2, Object param3, Object param4,
			Object param5, Object param6, Object param7, Object param8) {
		logger.log(appMessage.getMarker(), FQCN, appMessage.getLogLevel().toInt(),
				appMessage.get(param1, param2, param3, param4, param5, param6, param7, param8), null, cause);
	}

	public void log(Throwable cause, AppMessage appMessage, Object param1, Object param2, Object param3, Object param4,
			Object param5, Object param6, Object param7, Object param8, Object param9) {
		logger.log(appMessage.getMarker(), FQCN, appMessage.getLogLevel().toInt(),
				appMessage.get(param1, param2, param3, param4, param5, param6, param7, param8, param9), null, cause);
	}

	public void log(Throwable cause, AppMessage appMessage, Object... parameters) {
		logger.log(appMessage.getMarker(), FQCN, appMessage.getLogLevel().toInt(), appMessage.get(parameters), null,
				cause);
	}

	/**
	 * Reuses the text already stored in the exception rather than calling get again, so the
	 * original arguments need not be at hand; the exception itself is passed as the throwable.
	 */
	public void log(AppException cause) {
		AppMessage appMessage = cause.getAppMessage();
		logger.log(appMessage.getMarker(), FQCN, appMessage.getLogLevel().toInt(),cause.getMessage(), null, cause);
	}

	
	/**
	 * Maps the message's level to the backend's matching enabled check, so callers can skip
	 * building costly arguments when nothing would be written.
	 */
	public boolean isLoggable(AppMessage appMessage) {
		// Switching on a null log level throws NullPointerException before any case is tried.
		switch (appMessage.getLogLevel()) {
		case TRACE:
			return logger.isTraceEnabled();
		case DEBUG:
			return logger.isDebugEnabled();
		case INFO:
			return logger.isInfoEnabled();
		case WARN:
			return logger.isWarnEnabled();
		case ERROR:
			return logger.isErrorEnabled();
		}
		// Reached only for a level that none of the five cases match.
		throw new IllegalArgumentException(appMessage.getLogLevel() + " not a valid level value");
	}

	 /*
     * Reflective method lookups used by the adapter proxy. Held in a nested class so they are resolved only
     * when the adapter is first used.
     */
   
    private static final class ReflectiveLoggerCache {
        /**
         * Method handles on the SLF4J interfaces, compared against and invoked from the proxy
         * handler; they exist only after this holder class is first touched.
         */
        private static final Method LOG;
        private static final Method TRACE;
        private static final Method DEBUG;
        private static final Method INFO;
        private static final Method WARN;
        private static final Method ERROR;

        static {
            try {
                // The six-parameter log(marker, fqcn, level, message, argArray, throwable); the
                // handler compares each intercepted Method to this one to decide whether to
                // translate the call.
                LOG = LocationAwareLogger.class.getMethod("log", Marker.class, String.class, int.class, String.class, Object[].class, Throwable.class);
                // Each level method is the (Marker, String, Throwable) overload, so the handler
                // can forward marker, text and cause in a single call.
                TRACE = Logger.class.getMethod("trace", Marker.class, String.class, Throwable.class);
                DEBUG = Logger.class.getMethod("debug", Marker.class, String.class, Throwable.class);
                INFO = Logger.class.getMethod("info", Marker.class, String.class, Throwable.class);
                WARN = Logger.class.getMethod("warn", Marker.class, String.class, Throwable.class);
                ERROR = Logger.class.getMethod("error", Marker.class, String.class, Throwable.class);
            } catch (ReflectiveOperationException | SecurityException ex) {
                // Thrown from a static initializer, this reaches the first user of the cache as
                // ExceptionInInitializerError, and later users as NoClassDefFoundError.
                throw new IllegalStateException(ex);
            }
        }
    }
 private static LocationAwareLogger createLocationAwareLoggerAdapter(final Logger logger) {
        // The proxy is defined in the thread's context class loader and implements
        // LocationAwareLogger, which extends Logger, so every Logger call, and also equals,
        // hashCode and toString, reaches the handler below.
        final Object locationAwareLogger = Proxy.newProxyInstance(Thread.currentThread().getContextClassLoader(), new Class<?>[] { LocationAwareLogger.class },
                (proxy, method, args) -> {
                    // Only the location-aware log call is translated; argument 1 (the wrapper
                    // name) and argument 4 (the argument array) are dropped because the target
                    // Logger methods have no slot for them.
                    if (method.equals(ReflectiveLoggerCache.LOG)) {
                        final Marker marker = (Marker) args[0];
                        final int level = (Integer) args[2];
                        final String message = (String) args[3];
                        final Throwable cause = (Throwable) args[5];
                        final Method proxyMethod;
                        // Example: a WARN_INT level picks ReflectiveLoggerCache.WARN, so the call
                        // becomes logger.warn(marker, message, cause).
                        switch (level) {
                            case LocationAwareLogger.TRACE_INT: {
                                proxyMethod = ReflectiveLoggerCache.TRACE;
                                break;
                            }
                            case LocationAwareLogger.DEBUG_INT: {
                                proxyMethod = ReflectiveLoggerCache.DEBUG;
                                break;
                            }
                            case LocationAwareLogger.INFO_INT: {
                                proxyMethod = ReflectiveLoggerCache.INFO;
                                break;
                            }
                            case LocationAwareLogger.WARN_INT: {
                                proxyMethod = ReflectiveLoggerCache.WARN;
                                break;
                            }
                            case LocationAwareLogger.ERROR_INT: {
                                proxyMethod = ReflectiveLoggerCache.ERROR;
                                break;
                            }
                            // Any integer outside the five level constants ends here and aborts
                            // the log call.
                            default:
                                throw new IllegalStateException("Illegal log level: " + level);
                        }
                        return proxyMethod.invoke(logger, marker, message, cause);
                    }
                    // All other calls, such as isDebugEnabled or getName, are forwarded to the
                    // wrapped logger with their original arguments.
                    return method.invoke(logger, args);
                });
        // The cast cannot fail because the proxy was created with LocationAwareLogger as its only
        // interface.
        return LocationAwareLogger.class.cast(locationAwareLogger);
    }
}
