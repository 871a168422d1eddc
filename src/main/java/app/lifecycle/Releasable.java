/*
 * Contract pairing an acceptance check on a UrlRequest with a release step.
 */
package app.lifecycle;

import app.urlroute.UrlRequest;

/**
 * Lifecycle contract.
 */
public interface Releasable {
    boolean accept(UrlRequest urlRequest);
    void release();
}
