package app.layout;

/**
 * A web page host that shows tips over its page; onTipCleared tells it the tip was taken away.
 */
public interface WebRequest {
    void onTipCleared();
}
