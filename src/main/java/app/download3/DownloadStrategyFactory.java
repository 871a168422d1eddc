/*
 * Maps each DownloadProxy.DownType to a new strategy instance; several types share one strategy,
 * and types not listed yield null.
 */
package app.download3;

import cn.zenrevik.service.DownloadProxy;

/**
 * 下载策略工厂
 * 根据 DownType 返回对应的下载策略
 */
public class DownloadStrategyFactory {

    public static final DownloadStrategy createStrategy(DownloadProxy.DownType downType) {


        // Switching on a null downType throws NullPointerException before any case is tried.
        switch (downType) {
            case SONG:
                return new SongDownloadStrategy();
            case DOWNMV:
            case VIDEO:
                return new VideoDownloadStrategy();
            case PLAY:
            case TYPE_2496:
            case TYPE_51VOICE:
                return new PlayDownloadStrategy();
            case FILE:
                return new FileDownloadStrategy();
            case RADIO:
            case PREFETCH:
                // RADIO and PREFETCH get DownloadHelper2 itself, the base class that the play,
                // song and video strategies extend.
                return new DownloadHelper2();
            default:
                break;
        }
        return null;
    }
}
