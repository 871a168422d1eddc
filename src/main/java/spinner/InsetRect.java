/*
 * Rectangle edges held as package-visible floats, with getters for all four and setters for left,
 * right and bottom only. The no-argument constructor leaves every edge 0. Top can be set only
 * through the four-value constructor or directly within the package.
 */
package spinner;

public class InsetRect extends SpinnerItem {

    float left;
    float top;
    float right;

    public float getRight() {
        return right;
    }

    public float getBottom() {
        return bottom;
    }

    public float getLeft() {
        return left;
    }

    public float getTop() {
        return top;
    }

    public void setRight(float right) {
        this.right = right;
    }

    public void setBottom(float bottom) {
        this.bottom = bottom;
    }

    public void setLeft(float left) {
        this.left = left;
    }

    float bottom;

    public InsetRect() {

    }

    public InsetRect(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
