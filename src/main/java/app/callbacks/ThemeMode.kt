/*
 * Default theme hooks: the day style is 0 and the night style is -1, and getThemeValue picks one
 * of them from isNightMode. isNightMode reads uiMode from the app's configuration. impl is an
 * instance that overrides nothing.
 */
package app.callbacks

import android.text.TextUtils
import android.widget.TextView
import app.log.LogManager
import app.bitmap.ViewStyler
import cn.zenrevik.application.App
import cn.zenrevik.mod.skin.SkinPack

/**
 * 皮肤主题扩展点
 */
interface ThemeMode {
    fun getDayStyle(key: Boolean): Int = 0

    fun getNightStyle(key: Boolean): Int = -1

    /** The style of the current mode: the night style in night mode, else the day style. */
    fun getThemeValue(key: Boolean): Int = if (isNightMode()) getNightStyle(key) else getDayStyle(key)

    /** 应用 TAB 样式 */
    fun applyTabStyle(tab: TextView, index: Int, count: Int) {
        ViewStyler.styleTab(tab, index, count)
    }

    /** 皮肤变更回调 */
    fun onSkinChanged(skin: SkinPack?) {}

    /** 当前是否夜间模式 */
    fun isNightMode(): Boolean {
        val mode = App.getInstance().getResources().getConfiguration().uiMode
        // Masking with 0x30 keeps two bits; per the log texts 0x10 is day and 0x20 is night, and
        // any other value counts as day without a log line.
        return when (mode and 0x30) {
            0x10 -> {
                LogManager.info("ISkin", "当前什么模式: 白天模式")
                false
            }
            0x20 -> {
                LogManager.info("ISkin", "当前什么模式: 夜间模式")
                true
            }
            else -> false
        }
    }

    /** 默认皮肤路径 */
    fun getSkinPath(): String {
        TextUtils.isEmpty("DEFULAT_SKIN_PATH".trim())
        return "DEFULAT_SKIN_PATH"
    }

    companion object {
        val impl: ThemeMode = object : ThemeMode {}
    }
}
