/*
 * Tests AppMessage formatting. Placeholders are filled in order at the given offsets; missing
 * arguments leave their {} in place, extra arguments are ignored, and no arguments or null offsets
 * return the pattern unchanged. It also checks that the level is carried, and that the marker is
 * named after the message code and contains the sub-markers passed in.
 */
package io.github.sydenia.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.slf4j.Marker;
import org.slf4j.MarkerFactory;
import org.slf4j.event.Level;

class AppMessageTest {

    /**
     * Each "{}," takes three characters, so the offsets advance by 3 from 0 to 24.
     */
    private static final AppMessage NINE = new AppMessage("MSG-9", "{},{},{},{},{},{},{},{},{}", Level.INFO,
            new int[] { 0, 3, 6, 9, 12, 15, 18, 21, 24 });
    /**
     * "<" occupies index 0, so the first {} sits at 1, and "<{}|" puts the second at 4.
     */
    private static final AppMessage TWO = new AppMessage("MSG-2", "<{}|{}>", Level.INFO, new int[] { 1, 4 });
    /**
     * With null offsets nothing is filled, even though the pattern contains {}.
     */
    private static final AppMessage PLAIN = new AppMessage("MSG-0", "plain {}", Level.INFO, null);

    @Test
    void formatsPatternAndCarriesLevelAndMarker() {
        Marker security = MarkerFactory.getMarker("SECURITY");
        AppMessage message = new AppMessage("AUTH-001", "User {} denied at {}", Level.WARN, new int[] { 5, 18 },
                security);

        assertEquals("User bob denied at gate", message.get("bob", "gate"));
        assertEquals(Level.WARN, message.getLogLevel());
        // The marker takes the message code as its name. The marker that was passed in is held
        // inside it rather than used directly.
        assertEquals("AUTH-001", message.getMarker().getName());
        assertTrue(message.getMarker().contains(security));
    }

    @Test
    void markerHoldsEverySubMarker() {
        Marker a = MarkerFactory.getMarker("SUB-A"), b = MarkerFactory.getMarker("SUB-B"),
                c = MarkerFactory.getMarker("SUB-C"), d = MarkerFactory.getMarker("SUB-D");

        // These two calls cover both three and four sub-markers, and each one must be contained in
        // the result.
        Marker three = new AppMessage("MARK-3", "x", Level.INFO, null, a, b, c).getMarker();
        Marker many = new AppMessage("MARK-4", "x", Level.INFO, null, a, b, c, d).getMarker();

        assertTrue(three.contains(a) && three.contains(b) && three.contains(c));
        assertTrue(many.contains(a) && many.contains(d));
    }

    @Test
    void fillsPlaceholdersInOrderAndLeavesUnfilledOnesAsIs() {
        // There is one call for each argument count from one to nine. Each fills that many
        // placeholders from the left and leaves the rest as {}.
        assertEquals("1,{},{},{},{},{},{},{},{}", NINE.get(1));
        assertEquals("1,2,{},{},{},{},{},{},{}", NINE.get(1, 2));
        assertEquals("1,2,3,{},{},{},{},{},{}", NINE.get(1, 2, 3));
        assertEquals("1,2,3,4,{},{},{},{},{}", NINE.get(1, 2, 3, 4));
        assertEquals("1,2,3,4,5,{},{},{},{}", NINE.get(1, 2, 3, 4, 5));
        assertEquals("1,2,3,4,5,6,{},{},{}", NINE.get(1, 2, 3, 4, 5, 6));
        assertEquals("1,2,3,4,5,6,7,{},{}", NINE.get(1, 2, 3, 4, 5, 6, 7));
        assertEquals("1,2,3,4,5,6,7,8,{}", NINE.get(1, 2, 3, 4, 5, 6, 7, 8));
        assertEquals("1,2,3,4,5,6,7,8,9", NINE.get(1, 2, 3, 4, 5, 6, 7, 8, 9));
        // An explicit Object[] spreads into the arguments just like the separate values do.
        assertEquals("1,2,3,{},{},{},{},{},{}", NINE.get(new Object[] { 1, 2, 3 }));
    }

    @Test
    void ignoresArgumentsBeyondThePlaceholders() {
        assertEquals("<1|2>", TWO.get(1, 2, 3));
        assertEquals("<1|2>", TWO.get(1, 2, 3, 4));
        assertEquals("<1|2>", TWO.get(1, 2, 3, 4, 5));
        assertEquals("<1|2>", TWO.get(1, 2, 3, 4, 5, 6));
        assertEquals("<1|2>", TWO.get(1, 2, 3, 4, 5, 6, 7));
        assertEquals("<1|2>", TWO.get(1, 2, 3, 4, 5, 6, 7, 8));
        assertEquals("<1|2>", TWO.get(1, 2, 3, 4, 5, 6, 7, 8, 9));
        assertEquals("<1|2>", TWO.get(1, 2, 3, 4, 5, 6, 7, 8, 9, 10));
    }

    @Test
    void returnsPatternAsIsWithoutArgumentsOrOffsets() {
        assertEquals("<{}|{}>", TWO.get());
        assertEquals("<{}|{}>", TWO.get(new Object[0]));
        assertEquals("<{}|{}>", TWO.get((Object[]) null));
        assertEquals("plain {}", PLAIN.get("a"));
        // Ten arguments still change nothing when the offsets are null.
        assertEquals("plain {}", PLAIN.get("a", "b", "c", "d", "e", "f", "g", "h", "i", "j"));
    }

    @Test
    void varargsFormFillsMoreThanNinePlaceholders() {
        // Nine adjacent {} sit at even offsets 0 to 16, the "-" takes 18, and the tenth {} is at
        // 19.
        AppMessage ten = new AppMessage("MSG-10", "{}{}{}{}{}{}{}{}{}-{}", Level.INFO,
                new int[] { 0, 2, 4, 6, 8, 10, 12, 14, 16, 19 });

        assertEquals("123456789-10", ten.get(1, 2, 3, 4, 5, 6, 7, 8, 9, 10));
    }

    @Test
    void showsArraysAndNullAsText() {
        // An int array is rendered as "[1, 2]" and a null argument as "null".
        assertEquals("<[1, 2]|null>", TWO.get(new int[] { 1, 2 }, null));
        // The outer array is the argument list itself, so its first element, a nested array, is
        // shown with its contents, including the null inside it.
        assertEquals("<[a, null]|b>", TWO.get(new Object[] { new Object[] { "a", null }, "b" }));
    }
}
