package app.startup;

import app.playback.Playback;

import cn.zenrevik.base.bean.quku.RecordConfig;
import cn.zenrevik.base.bean.quku.StartUpConfig;

/**
 * Supplies the startup configuration.
 */
public interface StartUpConfigProvider extends Playback {
    void init();

    /** Playback's start is this provider's init. */
    @Override
    default void start() {
        init();
    }

    /**
     * 获取启动配置
     */
    StartUpConfig getStartUpConfig();

    /** The filing number config, part of the start-up config. */
    default RecordConfig getRecordConfig() {
        return getStartUpConfig().getRecordConfig();
    }
}
