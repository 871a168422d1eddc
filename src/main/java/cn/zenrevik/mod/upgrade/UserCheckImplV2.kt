/*
 * Checks on demand whether an app upgrade is offered and drives the download and install of that
 * APK through the BaseUpgradeChecker flow. checkVersion refuses to run while a download is in
 * progress, then fetches upgrade info from UserCheckRepo and shows the upgrade dialog on the main
 * thread when an APK is offered. Otherwise it reports that the app is current. startDownload
 * installs the APK when the download succeeds. When it fails, startDownload runs the fallback task
 * held by PendingApkInstall if one is set.
 */
package cn.zenrevik.mod.upgrade

import app.log.LogManager
import app.playback3.ToastUtil
import cn.zenrevik.mod.upgrade.repo.UserCheckRepo
import cn.zenrevik.mod.upgrade.widget.AppVersionCheckGlobal
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import upgrade.ApkInfo
import upgrade.UpgradeDialogInfo

class UserCheckImplV2 : BaseUpgradeChecker() {

    private var upgradeInfo: UpgradeDialogInfo? = null

    companion object {}

    override fun startUpgrade(upgradeDialogInfo: UpgradeDialogInfo?) {
        AppVersionCheckGlobal.onDownloadStart()
        super.startUpgrade(upgradeDialogInfo)
    }

    suspend fun checkVersion() {
        // A nonzero downloadingId in BaseUpgradeChecker means a download is already running, so a
        // second check only shows a toast.
        if (BaseUpgradeChecker.downloadingId != 0) {
            ToastUtil.postDefaultShow("最新安装包正在下载中")
            return
        }
        // The result is kept in upgradeInfo. A null result, or one whose apkInfo is null, falls
        // through to the up-to-date toast.
        upgradeInfo = UserCheckRepo.checkVersion()
        upgradeInfo?.let {
            if (it.apkInfo != null) {
                try {
                    CoroutineScope(Dispatchers.Main.immediate).launch {
                        showUpgradeDialog(upgradeInfo)
                    }
                } catch (e: Exception) {
                    LogManager.info("UserCheckImplV2", "[checkVersion] error: ${e.localizedMessage}")
                }
                return
            }
        }
        ToastUtil.postDefaultShow("您的软件已是最新版本")
    }

    override fun startDownload(apkInfo: ApkInfo) {
        downloadApk(apkInfo, true, object : BaseUpgradeChecker.UpgradeCallback {
            override fun onSuccess() {
                // Clearing the pending task on success keeps a leftover fallback task from running
                // on a later failure.
                PendingApkInstall.clearPendingInstall()
                installApk(apkInfo)
            }

            override fun onFailure() {
                // runPendingInstall runs the stored task once and then drops it, so a second
                // failure only shows the failure toast.
                if (PendingApkInstall.hasPendingInstall()) {
                    PendingApkInstall.runPendingInstall()
                } else {
                    ToastUtil.postDefaultShow("安装包下载失败")
                }
            }
        })
    }

    fun checkAgain() {
        installPendingApk()
    }
}
