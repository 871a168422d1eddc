/*
 * Declares the notification module contract: posting the now-playing notification with an optional
 * ticker, showing, updating and failing download tasks, promoting a Service to the foreground, and
 * cancelling every notification.
 */
package cn.zenrevik.mod.notification;

import android.app.Service;

import cn.zenrevik.mod.download.bean.DownloadTask;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.core.modulemgr.IModuleBase;

public interface INotificationMgr extends IModuleBase {
    void cancelAll();

    void showFailed(DownloadTask downloadTask);

    void showPlaying(Music music, String ticker);

    void showTask(DownloadTask downloadTask);

    void startForeground(Service service);

    void updateTask(DownloadTask downloadTask);
}
