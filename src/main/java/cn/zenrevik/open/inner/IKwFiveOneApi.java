/*
 * Declares two network fetches, one for albums and one for the music of a given album, each
 * returning a Cancellable handle. A setter supplies the Handler that the implementation hands to
 * each request.
 */
package cn.zenrevik.open.inner;

import android.os.Handler;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.open.KwFiveOneApiListener;
import cn.zenrevik.open.base.Cancellable;

public interface IKwFiveOneApi {

    Cancellable fetchFiveOneVoiceAlbum(KwFiveOneApiListener<KwList<AlbumInfo>> listener);

    Cancellable fetchFiveOneVoiceMusic(AlbumInfo albumInfo, KwFiveOneApiListener<KwList<Music>> listener);

    void setCallbackHandler(Handler callbackHandler);
}
