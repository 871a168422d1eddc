/*
 * Stores depth, height and width as ints set one by one, and nothing checks their sign or range.
 */
package app.bean;

public final class Dimensions {
    private int depth;

    private int height;

    private int width;

    public final void setDepth(int depth) {
        this.depth = depth;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    public final void setWidth(int width) {
        this.width = width;
    }
}
