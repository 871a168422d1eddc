package com.tencent.taes.framework;

/**
 * Answer of TAESFrameworkManager.getApi: a code (TaesConstants.CompLoadState) and, on success, the
 * API.
 */
public class APIResult<T> {

    public final int code;

    public final String message;

    public final T data;

    public APIResult(TaesConstants.CompLoadState state, T data) {
        this.code = state.code;
        this.message = state.message;
        this.data = data;
    }

    public APIResult(int code, String message) {
        this.code = code;
        this.message = message;
        this.data = null;
    }

    public boolean isSuccess() {
        return code == TaesConstants.CompLoadState.SUCCESS.code;
    }

    public String codeDescription() {
        return code + ": " + message;
    }

    @Override
    public String toString() {
        return "APIResult{code=" + code + ", message=" + message + ", data=" + data + "}";
    }
}
