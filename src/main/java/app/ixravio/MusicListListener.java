/*
 * Callback receiving a request state, a message and a list of Music results.
 */
package app.ixravio;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.mod.quku.QukuRequestState;

import java.util.List;

public interface MusicListListener extends BaseCallback {
    void onResult(QukuRequestState state, String msg, List<Music> musics);
}
