/*
 * Caches the host's desktop-lyrics default once; without one it uses 1, which AppSettings reads as
 * off.
 */
package cn.zenrevik.kwmusiccar.util

import app.ui.facade.UiBridge

class DesktopLyricsSetting {
    companion object {
        private val cachedState: Int = UiBridge.impl.getSettingDefaults()["SETTING_DESKTOP_LYRICS_STATE"] ?: 1

        fun getCachedState(): Int = cachedState
    }
}
