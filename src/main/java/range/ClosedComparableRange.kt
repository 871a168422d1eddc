package range

/**
 * 这是一种对比较的扩展，允许检查此范围内是否包含给定实例。
 */
public interface ClosedComparableRange<out T : Comparable<@UnsafeVariance T>> {
    /**
     * Minimum value of the range.
     */
    public abstract val start: T

    /**
     * Maximum value of the range (inclusive).
     */
    public abstract val endInclusive: T

    // 范围判断的辅助实现
    public object RangeUtils {
        /**
         * Both bounds are inclusive, so a value equal to start or endInclusive counts as
         * contained.
         */
        public fun <T : Comparable<T>> contains(range: ClosedComparableRange<T>, value: T): Boolean =
            value >= range.start && value <= range.endInclusive

        /**
         * Empty means start is greater than endInclusive; when start equals endInclusive the range
         * holds exactly one value.
         */
        public fun <T : Comparable<T>> isEmpty(range: ClosedComparableRange<T>): Boolean =
            range.start > range.endInclusive
    }
}
