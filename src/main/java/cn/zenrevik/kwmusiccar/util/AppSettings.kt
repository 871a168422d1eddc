/*
 * Translates between stored day/night preference values and DayNightType ordinals, and reads and
 * writes the app's integer switches in the "appconfig" section of PreferenceStore. For most
 * switches a stored 0 means on. When nothing is stored, the fallback is the host default cached by
 * the matching *Setting class, which comes from UiBridge. Writers go through saveSetting, which
 * may decline to write and reports the outcome to an optional callback. syncSettings copies the
 * host's runtime values into the store in bulk.
 */
package cn.zenrevik.kwmusiccar.util

import app.config2.PreferenceStore
import app.ui.facade.UiBridge
import app.log.LogManager
import app.playlist.pagination.PlaylistPaginationHelper
import app.skin.SkinManager

object AppSettings {

    // ==================== 白天/夜间模式 ====================

    // 皮肤模式值：-1 跟随时间，0 白天，1 夜间，2 跟随系统
    fun prefToDayNightOrdinal(prefState: Int): Int = when (prefState) {
        0 -> DayNightType.LIGHT.ordinal
        1 -> DayNightType.NIGHT.ordinal
        -1 -> DayNightType.FLOW_TIME.ordinal
        2 -> DayNightType.FLOW_SYSTEM.ordinal
        else -> DayNightType.FLOW_SYSTEM.ordinal
    }

    /**
     * This is the inverse of prefToDayNightOrdinal: ordinal 3 gives -1 and ordinal 1 gives 0. Any
     * ordinal outside 0..3 falls back to 2, the follow-system value.
     */
    fun dayNightOrdinalToPref(ordinal: Int): Int = when (ordinal) {
        DayNightType.LIGHT.ordinal -> 0
        DayNightType.NIGHT.ordinal -> 1
        DayNightType.FLOW_TIME.ordinal -> -1
        DayNightType.FLOW_SYSTEM.ordinal -> 2
        else -> 2
    }

    /**
     * Takes an ordinal, not a pref value. For example, 2 (NIGHT) is checked against 0..3 and
     * compared with SkinManager's current mode converted to an ordinal. If they differ, it is
     * passed on as pref 1. Out-of-range input is logged and ignored, and an unchanged mode writes
     * nothing.
     */
    fun setDayNightModelState(modelState: Int, isAsync: Boolean) {
        if (modelState !in DayNightType.values().indices) {
            LogManager.error("PrefrenceUtil", "setDayNightModelState param is invalid $modelState")
            return
        }
        val currentState = prefToDayNightOrdinal(SkinManager.skinModeType)
        if (modelState != currentState) {
            SkinManager.getInstance().applySkinModeIfUnset(dayNightOrdinalToPref(modelState), isAsync)
        }
    }

    // ==================== 开关 ====================

    fun isUpdateStateEnabled(): Boolean =
        PreferenceStore.getInt("appconfig", "SETTING_UPDATE_STATE",
            UpdateStateSetting.getCachedState()) == 0

    /**
     * Follows the same pattern as the other switches: an explicitly stored value wins, otherwise
     * the cached host default decides, and any nonzero value reads as off.
     */
    fun isMainTabPageSaveEnabled(): Boolean =
        PreferenceStore.getInt("appconfig", "SETTING_MAIN_TAB_PAGE_SAVE_STATE",
            MainTabPageSaveSetting.getCachedState()) == 0

    fun isBootLaunchEnabled(): Boolean =
        PreferenceStore.getInt("appconfig", "SETTING_BOOT_LAUNCH_STATE",
            BootLaunchSetting.getCachedState()) == 0

    fun isDesktopLyricsEnabled(): Boolean =
        PreferenceStore.getInt("appconfig", "SETTING_DESKTOP_LYRICS_STATE",
            DesktopLyricsSetting.getCachedState()) == 0

    /**
     * Reads only the cached host default and never consults the store, so a stored value for this
     * key does not change the result.
     */
    fun isRecommendOpen(): Boolean =
        RecommendOpenSetting.getCachedState() == 0

    fun isListenSaveEnabled(): Boolean =
        ListenSaveSetting.getCachedState() == 0

    fun isPlaylistAutoLoadEnabled(): Boolean =
        PreferenceStore.getInt("appconfig", "SETTING_PLAYLIST_AUTO_LOAD_MORE",
            PlaylistAutoLoadSetting.getCachedState()) == 0

