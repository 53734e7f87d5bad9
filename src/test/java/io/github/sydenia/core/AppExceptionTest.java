/*
 * Checks that AppException formats its AppMessage with the given arguments into getMessage. The
 * cause is kept only when one is passed, and the exact AppMessage instance stays reachable.
 */
package io.github.sydenia.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;
import org.slf4j.event.Level;

class AppExceptionTest {

	/**
	 * Offsets 0 and 3 mark the two placeholders, because the second {} follows the three
	 * characters "{} ".
	 */
	private static final AppMessage NOT_FOUND = new AppMessage("DATA-404", "{} {} not found", Level.ERROR,
			new int[] { 0, 3 });

	@Test
	void messageIsFormattedAndCauseAndAppMessageAreKept() {
		Exception cause = new java.io.IOException("disk");

		AppException ex = new AppException(cause, NOT_FOUND, "Order", 7);

		assertEquals("Order 7 not found", ex.getMessage());
		assertSame(cause, ex.getCause());
		assertSame(NOT_FOUND, ex.getAppMessage());
	}

	@Test
	void formsWithoutCauseHaveNone() {
		AppException ex = new AppException(NOT_FOUND, "Order", 7);

		assertEquals("Order 7 not found", ex.getMessage());
		assertNull(ex.getCause());
		// When there are no arguments, the unfilled pattern becomes the message.
		assertEquals("{} {} not found", new AppException(NOT_FOUND).getMessage());
		// Only two placeholders exist, so the arguments 8 to 15 are dropped and the text is the
		// same as with two arguments.
		assertEquals("Order 7 not found", new AppException(NOT_FOUND, "Order", 7, 8, 9, 10, 11, 12, 13, 14, 15).getMessage());
	}
}
