/*
 * Implements every IResponse method as a no-op; subclasses override only the outcomes needed.
 */
package com.jallatec.sdk.vr.common;

public class Response implements IResponse {
    public Response() {
    }

    public void success() {
    }

    public void failure(String reason) {
    }

    public void noHandler() {
    }
}
