/*
 * Declares the cloud playlist calls. Each call takes a listener typed by the value it delivers (a
 * Boolean outcome, a new list id, the user's lists or a page of songs) and returns a Cancellable
 * handle for the request.
 */
package cn.zenrevik.unkeep.mod.list.cloud;

import android.os.Handler;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.mod.list.cloud.bean.CloudMusicList;
import cn.zenrevik.open.IxraVioV2Listener;
import cn.zenrevik.open.base.Cancellable;

import java.util.List;

public interface ICloudApi {
    /**
     * In CloudApiImp, sets the Handler bound to requests made after this call.
     */
    void setHandler(Handler handler);

    Cancellable collectMusicList(CloudMusicList cloudMusicList, IxraVioV2Listener<Boolean> listener);

    Cancellable createMusicList(CloudMusicList cloudMusicList, IxraVioV2Listener<Long> listener);

    Cancellable deleteMusicList(long listId, IxraVioV2Listener<Boolean> listener);

    Cancellable queryFavoriteState(long songId, IxraVioV2Listener<Boolean> listener);

    Cancellable addMusicsToList(CloudMusicList cloudMusicList, long[] musicIds, IxraVioV2Listener<Boolean> listener);

    Cancellable deleteMusicsFromList(CloudMusicList cloudMusicList, long[] musicIds, IxraVioV2Listener<Boolean> listener);

    Cancellable getUserMusicList(IxraVioV2Listener<List<CloudMusicList>> listener);

    Cancellable getMusicListDetail(CloudMusicList cloudMusicList, int offset, int size, IxraVioV2Listener<KwList<Music>> listener);
}
