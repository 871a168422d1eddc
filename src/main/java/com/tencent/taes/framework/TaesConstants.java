package com.tencent.taes.framework;

/**
 * Constants of the TAES framework.
 */
public class TaesConstants {

    /** Action of the service manager (ServiceManagerService). */
    public static final String ACTION_SERVICE_MANAGER = "com.tencent.taes.framework.SERVICE_MANAGER";

    /** Action of the event dispatch binder of the service manager. */
    public static final String ACTION_EVENT_DISPATCH = "com.tencent.taes.framework.EVENT_DISPATCH";

    /**
     * Outcome of loading a component or getting its API.
     */
    public enum CompLoadState {
        SUCCESS(0, "success"),
        ERROR_NOT_INIT(401, "TAES framework is not initialized"),
        ERROR_NO_BINDER(402, "the component has no binder on the server"),
        ERROR_NO_FOUND(403, "no service found for the component"),
        ERROR_SERVER_COMP_LOAD_FAIL(404, "the server failed to load the component"),
        ERROR_API_NOT_SUPPORT(405, "the component has no implementation of this API"),
        ERROR_SERVER_DISCONNECTED(406, "the service manager is disconnected");

        public final int code;

        public final String message;

        CompLoadState(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }
}
