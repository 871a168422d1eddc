/*
 * Watches content changes and, on each one, logs the process role and the URI's last path segment,
 * then makes the download-when-play manager reload its records.
 */
package cn.zenrevik.unkeep.mod.donwloadwhenplay;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import cn.zenrevik.application.App;
import cn.zenrevik.base.log.KwLog;

public class DownloadContentObserver extends ContentObserver {

    public DownloadContentObserver(Handler handler) {
        super(handler);
        KwLog.info("DownloadContentObserver", "DownloadContentObserver 初始化");
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);
        KwLog.info("DownloadContentObserver", "isMainProcess:" + App.getInstance().isMainProcess());


        KwLog.info("DownloadContentObserver", "DownloadContentObserver onChange " + "LastPathSegment:" + uri.getLastPathSegment());
        // Re-reads all database rows into the manager's in-memory maps; getInstance builds and
        // loads the manager first if none exists yet.
        DownloadWhenPlayMgr.getInstance().reload();

    }


}
