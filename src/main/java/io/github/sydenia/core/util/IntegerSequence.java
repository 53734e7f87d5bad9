package io.github.sydenia.core.util;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A thread-safe, lock-free implementation of an integer sequence.
 */
public final class IntegerSequence {

    private final AtomicInteger sequenceNo;
    private final int           startWith;
    private final int           incrementBy;
    private final int           threshold;
    private final boolean       cyclic;

    public IntegerSequence(int startWith, int incrementBy, int threshold, boolean cyclic) {
        this.sequenceNo = new AtomicInteger(startWith);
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
    public int currval() {
        return sequenceNo.get();
    }

    /**
     * Advances the sequence and returns the value it held before advancing.
     * 
     * @return The sequence number before advancing
     * @throws IllegalStateException When the sequence is not cyclic and nextval exceeds the
     *             threshold of the sequence or overflows
     */
    public int nextval() {
        int currval, nextval;
        // Retry until compareAndSet succeeds. If another thread advanced the sequence between get
        // and compareAndSet, the update is rejected and the loop re-reads, so no two callers
        // receive the same value.
        for (;;) {
            currval = sequenceNo.get();
            nextval = currval + incrementBy;
            // A sum that wraps past the int range lands on the wrong side of currval and is
            // treated as exceeding the threshold. An incrementBy of 0 never trips this check.
            if ((incrementBy > 0 && (nextval > threshold || nextval < currval))
                    || (incrementBy < 0
                            && (nextval < threshold || nextval > currval)))
            {
                if (!cyclic) {
                    throw new IllegalStateException(
                            "sequence number has overflowed: " + this.toString());
                } else {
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
