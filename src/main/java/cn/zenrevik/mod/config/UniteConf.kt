/*
 * Exposes one lazily created SettingStateViewModel owned by the app instance; refresh() asks it to
 * fetch config, creating it on first use.
 */
package cn.zenrevik.mod.config

import androidx.lifecycle.ViewModelProvider
import cn.zenrevik.kwmusiccar.KwApp
import cn.zenrevik.kwmusiccar.viewmodel.SettingStateViewModel

/**
 * 统一配置入口
 *
 */
object UniteConf {

    val settingStateViewModel: SettingStateViewModel by lazy {
        ViewModelProvider(
            KwApp.getInstance(), SettingStateViewModel.createFactory()
        ).get(SettingStateViewModel::class.java)
    }

    fun refresh() {
        settingStateViewModel.fetchConfig()
    }
}
