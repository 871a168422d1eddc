// Stand-in for the QQ Connect open SDK (com.tencent.tauth:qqopensdk is not served). QQ cannot be
// reached from this build: sign-in, shares and profile requests report an error to their listener.
package com.tencent.connect.auth;

import android.content.Context;

public class QQAuth {
    private final QQToken token;

    private QQAuth(String appId) {
        this.token = new QQToken(appId);
    }

    public static QQAuth createInstance(String appId, Context context) {
        return new QQAuth(appId);
    }

    public QQToken getQQToken() {
        return token;
    }
}
