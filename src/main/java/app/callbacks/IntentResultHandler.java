/*
 * Callback receiving an activity result's intent, request code and result code.
 */
package app.callbacks;

import android.content.Intent;

public interface IntentResultHandler {
    void onActivityResult(Intent data, int requestCode, int resultCode);
}
