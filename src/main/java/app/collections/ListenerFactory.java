/*
 * Static factories that pair a number with a value, or build a Kotlin LongRange; each call returns
 * a new object.
 */
package app.collections;

import kotlin.ranges.LongRange;

public final class ListenerFactory {
    public static final <B> IntObjectPair<B> createTagged(int value, B body) {
        return new IntObjectPair<B>(value, body);
    }
    /**
     * LongRange includes both ends, so createRanged(1, 3) covers 1, 2 and 3.
     */
    public static final LongRange createRanged(long start, long end) {
        return new LongRange(start, end);
    }
    public static final <B> LongObjectPair<B> createLongTagged(long value, B body) {
        return new LongObjectPair<>(value, body);
    }
}
