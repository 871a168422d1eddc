/*
 * Reports a request's outcome: success, no handler available, or failure with a reason.
 */
package com.jallatec.sdk.vr.common;

public interface IResponse {
    void success();

    void noHandler();

    void failure(String reason);
}
