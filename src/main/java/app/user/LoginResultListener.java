/*
 * Reports a login's success, session id, error text and handler.
 */
package app.user;

/**
 * 用户登录回调
 **/
public interface LoginResultListener {

    void onLoginResult(boolean success, String sessionId, String errorMessage, LoginResultHandler loginResultHandler);
}
