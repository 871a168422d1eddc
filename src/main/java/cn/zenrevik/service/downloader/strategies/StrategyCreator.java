/*
 * Maps a download type to a new strategy instance on each call, so per-task state such as
 * PlayMusicStrategy's fields is not shared between tasks. PREFETCH and RADIO both use the base
 * strategy, and unlisted types return null.
 */
package cn.zenrevik.service.downloader.strategies;

import cn.zenrevik.service.DownloadProxy.DownType;

public class StrategyCreator {
    public final static IStrategy create(DownType downtype) {
        switch (downtype) {
            case PREFETCH:
                return new MusicStrategyBase();
            case SONG:
                return new DownloadMusicStrategy();
            case FILE:
                return new FileStrategyBase();
            case PLAY:
            case TYPE_VINYL:
                return new PlayMusicStrategy();
            case RADIO:
                return new MusicStrategyBase();
            case DOWNMV:
                return new DownMVStrategy();
            default:
                return null;
        }
    }//end method create()
}
