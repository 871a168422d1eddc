// Stand-in for the QQ Connect open SDK (com.tencent.tauth:qqopensdk is not served). QQ cannot be
// reached from this build: sign-in, shares and profile requests report an error to their listener.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    /** Reads the signed-in user's QQ profile. */
    public void getUserInfo(IUiListener listener) {
        listener.onError(new UiError("QQ profile is not available"));
    }
}
