package io.github.sydenia.core.util;

import java.util.concurrent.atomic.AtomicLong;

/**
 * A thread-safe implementation of a long sequence, similar to the interface and function of SQL's
 * sequence type. Unless the sequence is cyclic, the same sequence value is not handed out twice.
 * Operations on a LongSequence object are lock-free.
 */
public final class LongSequence {

    private final AtomicLong sequenceNo;
    private final long       startWith;
    private final long       incrementBy;
    private final long       threshold;
    private final boolean    cyclic;

    public LongSequence(long startWith, long incrementBy, long threshold, boolean cyclic) {
        this.sequenceNo = new AtomicLong(startWith);
        this.startWith = startWith;
        this.incrementBy = incrementBy;
        this.threshold = threshold;
        this.cyclic = cyclic;
    }

    /**
     * Returns the current sequence number, which is the value the next call to nextval returns.
     * 
     * @return The current sequence number
     */
    public long currval() {
        return sequenceNo.get();
    }

    /**
     * Advances the sequence and returns the value it held before advancing.
     * 
     * @return The sequence number before advancing
     * @throws IllegalStateException If the sequence is not cyclic and nextval exceeds the
     *             threshold of the sequence or overflows
     */
    public long nextval() {
        long currval, nextval;
        for (;;) {
            currval = sequenceNo.get();
            nextval = currval + incrementBy;
            // Example: with start 1, increment 2 and threshold 5, a non-cyclic sequence returns 1
            // and 3, stores 5, then throws because 5 + 2 > 5. A cyclic one returns 5 and stores 1
            // instead.
            if ((incrementBy > 0 && (nextval > threshold || nextval < currval))
                    || (incrementBy < 0
                            && (nextval < threshold || nextval > currval)))
            {
                if (!cyclic) {
                    // The stored value is left unchanged, so every later call throws again.
                    throw new IllegalStateException(
                            "sequence number has overflowed: " + this.toString());
                } else {
                    // The value being replaced is still returned, so the cycle hands out its last
                    // value before restarting at startWith.
                    nextval = startWith;
                }
            }
            if (sequenceNo.compareAndSet(currval, nextval)) {
                break;
            }
        }
        return currval;
    }

    @Override
    public String toString() {
        return sequenceNo.toString();
    }
}
