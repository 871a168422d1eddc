/*
 * Wraps a Callback so it can be dropped later; after clear(), getCallback returns null.
 */
package book.api;

/**
 * @param <T> 值域
 */
public class CallbackHolder<T> {
    private Callback<T> callback;


    public CallbackHolder(Callback<T> callback) {
        this.callback = callback;
    }

    public void clear() {
        callback = null;
    }

    public Callback<T> getCallback() {
        return callback;
    }
}
