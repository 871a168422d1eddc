/*
 * Caches the host's playlist auto-load default once; without one it uses 0, which AppSettings
 * reads as on.
 */
package cn.zenrevik.kwmusiccar.util

import app.ui.facade.UiBridge

class PlaylistAutoLoadSetting {
    companion object {
        private val cachedState: Int = UiBridge.impl.getSettingDefaults()["SETTING_PLAYLIST_AUTO_LOAD_MORE"] ?: 0

        fun getCachedState(): Int = cachedState
    }
}
