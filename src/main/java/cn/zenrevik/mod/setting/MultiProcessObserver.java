/*
 * Content observer that keeps SettingMgr's in-memory cache in step with preference changes: each
 * change notification evicts the key named by the URI's last path segment.
 */
package cn.zenrevik.mod.setting;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.core.modulemgr.ModMgr;

public class MultiProcessObserver extends ContentObserver {
    private static final String TAG = "MultiProcessObserver";

    public MultiProcessObserver(Handler handler) {
        super(handler);
        KwLog.info(TAG, "MultiProcessObserver 初始化");
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);
        String lastPathSegment = uri.getLastPathSegment();
        KwLog.info(TAG, "MultiProcessObserver onChange with uri LastPathSegment:" + uri.getLastPathSegment());
        // This only evicts the key; the next getter call reloads the value from preferences.
        ModMgr.getSettingMgr().deleteCache(lastPathSegment);
    }
}
