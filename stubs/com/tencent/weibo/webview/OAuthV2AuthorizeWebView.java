// Stand-in for the Tencent Weibo SDK (not served). Tencent Weibo sign-in and its web API cannot be
// reached from this build: authorization is cancelled and every API call fails.
package com.tencent.weibo.webview;

import android.app.Activity;
import android.os.Bundle;

/**
 * The authorization page: with no Tencent Weibo to sign in to, it closes at once as cancelled.
 */
public class OAuthV2AuthorizeWebView extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
