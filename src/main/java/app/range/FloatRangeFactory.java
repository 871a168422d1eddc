/*
 * Passes both bounds straight to the FloatRange constructor without checking their order.
 */
package app.range;

/**
 * 创建区间对象的工厂方法
 */
public final class FloatRangeFactory {

    public static final FloatRange create(float min, float max) {
        return new FloatRange(min, max);
    }

}
