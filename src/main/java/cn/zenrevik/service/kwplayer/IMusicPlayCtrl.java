package cn.zenrevik.service.kwplayer;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.service.PlayDelegate;

/**
 * Music-specific playback control; adds starting a Music object directly on top of the generic
 * content controls.
 */
public interface IMusicPlayCtrl extends IPlayCtrl {

    /**
     * 播放音乐
     * @param music 音乐对象
     * @param autoPlay 是否立即播放
     * @param pos 材料内部定位
     */
    PlayDelegate.ErrorCode playMusic(Music music, boolean autoPlay, int pos);
}
