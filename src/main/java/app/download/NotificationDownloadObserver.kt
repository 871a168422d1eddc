/*
 * Shows download progress as a notification. onStart builds it, onProgress updates and reposts it,
 * and onFailure or onCancel remove it. The notification id comes from the APK URL hash set in
 * onSuccess, so any call made before that uses id 0.
 */
package app.download

import android.app.PendingIntent
import android.content.Intent
import androidx.core.app.NotificationCompat
import app.notify.PlayNotificationManager
import cn.zenrevik.base.util.PendingIntentFlags
import cn.zenrevik.kwmusiccar.KwApp
import cn.zenrevik.kwmusiccar.ui.MainActivity
import upgrade.ApkInfo

class NotificationDownloadObserver :DownloadListener2 {

    private val observerName = "NotificationDownloadObserver"
    override fun getName(): String = observerName
    private var notificationId: Int = 0
    /**
     * Null until onStart runs, and onProgress does nothing while it is null.
     */
    private var builder: NotificationCompat.Builder? = null

    override fun onSuccess(apkInfo: ApkInfo) {
        this.apkInfo = apkInfo
        notificationId = apkInfo.apkUrl.hashCode()
    }

    override fun onProgress(i: Int) {
        builder?.run {
            runCatching {
                setContentText("已下载：$i%")
                // Progress is shown out of 100 and is indeterminate when it is exactly 0. Any
                // exception while updating is swallowed.
                setProgress(100, i, i == 0)
                PlayNotificationManager.showNotification(
                    KwApp.getInstance(),
                    notificationId,
                    build(),
                    false
                )
            }
        }
    }

    override fun onStart() {
        val activity = MainActivity.getMainActivity()
        val intent = Intent(activity, MainActivity::class.java)
        intent.addCategory(Intent.CATEGORY_LAUNCHER)
        intent.setAction(Intent.ACTION_MAIN)
        val pendingIntent = PendingIntent.getActivity(
            activity,
            0,
            intent,
            PendingIntentFlags.getImmutableFlag()
        )
        // Built with the notificationId current at this moment. Later posts in onProgress use
        // whatever id is current then.
        builder=PlayNotificationManager.buildNotification(
            KwApp.getInstance(),
            notificationId,
            "正在下载星听最新版",
            "已下载：0%",
            false, "下载星听最新版",
            0, pendingIntent)
    }
    private var apkInfo:ApkInfo?=null
    /**
     * Cancels by the current id, so it only removes the shown notification if the id has not
     * changed since it was posted.
     */
    override fun onFailure(apkInfo: ApkInfo) {
        PlayNotificationManager.cancelNotification(KwApp.getInstance(),notificationId)
    }

    override fun onCancel(apkInfo: ApkInfo) {
        PlayNotificationManager.cancelNotification(KwApp.getInstance(),notificationId)
    }
}
