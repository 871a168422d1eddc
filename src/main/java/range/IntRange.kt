/*
 * Closed Int range built on IntProgression with step 1, which also exposes start and endInclusive
 * through ClosedComparableRange. All empty ranges compare equal and hash to -1, whatever their
 * bounds.
 */
package range

/**
 * 一个范围，表示Int类型的整数值，以及由[first]和[last]元素定义的闭区间。
 *该范围可以为空。范围必须进行升序尝试（即[first]应小于等于[last]）。
 * @property endInclusive 端点为包含端。
 */
public class IntRange(start: Int, endInclusive: Int) : IntProgression(start, endInclusive, 1), ClosedComparableRange<Int> {
    /**
     * 检查此范围是否为空。
     */
    public override fun isEmpty(): Boolean = first > last

    override val endInclusive: Int get() = last

    override val start: Int get() = first

    public override fun equals(other: Any?): Boolean {
        return other is IntRange && (isEmpty() && other.isEmpty() ||
                first == other.first && last == other.last)
    }

    public override fun hashCode(): Int {
        // Every empty range maps to -1 to stay consistent with equals; for example 3..5 hashes to
        // 31*3+5 = 98.
        return if (isEmpty()) -1 else 31 * first + last
    }

    public override fun toString(): String = "$first..$last"

    public companion object {
        /** 一个空范围。 */
        public val EMPTY: IntRange = IntRange(1, 0)
    }
}
