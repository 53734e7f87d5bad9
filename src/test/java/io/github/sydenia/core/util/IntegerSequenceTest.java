/*
 * Fixes IntegerSequence behaviour for the constructor arguments start, step, threshold and cycle
 * flag. nextval returns the current value and then advances, and currval shows the value the next
 * call would return. Without cycling, nextval throws once the current value reaches the threshold,
 * even at the int limits; with cycling it wraps back to the start value. The last test checks that
 * concurrent callers receive distinct values.
 */
package io.github.sydenia.core.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class IntegerSequenceTest {

    @Test
    void nextvalReturnsValueBeforeAdvancing() {
        // Start 10 with step 5: the first call returns 10 and leaves 15 current.
        IntegerSequence sequence = new IntegerSequence(10, 5, 100, false);

        assertEquals(10, sequence.nextval());
        assertEquals(15, sequence.currval());
        assertEquals(15, sequence.nextval());
    }

    @Test
    void nonCyclicThrowsPastThresholdAndOnOverflow() {
        IntegerSequence sequence = new IntegerSequence(1, 1, 3, false);
        assertEquals(1, sequence.nextval());
        assertEquals(2, sequence.nextval());
        assertThrows(IllegalStateException.class, sequence::nextval);
        // After the failure, currval is still 3, so a rejected call does not advance the sequence.
        assertEquals(3, sequence.currval());

        // Returning MAX_VALUE - 1 leaves MAX_VALUE current, which equals the threshold, so the
        // next call throws instead of wrapping past the int range.
        IntegerSequence atMax = new IntegerSequence(Integer.MAX_VALUE - 1, 1, Integer.MAX_VALUE, false);
        assertEquals(Integer.MAX_VALUE - 1, atMax.nextval());
        assertThrows(IllegalStateException.class, atMax::nextval);

        // This is the mirror case with a negative step, which counts down to MIN_VALUE.
        IntegerSequence atMin = new IntegerSequence(Integer.MIN_VALUE + 1, -1, Integer.MIN_VALUE, false);
        assertEquals(Integer.MIN_VALUE + 1, atMin.nextval());
        assertThrows(IllegalStateException.class, atMin::nextval);
    }

    @Test
    void cyclicRestartsAtStartWith() {
        IntegerSequence up = new IntegerSequence(1, 1, 3, true);
        // With a negative step the sequence counts down. After reaching 1 it restarts at the start
        // value 3, which shows that cycling returns to the start and not to the threshold.
        IntegerSequence down = new IntegerSequence(3, -1, 1, true);

        for (int expected : new int[] { 1, 2, 3, 1, 2 }) {
            assertEquals(expected, up.nextval());
        }
        for (int expected : new int[] { 3, 2, 1, 3, 2 }) {
            assertEquals(expected, down.nextval());
        }
    }

    @Test
    void concurrentCallersNeverGetTheSameValue() throws InterruptedException {
        // A threshold of MAX_VALUE is never reached within the 40,000 calls, so no call throws.
        IntegerSequence sequence = new IntegerSequence(0, 1, Integer.MAX_VALUE, false);
        Set<Integer> values = ConcurrentHashMap.newKeySet();
        ExecutorService pool = Executors.newFixedThreadPool(4);
        for (int task = 0; task < 4; task++) {
            pool.execute(() -> {
                for (int i = 0; i < 10_000; i++) {
                    values.add(sequence.nextval());
                }
            });
        }
        pool.shutdown();
        // The assertions run only after the workers have finished, or until one minute has passed.
        pool.awaitTermination(1, TimeUnit.MINUTES);

        // Four tasks of 10,000 calls each must yield 40,000 distinct values, and a currval of
        // 40,000 shows that no step was lost.
        assertEquals(40_000, values.size());
        assertEquals(40_000, sequence.currval());
    }
}
