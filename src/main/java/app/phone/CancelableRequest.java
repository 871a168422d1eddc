package app.phone;

/**
 * A running request that its starter may cancel; after cancel its result is not delivered.
 */
public interface CancelableRequest {
    void cancel();
}
