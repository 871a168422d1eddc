/*
 * Follows preference changes on the handler passed in, which is where ContentObserver delivers
 * onChange. The last URI path segment is taken as the changed key. A change to the root-path key
 * makes a non-main process refresh its root directory, and the key is then passed to deleteCache.
 */
package settings;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import cn.zenrevik.application.App;
import cn.zenrevik.base.util.DirectoryUtils;
import app.log.LogManager;
import app.player5.ServiceHub;

public class MultiProcessObserver extends ContentObserver {
    public MultiProcessObserver(Handler handler) {
        super(handler);
        LogManager.info("MultiProcessObserver", "MultiProcessObserver 初始化");
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);
        String key = uri.getLastPathSegment();
        LogManager.info("MultiProcessObserver", "MultiProcessObserver onChange with uri LastPathSegment:" + uri.getLastPathSegment());
        if ("KEY_KUWO_ROOT_PATH".equals(key)) {
            // Only non-main processes refresh here. A URI with no path segments yields a null key,
            // which matches neither branch but still goes to deleteCache.
            if (!App.getInstance().isMainProcess()) {
                DirectoryUtils.refreshRootPath(true);
            }
        }

        // Every change, including the root path, drops the cached value of that key.
        ServiceHub.getAdMgr().deleteCache(key);
    }
}
