/*
 * Fetches a list of setting items from the service through IxraVioV2 and applies each one to
 * AppSettings, choosing the setter by its title. A null result or a nonzero code schedules another
 * fetch ten minutes later on the main looper, and this repeats until a fetch succeeds. The factory
 * lets a ViewModelProvider build the class. After a list has been applied, the force flag in
 * AppSettings is cleared.
 */
package cn.zenrevik.kwmusiccar.viewmodel

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.bean.GenericResult
import app.bean.MusicListWrapper
import app.bean.TrackProgress
import cn.zenrevik.kwmusiccar.util.AppSettings
import app.ixravio.IxraVioV2
import app.log.LogManager

class SettingStateViewModel : ViewModel() {

    companion object {

        /**
         * The factory ignores modelClass and always builds a SettingStateViewModel, cast to T
         * without a check.
         */
        fun createFactory(): ViewModelProvider.Factory {
            return SettingStateViewModelFactory()
        }

        class SettingStateViewModelFactory : ViewModelProvider.Factory {

            @SuppressLint("un_safe_cast_issue")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return SettingStateViewModel() as T
            }
        }
    }

    /**
     * Created on first use, which is the first failed fetch.
     */
    private val handler: Handler by lazy { Handler(Looper.getMainLooper()) }

    fun fetchConfig() {
        IxraVioV2.fetchListInfo { result ->
            onConfigResult(result)
        }
    }

    private fun onConfigResult(c: GenericResult<List<MusicListWrapper>>?) {
        // A code of 0 counts as success; anything else, including a null result, takes the retry
        // branch.
        if (c != null && c.code == 0) {
            try {
                // Null data returns without applying, without a retry and without clearing the
                // force flag.
                val configs: List<TrackProgress> = c.data ?: return
                applyServiceConfigs(configs)
            } catch (e: Exception) {
                // An exception is only logged: no retry is scheduled, and if it is thrown before
                // the loop ends, the force flag stays set.
                LogManager.error("SettingStateViewModel", "设置配置项获取异常")
            }
        } else {
            LogManager.error("SettingStateViewModel", "获取设置配置项出错了，10min后重新获取")
            // Each failure posts exactly one retry, which calls fetchConfig again.
            handler.postDelayed({
                retryFetchConfig()
            }, 600 * 1000L)
        }
    }

    private fun applyServiceConfigs(configs: List<TrackProgress>) {
        // When the force flag is set, every item's value is written, including false ones;
        // otherwise only items whose total is 1 are written.
        val hasLocalSetting = AppSettings.isForceApplyConfig()
        for (config in configs) {
            LogManager.debug(
                "SettingStateViewModel",
                "service config ：" + config.getTitle() + " - " + config.getPosition() + " - " + config.getDuration() + " - " + config.getTotal()
            )
            // Total 1 means on; any other value means off.
            val setTrue = if (config.getTotal() == 1) true else false

            // For example, total 0 with the flag off writes nothing, total 0 with the flag on
            // writes false, and total 1 always writes true.
            val isSet = setTrue || hasLocalSetting

            // Titles not listed here are skipped.
            when (config.getTitle()) {
                "showStatusBar" -> {
                    if (isSet) {
                        AppSettings.setShowStatebarState(config.getDuration(), setTrue)
                    }
                    // Visibility of the item is always updated from position, whether or not its
                    // value was written.
                    AppSettings.setSettingItem("SETTING_SHOW_STATEBAR_SHOW", config.getPosition())
                }

                "deskLyric" -> {
                    if (isSet) {
                        AppSettings.setDesktopLyricsState(config.getDuration(), setTrue)
                    }
                    AppSettings.setSettingItem("SETTING_DESKTOP_LYRICS_SHOW", config.getPosition())
                }
                "playInLaunch" -> {
                    if (isSet) {
                        AppSettings.setMainTabPageSaveState(config.getDuration(), setTrue)
                    }
                    AppSettings.setSettingItem("SETTING_AUTOPALY_LAUNCH_SHOW", config.getPosition())
                }
                "dayNightModel" -> {
                    if (isSet) {
                        AppSettings.setDayNightModelState(config.getDuration(), setTrue)
                    }
                    AppSettings.setSettingItem("SETTING_DAY_NIGHT_MODEL_SHOW", config.getPosition())
                }
                "versionUpdate" -> {
                    // versionUpdate, playlistAutoLoadMore and useWebViewPool take only the duration
                    // and ignore total and the force flag.
                    AppSettings.setUpdateState(config.getDuration())
                }
                "launchInBoot" -> {
                    if (isSet) {
                        AppSettings.setBootLaunchState(config.getDuration(), setTrue)
                    }
                    AppSettings.setSettingItem("SETTING_BOOT_LAUNCH_SHOW", config.getPosition())
                }
                "playlistAutoLoadMore" -> {
                    AppSettings.setPlaylistAutoLoad(config.getDuration())
                }
                "useWebViewPool" -> {
                    AppSettings.setUseWebViewPool(config.getDuration())
                }
            }
        }
        // Cleared only after the whole list is applied, so forcing lasts for one successful fetch.
        AppSettings.setForceApplyConfig(false)
    }

    private fun retryFetchConfig() {
        this.fetchConfig()
    }
}
