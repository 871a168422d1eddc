package cn.zenrevik.service.kwplayer;

import cn.zenrevik.bean.PlayContent;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.remote.ContentPlayDelegate;
import cn.zenrevik.service.remote.kwplayer.PlayLogInfo;

/**
 * Common control surface a player core exposes to the service: load content, transport control,
 * progress queries, volume and reporting.
 */
public interface IPlayCtrl {

    /**
     * 播放材料
     * @param pc 播放材料
     */
    PlayDelegate.ErrorCode play(PlayContent pc);

    /**
     * 播放恢复
     */
    void resume();

    /**
     * 播放暂停
     */
    void pause();

    /**
     * 播放跳转
     * @param pos 材料内部定位
     */
    void seek(int pos);

    /**
     * Progress and status queries; units and status codes are defined by the implementing core.
     */
    int getDuration();
    int getCurrentPos();
    int getPreparingPercent();
    int getBufferPos();
    int getStatus();
    void setMuted(boolean muted);

    /**
     * 设置音频输出音量
     * @param left  区间为0-1
     * @param right 区间为0-1
     */
    void setVolume(float left, float right);

    /**
     * 设置内核播放回调类
     */
    void setPlayDelegate(ContentPlayDelegate delegate);

    /**
     * 播放统计上报
     */
    boolean submitPlayLog(PlayLogInfo info);
}
