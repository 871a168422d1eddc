/*
 * Callbacks for login success, failure with code and message, and logout.
 */
package com.tencent.wecar.tts.client.login;

public interface ILoginStateListener {
    void onLoginSuccess();

    void onLoginFail(int errorCode, String errorMsg);

    void onLogout();
}
