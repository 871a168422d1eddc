package cn.zenrevik.mod.list;

import app.playback.Playback;

public interface ICloudMgr extends Playback {
    /**
     * Progress of the cloud fetch, as returned by getCloudStatus.
     */
    enum CloudStatus {
        CLOUD_IDLE,                // 当前空闲状态
        CLOUD_REQUEST,             // 当前正在发起请求
        CLOUD_PROCESS_RESPONSE,    // 当前正在处理请求
    }

    // 获取当前云获取状态
    CloudStatus getCloudStatus();

    // 发起同步; false when no sync was started (managers that sync override it)
    default boolean synchronize() {
        return false;
    }
}
