// Stand-in for Umeng feedback (com.umeng.fb is not served). Umeng's feedback service cannot be
// reached from this build: the feedback page is not opened, and the request is logged.
package com.umeng.fb;

import android.app.Activity;
import android.util.Log;

public class FeedbackAgent {
    private static final String TAG = "FeedbackAgent";

    private final Activity activity;

    public FeedbackAgent(Activity activity) {
        this.activity = activity;
    }

    public void startFeedbackActivity() {
        Log.w(TAG, "Umeng feedback is not available; no feedback page for " + activity);
    }
}
