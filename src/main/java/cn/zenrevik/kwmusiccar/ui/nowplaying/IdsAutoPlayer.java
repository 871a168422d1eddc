package cn.zenrevik.kwmusiccar.ui.nowplaying;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import app.bean.GenericResult;
import app.ixravio.IxraVioV2;
import app.log.LogManager;
import app.phone.CancelableRequest;
import app.playback3.PlayController;
import cn.zenrevik.base.bean.Music;

/**
 * Plays the songs that a link to the now playing page names by id ("key_ids", ids separated by
 * commas): they are fetched and, when the link asks for auto play, played from the first one.
 */
public class IdsAutoPlayer {

    public interface Callback {
        void onFail(String message);

        void onSuccess();

        void onStart();
    }

    private static final String TAG = "IdsAutoPlayer";

    private final Callback callback;
    private CancelableRequest request;

    public IdsAutoPlayer(Callback callback) {
        this.callback = callback;
    }

    public void play(String ids, boolean autoPlay) {
        long[] musicIds = parseIds(ids);
        LogManager.info(TAG, "play ids:" + ids + " autoPlay:" + autoPlay);
        if (!autoPlay || musicIds.length == 0) {
            return;
        }
        callback.onStart();
        request = IxraVioV2.fetchMusicQuality(musicIds, new app.ixravio.Callback<List<Music>>() {
            @Override
            public void onResult(GenericResult<List<Music>> result) {
                request = null;
                List<Music> musics = result.getData();
                if (!result.isOk() || musics == null || musics.isEmpty()) {
                    callback.onFail(TextUtils.isEmpty(result.getMessage()) ? "歌曲获取失败" : result.getMessage());
                    return;
                }
                PlayController.getInstance().replaceAndPlay(musics, 0);
                callback.onSuccess();
            }
        });
    }

    public void release() {
        if (request != null) {
            request.cancel();
            request = null;
        }
    }

    private static long[] parseIds(String ids) {
        List<Long> values = new ArrayList<>();
        if (!TextUtils.isEmpty(ids)) {
            for (String id : ids.split(",")) {
                try {
                    values.add(Long.parseLong(id.trim()));
                } catch (NumberFormatException e) {
                    LogManager.warn(TAG, "bad id:" + id);
                }
            }
        }
        long[] result = new long[values.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = values.get(i);
        }
        return result;
    }
}
