// Stand-in for the old Sina Weibo SDK 2.x (not served). Weibo sign-in and its web API cannot be
// reached from this build: authorization and every API call report that they could not be made.
package com.weibo.sdk.android;

import android.text.TextUtils;

public class Oauth2AccessToken {
    private final String token;
    /** When the token runs out, in ms since the epoch; 0 when unknown. */
    private final long expiresTime;

    /**
     * @param expiresIn seconds from now until the token runs out
     */
    public Oauth2AccessToken(String token, String expiresIn) {
        this.token = token;
        long seconds = 0;
        try {
            seconds = Long.parseLong(expiresIn);
        } catch (NumberFormatException e) {
            // no lifetime given: the token counts as run out
        }
        this.expiresTime = seconds > 0 ? System.currentTimeMillis() + seconds * 1000 : 0;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token) && System.currentTimeMillis() < expiresTime;
    }
}
