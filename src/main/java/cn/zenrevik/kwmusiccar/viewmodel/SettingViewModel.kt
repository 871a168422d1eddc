/*
 * Builds the grouped rows of a settings screen off the main thread, publishes them as a StateFlow,
 * and stores the day/night choice. buildMineDataList reads stored flags from AppSettings,
 * SettingsPreferences and SettingStore, decides which rows appear, tags each row with its group
 * index and writes the finished list into mutableGroups, which groups relays to observers.
 * Observers see an empty list until buildMineDataList has been called and its IO coroutine has
 * finished. Instances are made through the factory returned by createFactory.
 */
package cn.zenrevik.kwmusiccar.viewmodel

import android.annotation.SuppressLint
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.adapter.MineItemData
import app.base.task.MuteListener
import app.bus.MessageManager
import app.holder.SlotHolder
import app.playback3.SettingsPreferences
import app.setting.SettingStore
import app.ui.item.ActionItem
import app.ui.item.HeaderItem
import app.ui.item.Item
import app.ui.item.ListItem
import cn.zenrevik.kwmusiccar.R
import cn.zenrevik.kwmusiccar.util.AppSettings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class SettingViewModel : ViewModel() {
    private val mutableGroups = MutableStateFlow<List<MineItemData>>(mutableListOf())
    /**
     * Sharing starts only when the first collector arrives, and the initial value is the empty
     * list held by mutableGroups at construction, so early collectors get an empty list rather
     * than waiting.
     */
    val groups: StateFlow<List<MineItemData>> = mutableGroups.stateIn(
        scope = viewModelScope,
        started = SharingStarted.Lazily,
        initialValue = mutableGroups.value
    )
    fun buildMineDataList(){
        // The list is created on the caller's thread but filled only inside the IO coroutine, and
        // it is published once, fully built, at the end.
        val groupList = mutableListOf<MineItemData>()
        viewModelScope.launch(Dispatchers.IO) {
            val serviceItems = mutableListOf<Item>()
            // Supplies the stored default visibility for a key, which isSettingEnabled uses when
            // that key has no explicit state.
            val defShow: (String) -> Int = { AppSettings.getDefSettingItemShowState(it) }

            serviceItems.add(ActionItem("音质设置", R.drawable.icon_tips_menu_quality, 2131166078, false, 1))
            serviceItems.add(ActionItem("音效设置", R.drawable.ic_effect_filled, 2131166076, false, 4))

            if (AppSettings.isSettingEnabled("SETTING_DAY_NIGHT_MODEL_SHOW", defShow("SETTING_DAY_NIGHT_MODEL_SHOW"))) {
                serviceItems.add(
                    ActionItem(
                        "日夜模式",
                        R.drawable.icon_e_day_night_filled,
                        2131166074,
                        isEnabled = false,
                        priority = 3
                    )
                )
            }
            // This group already holds the two rows added unconditionally above, so it is added
            // before the optional rows are counted.
            if (serviceItems.isNotEmpty()) {
                groupList.add(MineItemData("", serviceItems))
            }

            val playItems = mutableListOf<Item>()
            // These two values are read before syncSettings runs, while the personal
            // recommendation flag below is read after it, so that flag reflects the synced state.
            val listenCacheEnabled = SettingsPreferences.isListenAndCache()
            val autoPlayOnLaunch = AppSettings.isMainTabPageSaveEnabled()
            AppSettings.syncSettings()
            val personalRecommendEnabled = SettingsPreferences.isPersonalRecommendEnabled()
            // The row shows only while the stored counter is below 10; with no stored value the
            // default 0 applies, so 9 shows the row and 10 hides it.
            if (SettingStore.getInstance().getInt("setting_downloadWhenListen", 0) < 10) {
                playItems.add(
                    ListItem(
                        "边听边存",
                        "",
                        isSelected = listenCacheEnabled,
                        level = ListItem.TYPE_FOUR
                    )
                )
            }
            if (AppSettings.isSettingEnabled("SETTING_AUTOPALY_LAUNCH_SHOW", defShow("SETTING_AUTOPALY_LAUNCH_SHOW"))) {
                playItems.add(
                    ListItem(
                        "启动后自动播放",
                        "",
                        isSelected = autoPlayOnLaunch,
                        level = ListItem.TYPE_FIVE
                    )
                )
            }
            if (playItems.isNotEmpty()) {
                groupList.add(MineItemData("播放设置", playItems))
            }

            val commonItems = mutableListOf<Item>()
            if (AppSettings.isSettingEnabled("SETTING_ECONOMY_DATA_SHOW", defShow("SETTING_ECONOMY_DATA_SHOW"))) {
                commonItems.add(HeaderItem("省流设置", level = 7))
            }
            if (AppSettings.isSettingEnabled("SETTING_BOOT_LAUNCH_SHOW", defShow("SETTING_BOOT_LAUNCH_SHOW"))) {
                commonItems.add(
                    ListItem(
                        "开机启动星河播放器",
                        "设备支持应用自启，并授予星河播放器相应权限",
                        isSelected = AppSettings.isBootLaunchEnabled(),
                        level = ListItem.TYPE_SIX
                    )
                )
            }
            if (AppSettings.isSettingEnabled("SETTING_RECOMMEND_OPEN_SHOW", defShow("SETTING_RECOMMEND_OPEN_SHOW"))) {
                commonItems.add(
                    ListItem(
                        "个性化推荐",
                        isSelected = personalRecommendEnabled,
                        level = ListItem.TYPE_SEVEN
                    )
                )
            }
            // Unlike the other groups, this one is added even when none of its optional rows
            // passed its check.
            groupList.add(MineItemData("通用设置", commonItems))

            // every item remembers the index of the group it belongs to
            groupList.forEachIndexed { index, group ->
                group.settingItems.forEach {
                    // Example: if all three groups are present, the play rows get 1 and the common
                    // rows get 2; without play rows, the common rows get 1.
                    it.position = index
                }
            }
            mutableGroups.value = groupList
        }
    }

    /**
     * Saves the flag, then passes MessageManager a subscriber for SlotHolder.slotY whose call()
     * forwards the same flag to setMuted on its ob, which must be non-null by then or the !!
     * throws.
     */
    fun setDayNightMode(enabled: Boolean) {
        SettingsPreferences.setDayNightMode(enabled)
        MessageManager.getInstance().subscribeMessage(SlotHolder.slotY, object :MessageManager.TypedSubscriber<MuteListener>(){
            override fun call() {
                ob!!.setMuted(enabled)
            }
        })
    }

    companion object{
        fun createFactory(): ViewModelProvider.Factory = ViewModelFactory()
    }
    private class ViewModelFactory: ViewModelProvider.Factory{
        @SuppressLint("un_safe_cast_issue")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Always builds a new SettingViewModel, whatever modelClass asks for; the cast is
            // unchecked.
            return SettingViewModel() as T
        }
    }
}
