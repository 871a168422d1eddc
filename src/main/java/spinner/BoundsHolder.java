/*
 * Mutable holder for four rectangle edges; set() overwrites all four at once, so one instance can
 * be reused.
 */
package spinner;

public class BoundsHolder {
    public float left, top, right, bottom;

    public BoundsHolder(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public void set(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
