package cn.zenrevik.kwmusiccar.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ItemActionListener
import app.log.LogManager
import app.navigation.NavControllerProxy
import app.player5.ServiceHub
import app.playback3.SettingsPreferences
import app.skin.SkinManager
import app.ui.item.ActionItem
import app.ui.item.HeaderItem
import app.ui.item.Item
import app.ui.item.ListItem
import cn.zenrevik.base.util.JumpUtils
import cn.zenrevik.kwmusiccar.R
import cn.zenrevik.kwmusiccar.ui.adapter.MineAdapter
import cn.zenrevik.kwmusiccar.util.AppSettings
import cn.zenrevik.kwmusiccar.viewmodel.SettingViewModel
import cn.zenrevik.statistics.SourceType
import kotlinx.coroutines.launch

/**
 * 设置页面
 *
 * Shows the setting groups that SettingViewModel builds. Action rows open the quality, sound
 * effect and day/night pages, the traffic row opens the traffic page, and switch rows write their
 * setting and flip.
 */
class SettingFragment : SettingTitleFragment(), ItemActionListener {

    private var recyclerView: RecyclerView? = null
    private var adapter: MineAdapter? = null
    private val viewModel: SettingViewModel by lazy {
        ViewModelProvider(this, SettingViewModel.createFactory()).get(SettingViewModel::class.java)
    }

    init {
        setGroupLayoutRes(R.layout.setting_fragment)
    }

    override fun getTitleRes() = R.string.setting

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(R.id.recycler_view)
        adapter = MineAdapter(requireContext(), this)
        recyclerView?.let { recycler ->
            recycler.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            recycler.adapter = adapter
        }
        lifecycleScope.launch {
            viewModel.groups.collect { groups ->
                adapter?.setBlockItems(groups)
            }
        }
        viewModel.buildMineDataList()
        updateLoginState(SkinManager.getInstance().isDeepMode())
    }

    override fun updateLoginState(login: Boolean) {
        super.updateLoginState(login)
        adapter?.notifyDataSetChanged()
    }

    /**
     * Traffic-saving row.
     */
    override fun onItemPlay(index: Int, item: Item) {
        if (item is HeaderItem && item.level == ACTION_TRAFFIC) {
            NavControllerProxy.navigateTo(ProvincialTrafficFragment::class.java)
        }
    }

    /**
     * The switch reports its current state; the new state is the opposite one. The row flips
     * through the adapter once the setting is written.
     */
    override fun onItemCheckChanged(index: Int, item: Item, checked: Boolean) {
        if (item !is ListItem) {
            return
        }
        val open = !checked
        // Settings states store 0 for on.
        val state = if (open) 0 else 1
        LogManager.info(TAG, "onItemCheckChanged ${item.title} open: $open")
        when (item.level) {
            ListItem.TYPE_FOUR -> {
                ServiceHub.getAdMgr().setDownloadWhenPlay(open)
                AppSettings.setSettingItem("SETTING_LISTEN_SAVE_STATE", state)
            }
            ListItem.TYPE_FIVE -> AppSettings.setMainTabPageSaveState(state)
            ListItem.TYPE_SIX -> AppSettings.setBootLaunchState(state)
            ListItem.TYPE_SEVEN -> SettingsPreferences.setRecommendEnabled(open)
            else -> return
        }
        adapter?.notifyItemStateChanged(index, item)
    }

    override fun onItemMore(index: Int, item: Item) {
        if (item !is ActionItem) {
            return
        }
        when (item.priority) {
            ACTION_QUALITY -> NavControllerProxy.navigateTo(SettingTryQualityFragment::class.java)
            ACTION_DAY_NIGHT -> NavControllerProxy.navigateTo(SettingDayNightFragment::class.java)
            ACTION_SOUND_EFFECT -> JumpUtils.jumpToSoundEffect(null,
                SourceType.makeSourceTypeWithRoot(this.sourceType).generatePath())
        }
    }

    companion object {
        private const val TAG = "SettingFragment"
        private const val ACTION_QUALITY = 1
        private const val ACTION_DAY_NIGHT = 3
        private const val ACTION_SOUND_EFFECT = 4
        private const val ACTION_TRAFFIC = 7
    }
}
