/*
 * Contract behind TtsLogin for login state, user identifiers and login-state listeners.
 */
package com.tencent.wecar.tts.client.login;

public interface ILogin {


    boolean isLogged();

    String getUserId();

    String getWeCarId();

    void login();

    void registerLoginStateListener(ILoginStateListener l);

    void unregisterLoginStateListener(ILoginStateListener l);
}
