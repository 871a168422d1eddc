/*
 * Forwards upload requests to an UploadLogService that App creates once during static
 * initialization, so App must be ready first; a null service makes each upload only log an error.
 */
package upload.log;

import android.content.Context;
import android.util.Log;

import cn.zenrevik.application.App;

public final class UploadLogManager {

    public static final UploadLogManager INSTANCE = new UploadLogManager();
    private static UploadLogService service = App.getInstance().createUploadLogService();

    private UploadLogManager() {
    }

    public final void upload(Context context) {
        UploadLogService s = service;
        if (s != null) {
            s.upload(context);
        } else {
            Log.e("UploadLogService", "upload log service is null!");
        }
    }
}
