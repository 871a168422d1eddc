/*
 * Builds the low-storage message from a string resource filled with a limit in MB and the
 * formatted free size. formatLimitSpace and getLimitTextDefault both pass a limit of 0, giving "0
 * MB" in the text.
 */
package app.storage

import app.log.LogManager
import cn.zenrevik.base.util.FileSizeFormatter
import cn.zenrevik.base.util.ThrowableUtils
import cn.zenrevik.kwmusiccar.KwApp
import cn.zenrevik.kwmusiccar.R

object LimitSpaceUtils {
    /**
     * 格式化空间不足的提示文案
     *
     * @param freeSize 空间大小
     * @return 提示文案，获取失败时为空串
     */
    @JvmStatic
    fun formatLimitSpace(freeSize: Long): String {
        return buildLimitText(freeSize, 0L)
    }

    fun buildLimitText(freeSize: Long, limit: Long): String =
        try {
            // No application instance gives an empty string; any throwable while formatting is
            // logged and also gives an empty string.
            KwApp.getInstance()?.let {
                it.getString(
                    R.string.str_no_space_can_clean_download_music,
                    "$limit MB",
                    FileSizeFormatter.formatFileSize(it,freeSize)
                )
            }.orEmpty()
        } catch (t: Throwable){
            LogManager.debug("LimitSpaceUIUtils", ThrowableUtils.getMessageOrEmpty(t))
            ""
        }

    fun getLimitTextDefault(freeSize: Long): String =
        buildLimitText(freeSize, 0L)

}
