/*
 * Caches the host's listen-save default once; without one it uses 0, which AppSettings reads as
 * on.
 */
package cn.zenrevik.kwmusiccar.util

import app.ui.facade.UiBridge

class ListenSaveSetting {
    companion object {
        private val cachedState: Int = UiBridge.impl.getSettingDefaults()["SETTING_LISTEN_SAVE_STATE"] ?: 0

        fun getCachedState(): Int = cachedState
    }
}
