// Stand-in for the QQ Connect open SDK (com.tencent.tauth:qqopensdk is not served). QQ cannot be
// reached from this build: sign-in, shares and profile requests report an error to their listener.
package com.tencent.connect.auth;

/** The app's QQ sign-in; only passed on to UserInfo. */
public class QQToken {
    private final String appId;

    QQToken(String appId) {
        this.appId = appId;
    }
}
