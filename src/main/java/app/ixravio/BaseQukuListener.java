/*
 * Base for QukuListener implementations that keeps the BaseCallback given at construction for
 * subclasses.
 */
package app.ixravio;

public abstract class BaseQukuListener<T> implements QukuListener<T> {
    private BaseCallback callback;

    public BaseQukuListener(BaseCallback callback) {
        this.callback = callback;
    }

    protected BaseCallback getCallback() {
        return callback;
    }
}
