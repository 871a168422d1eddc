package app.startup;

import app.playback.Playback;

import cn.zenrevik.base.bean.quku.StartUpConfig;

/**
 * Supplies the startup configuration.
 */
public interface StartUpConfigProvider extends Playback {
    /**
     * 获取启动配置
     */
    StartUpConfig getStartUpConfig();
}