    /**
     * Defaults to true when the key has never been written; setNeedCoverLocal changes it.
     */
    fun isNeedCoverLocalSetting(): Boolean =
        PreferenceStore.getBooleanWithDefault("appconfig", "NEED_COVER_LOCAL_SETTING", true)

    // ==================== 日夜间模式 ====================

    fun getDayNightModelIndex(): Int = dayNightOrdinalToPref(DayNightType.currentType.ordinal)

    // ==================== 设置项读写 ====================

    // insertIfAbsent 为 false 且该项已存在时不写入，回调 false
    fun saveSetting(strSec: String, strKey: String, value: Int, forceWrite: Boolean, insertIfAbsent: Boolean = true, notify: ((Boolean) -> Unit)? = null) {
        if (!insertIfAbsent && PreferenceStore.getBoolean(strSec, strKey)) {
            notify?.invoke(false)
            return
        }
        PreferenceStore.putInt(strSec, strKey, value, forceWrite)
        notify?.invoke(true)
    }

    /**
     * Reads the host's runtime map directly, not PreferenceStore; a missing key yields 0.
     */
    fun getIntSetting(key: String): Int =
        UiBridge.impl.getRuntimeSettings()[key] ?: 0

    fun isSettingEnabled(itemFlag: String, defaultValue: Int): Boolean =
        PreferenceStore.getInt("appconfig", itemFlag, defaultValue) == 0

    fun setSettingItem(itemFlag: String, value: Int) {
        saveSetting("appconfig", itemFlag, value, false)
    }

    /** The default of a setting item, as the host gives it; 0 (shown) when it gives none. */
    fun getDefSettingItemShowState(itemFlag: String): Int =
        UiBridge.impl.getSettingDefaults()[itemFlag] ?: 0

    /** Copies the setting states the host gives at runtime into the stored settings. */
    fun syncSettings() {
        for ((key, value) in UiBridge.impl.getRuntimeSettings()) {
            // insertIfAbsent keeps its default of true here, so every runtime entry overwrites
            // what is stored.
            saveSetting("appconfig", key, value, false)
        }
    }

    /** Until a server config has been applied, its values overwrite the local ones. */
    fun isForceApplyConfig(): Boolean =
        PreferenceStore.getBooleanWithDefault("appconfig", "SETTING_FORCE_APPLY_CONFIG", true)

    fun setForceApplyConfig(value: Boolean) {
        PreferenceStore.putBoolean("appconfig", "SETTING_FORCE_APPLY_CONFIG", value, false)
    }

    fun setNeedCoverLocal(value: Boolean) {
        PreferenceStore.putBoolean("appconfig", "NEED_COVER_LOCAL_SETTING", value, false)
    }

    // ==================== 播放列表分页 ====================

    fun setPlaylistAutoLoad(value: Int) {
        // The pagination helper is switched before the value is saved. 0 enables it and any other
        // value disables it, matching the 0-means-on rule in isPlaylistAutoLoadEnabled.
        PlaylistPaginationHelper.setEnabled(value == 0)
        saveSetting("appconfig", "SETTING_PLAYLIST_AUTO_LOAD_MORE", value, false)
    }

    // ==================== WebView ====================

    fun setUseWebViewPool(value: Int) {
        saveSetting("appconfig", "SETTING_USE_WEB_VIEW_POOL", value, false)
    }

    // ==================== 其他设置 ====================

    fun setShowStatebarState(value: Int, isAsync: Boolean) {
        saveSetting("appconfig", "SETTING_SHOW_STATEBAR_STATE", value, false, isAsync, null)
    }

    fun setUpdateState(value: Int) {
        saveSetting("appconfig", "SETTING_UPDATE_STATE", value, false)
    }

    fun setMainTabPageSaveState(value: Int, isAsync: Boolean = true) {
        saveSetting("appconfig", "SETTING_MAIN_TAB_PAGE_SAVE_STATE", value, false, isAsync, null)
    }

    fun setBootLaunchState(value: Int, isAsync: Boolean = true) {
        saveSetting("appconfig", "SETTING_BOOT_LAUNCH_STATE", value, false, isAsync, null)
    }

    fun setDesktopLyricsState(value: Int, isAsync: Boolean) {
        saveSetting("appconfig", "SETTING_DESKTOP_LYRICS_STATE", value, false, isAsync, null)
    }
}
