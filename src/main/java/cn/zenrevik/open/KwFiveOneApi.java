/*
 * Static entry point for 5.1 audio content: each method logs its name under TAG, forwards to one
 * shared IKwFiveOneApi implementation and returns the Cancellable it gives back.
 */
package cn.zenrevik.open;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.open.base.Cancellable;
import cn.zenrevik.open.inner.IKwFiveOneApi;
import cn.zenrevik.open.inner.KwFiveOneApiImpl;

/**
 * 5.1 音频接口
 */
public class KwFiveOneApi {
    private static final String TAG = "KwFiveOneApi";
    /**
     * Created once when the class loads and shared by every call, so this class keeps no per-call
     * state.
     */
    private static final IKwFiveOneApi sKwFiveOneApi = new KwFiveOneApiImpl();

    /**
     * 获取5.1专辑列表
     */
    public static Cancellable fetchFiveOneVoiceAlbum(KwFiveOneApiListener<KwList<AlbumInfo>> listener) {
        KwLog.info(TAG, "fetchFiveOneVoiceAlbum");
        return sKwFiveOneApi.fetchFiveOneVoiceAlbum(listener);
    }

    /**
     * 获取5.1专辑的音乐列表
     */
    public static Cancellable fetchFiveOneVoiceMusic(AlbumInfo albumInfo, KwFiveOneApiListener<KwList<Music>> listener) {
        KwLog.info(TAG, "fetchFiveOneVoiceMusic");
        return sKwFiveOneApi.fetchFiveOneVoiceMusic(albumInfo, listener);
    }
}
