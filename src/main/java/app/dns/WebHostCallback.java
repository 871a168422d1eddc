package app.dns;

/**
 * The page host that a JsBridge answers to (KwWebActivity hands itself to its bridge).
 */
public interface WebHostCallback {
}
