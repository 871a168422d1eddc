/*
 * Immutable float interval with a membership test.
 */
package app.range;

public final class FloatRange {

    private final float min;
    private final float max;

    public FloatRange(float min, float max) {
        this.min = min;
        this.max = max;
    }

    /**
     * 是否在区间内，区间为(min, max]，注意这里是左开右闭区间
     */
    public final boolean contains(float value) {
        // For (1, 5), 1 fails and 5 passes; when min is not below max, no value passes.
        return value > min && value <= max;
    }

}
