/*
 * Fetches upgrade info from the version-check URL, decrypts the response body and parses it into
 * an UpgradeDialogInfo carrying an ApkInfo. checkVersion wraps a blocking HTTP call, run on an IO
 * coroutine, as a suspending call. It resumes with null on a failed request, an empty body, an
 * empty decryption result or a parse error, so callers cannot tell these cases apart from no
 * upgrade being offered. Cancelling the caller cancels the IO job. parseUpgradeInfo maps fields of
 * the JSON "data" object onto the dialog and APK fields.
 */
package cn.zenrevik.mod.upgrade.repo

import android.text.TextUtils
import app.crypt.CryptTypeResolver
import app.http3.HttpSessionWrapper
import app.log.LogManager
import app.task.PathManager
import cn.zenrevik.base.util.StringCrypto
import cn.zenrevik.base.util.NativeRequestBuilder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONObject
import upgrade.ApkInfo
import upgrade.UpgradeDialogInfo

object UserCheckRepo {

    /**
     * Fetch upgrade info from the API.
     * Returns null if no upgrade info is available or on error.
     */
    suspend fun checkVersion(): UpgradeDialogInfo? =
        suspendCancellableCoroutine { cont ->
            val url = NativeRequestBuilder.getCheckVersionUrl()
            // The request runs in its own IO scope rather than the caller's, so the link back to
            // the caller is only the invokeOnCancellation hook below.
            val scope = CoroutineScope(Dispatchers.IO)
            val job = scope.launch {
                val response = HttpSessionWrapper().getSync(url)
                // A null response and a non-success response are treated alike and resume with
                // null.
                if (response?.isSuccess() == true) {
                    val resultString = response.dataToString()
                    if (TextUtils.isEmpty(resultString)) {
                        LogManager.error("UserCheckRepo", "apk upgrade resultString empty")
                        cont.resumeWith(Result.success(null))
                        return@launch
                    }
                    // Decryption uses the app root directory and a crypt type resolved from the
                    // response itself.
                    val decryptJson = StringCrypto.decrypt(
                        resultString,
                        PathManager.getRootDir(),
                        CryptTypeResolver.resolveCryptType(response)
                    )
                    if (TextUtils.isEmpty(decryptJson)) {
                        LogManager.error("UserCheckRepo", "apk upgrade decryptJson empty")
                        cont.resumeWith(Result.success(null))
                        return@launch
                    }
                    var upgradeDialogInfo: UpgradeDialogInfo? = null
                    // Exceptions from parsing, such as malformed JSON, are logged and swallowed,
                    // so the caller receives null.
                    try {
                        upgradeDialogInfo = parseUpgradeInfo(decryptJson!!)
                    } catch (e: Exception) {
                        LogManager.error("UserCheckRepo", "parseNewApkInfo error: ${e.localizedMessage}")
                    }
                    cont.resumeWith(Result.success(upgradeDialogInfo))
                } else {
                    cont.resumeWith(Result.success(null))
                }
            }
            cont.invokeOnCancellation {
                job.cancel()
            }
        }

    /**
     * Parse the decrypted JSON string into an [UpgradeDialogInfo].
     */
    private fun parseUpgradeInfo(decryptJson: String): UpgradeDialogInfo? {
        val jsonObject = JSONObject(decryptJson)
        val dataJson = jsonObject.optJSONObject("data")
        // A missing or empty "data" object means no upgrade is offered.
        if (dataJson == null || dataJson.length() <= 0) return null
        var dialogInfo: UpgradeDialogInfo? = UpgradeDialogInfo()
        dialogInfo!!.backgroundPicUrl = dataJson.optString("backgroundPic")
        dialogInfo!!.leftBtnPicUrl = dataJson.optString("exitPic")
        dialogInfo!!.rightBtnPicUrl = dataJson.optString("installPic")
        val apkInfo = ApkInfo()
        // The opt getters return defaults for absent keys instead of throwing, so a partial
        // payload still builds an ApkInfo.
        apkInfo!!.apkUrl = dataJson.optString("installUrl")
        apkInfo!!.setApkSize(dataJson.optLong("installSize"))
        apkInfo!!.setTargetVersion(dataJson.optLong("version"))
        apkInfo!!.md5 = dataJson.optString("fileMd5")
        dialogInfo!!.apkInfo = apkInfo
        dialogInfo!!.setPopDay(dataJson.optInt("tipNumber"))
        dialogInfo!!.setOneDayPop(dataJson.optInt("tipDayNumber"))
        // Only the value 1 counts as true for these flags. For example, 2 or a missing key gives
        // false.
        dialogInfo!!.setDownloadApkFirst(dataJson.optInt("popUp") == 1)
        dialogInfo!!.isForceUpgrade = dataJson.optInt("forceUpgrade") == 1
        dialogInfo!!.dialogId = dataJson.optLong("id")
        return dialogInfo
    }
}
