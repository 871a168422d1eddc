/*
 * Caches VIP banner info and uses it to decide whether to fetch and show a link dialog.
 * refreshVipInfo fetches asynchronously and caches only successful results. isEligible reads that
 * cache, so requestLink does nothing until a refresh has delivered data. requestLink also skips
 * passive login types. It then fetches page info and shows either a fuller dialog or a one-button
 * confirm, depending on whether secondary text is present.
 */
package app.playback3

import android.content.DialogInterface
import app.bean.BannerItem
import app.bean.GenericResult
import app.bean.KeyPair
import app.ixravio.IxraVioV2
import app.log.LogManager
import app.userinfo.UserInfoHelper
import cn.zenrevik.base.bean.UserInfo
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils

object LoginDialogPatternUtil {
    private const val requestCode = 10002
    /**
     * Written only by onVipInfoLoaded. Outside code can read it but not set it.
     */
    var vipInfo: BannerItem? = null
        get() = field
        private set

    /**
     * A null or failed result keeps the previous value, so a failed refresh never clears earlier
     * data.
     */
    private fun onVipInfoLoaded(result: GenericResult<BannerItem>?) {
        if (result == null || !result.isOk) return
        vipInfo = result.data
    }

    /**
     * A null result is ignored silently, and a failed one is only logged with its code and
     * message.
     */
    private fun handleLinkResult(result: GenericResult<KeyPair>?) {
        if (null != result) {
            if (result.isOk) {
                val secondaryKey = result.data.secondaryKey
                val primaryKey = result.data.primaryKey
                // Non-empty secondary text selects the fuller dialog, which receives both texts.
                // Otherwise a confirm dialog shows only primaryKey.
                if (!secondaryKey.isNullOrEmpty()) {
                    DialogUtils.showFullButtonDialog(
                        ActivityTracker.getInstance().getTopActivity(),
                        "",
                        secondaryKey,
                        primaryKey,
                        "确认",
                        null,
                        null,
                    ) { dialog, which ->
                        onActionDialogClick(dialog, which)
                    }
                } else {
                    DialogUtils.showConfirmDialog(
                        ActivityTracker.getInstance().getTopActivity(),
                        "",
                        primaryKey,
                        "确认"
                    ) { dialog, which ->
                        onSimpleDialogClick(dialog, which)
                    }
                }
            } else {
                LogManager.error(
                    "LoginDialogPatternUtil",
                    "fetchLink7Vip fail code :" + result.code + " ," + result.message
                )
            }
        }
    }

    fun requestLink() {
        LogManager.info(
            "LoginDialogPatternUtil",
            "requestLinkV7:" + UserInfoHelper.getUserInfo().loginType
        )
        // The login type is logged before this check, so it appears even when the request is
        // skipped.
        if (!isEligible()) {
            LogManager.info("LoginDialogPatternUtil", "不是活动类型，不需要请求")
            return
        }
        // The constant is the receiver of equals, so a null loginType simply fails each
        // comparison.
        if (UserInfo.LOGIN_TYPE_PASSIVE.equals(UserInfoHelper.getUserInfo().loginType) ||
            UserInfo.LOGIN_TYPE_PASSIVE_AUTO.equals(UserInfoHelper.getUserInfo().loginType) ||
            UserInfo.LOGIN_TYPE_PASSIVE_SILENT.equals(UserInfoHelper.getUserInfo().loginType)) {
            LogManager.info("LoginDialogPatternUtil", "非主动主动,不需要请求")
            return
        }
        IxraVioV2.fetchPageInfo(requestCode) { handleLinkResult(it) }
    }

    /**
     * False when nothing is cached. Otherwise it is true only when defaultStatus equals title.
     */
    fun isEligible(): Boolean {
        val info = vipInfo ?: return false
        return info.defaultStatus == info.title
    }

    /**
     * Both click handlers ignore which button was pressed and only dismiss.
     */
    private fun onSimpleDialogClick(dialog: DialogInterface, which: Int) {
        DialogUtils.dismissSafely(dialog)
    }

    private fun onActionDialogClick(dialog: DialogInterface, which: Int) {
        DialogUtils.dismissSafely(dialog)
    }

    /**
     * The result arrives through the callback, and isEligible sees it only after onVipInfoLoaded
     * runs.
     */
    fun refreshVipInfo() {
        IxraVioV2.fetchInfoList(::onVipInfoLoaded)
    }
}
