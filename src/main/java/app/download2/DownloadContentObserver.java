/*
 * Listens for content changes and routes each one by the last segment of the changed Uri. A
 * download_when_play_list change reloads the DownloadWhenPlayMgr maps from the database. A
 * kwhd_downpathmusicfiles change refreshes DownCacheMgr's download items. A null Uri, a blank
 * segment or any other segment is ignored.
 */
package app.download2;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import app.log.LogManager;
import cn.zenrevik.application.App;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.unkeep.service.downloader.DownCacheMgr;

public class DownloadContentObserver extends ContentObserver {

    /**
     * The handler given to super decides the thread on which onChange is delivered.
     */
    public DownloadContentObserver(Handler handler) {
        super(handler);
        LogManager.info("DownloadContentObserver","DownloadContentObserver 初始化");
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);
        if (uri != null) {
            LogManager.info("DownloadContentObserver", StringUtils.format("DownloadContentObserver onChange LastPathSegment:%s isMainProcess:%s", uri.getLastPathSegment(),App.getInstance().isMainProcess()));
            String lastPathSegment = uri.getLastPathSegment();
            if(StringUtils.isBlankOrNullText(lastPathSegment)){
                return;
            }
            // Matching uses startsWith, so a last segment that carries text after the table name
            // still matches.
            if(lastPathSegment.startsWith("download_when_play_list")){
                DownloadWhenPlayMgr.getInstance().reload();
            } else if(lastPathSegment.startsWith("kwhd_downpathmusicfiles")){
                DownCacheMgr.updateDownloadItems();
            }
        }
    }
}
