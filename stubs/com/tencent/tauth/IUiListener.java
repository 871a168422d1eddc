// Stand-in for the QQ Connect open SDK (com.tencent.tauth:qqopensdk is not served). QQ cannot be
// reached from this build: sign-in, shares and profile requests report an error to their listener.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
