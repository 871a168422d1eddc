package cn.zenrevik.open;

import java.util.List;

import app.bean.GenericResult;
import app.ixravio.Callback;
import app.model2.NameIdPair;
import app.phone.CancelableRequest;
import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.CollectStatusInfo;
import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.open.base.Cancellable;
import cn.zenrevik.open.base.CollectStatusType;
import cn.zenrevik.open.base.FetchSongLitMusicType;

/**
 * The open content API: each call runs on app.ixravio.IxraVioV2 and hands its result to the
 * listener as a DataResult.
 */
public class IxraVioV2 {

    public static Cancellable fetchZoneMusicRadioMore(int pn, int rn, IxraVioV2Listener<List<RadioInfo>> listener) {
        RequestHandle<List<RadioInfo>> handle = new RequestHandle<>(listener);
        handle.request = app.ixravio.IxraVioV2.fetchZoneMusicRadioMore(pn, rn, handle);
        return handle;
    }

    public static Cancellable fetchMusicQuality(long[] musicIds, IxraVioV2Listener<List<Music>> listener) {
        RequestHandle<List<Music>> handle = new RequestHandle<>(listener);
        handle.request = app.ixravio.IxraVioV2.fetchMusicQuality(musicIds, handle);
        return handle;
    }

    public static Cancellable fetchSongListByKey(String key, int pn, int rn, IxraVioV2Listener<KwList<SongListInfo>> listener) {
        RequestHandle<KwList<SongListInfo>> handle = new RequestHandle<>(listener);
        handle.request = app.ixravio.IxraVioV2.fetchSongListByKey(key, pn, rn, handle);
        return handle;
    }

    public static Cancellable fetchSongListByTag(long tagId, int pn, int rn, IxraVioV2Listener<KwList<SongListInfo>> listener) {
        RequestHandle<KwList<SongListInfo>> handle = new RequestHandle<>(listener);
        handle.request = app.ixravio.IxraVioV2.fetchSongListByTag(tagId, pn, rn, handle);
        return handle;
    }

    public static Cancellable fetchMusicBySongListId(long songListId, int pn, int rn, FetchSongLitMusicType where,
                                                     IxraVioV2Listener<KwList<Music>> listener) {
        RequestHandle<KwList<Music>> handle = new RequestHandle<>(listener);
        handle.request = app.ixravio.IxraVioV2.fetchMusicBySongListId(songListId, pn, rn, where, handle);
        return handle;
    }

    public static Cancellable collectSongList(String id, int op, IxraVioV2Listener<Boolean> listener) {
        RequestHandle<Boolean> handle = new RequestHandle<>(listener);
        handle.request = app.ixravio.IxraVioV2.collectSongList(id, op, handle);
        return handle;
    }

    /** The status comes back as code (id) and message (name). */
    public static Cancellable fetchCollectStatus(CollectStatusType type, long rid, final IxraVioV2Listener<CollectStatusInfo> listener) {
        final RequestHandle<CollectStatusInfo> handle = new RequestHandle<>(listener);
        handle.request = app.ixravio.IxraVioV2.fetchCollectStatus(type, rid, new Callback<NameIdPair>() {
            @Override
            public void onResult(GenericResult<NameIdPair> result) {
                GenericResult<CollectStatusInfo> statusResult = new GenericResult<>();
                statusResult.setCode(result.getCode());
                statusResult.setMessage(result.getMessage());
                statusResult.setExtra(result.getExtra());
                NameIdPair pair = result.getData();
                if (pair != null) {
                    CollectStatusInfo info = new CollectStatusInfo();
                    info.setCode(pair.getId());
                    info.setMsg(pair.getName());
                    statusResult.setData(info);
                }
                handle.onResult(statusResult);
            }
        });
        return handle;
    }

    /** Passes a live result on to the listener unless the request was cancelled. */
    private static class RequestHandle<T> implements Callback<T>, Cancellable {
        private final IxraVioV2Listener<T> listener;
        private CancelableRequest request;
        private volatile boolean cancelled;

        RequestHandle(IxraVioV2Listener<T> listener) {
            this.listener = listener;
        }

        @Override
        public void onResult(GenericResult<T> result) {
            if (cancelled || listener == null) {
                return;
            }
            DataResult<T> dataResult = new DataResult<>();
            if (result != null) {
                dataResult.setCode(result.getCode());
                dataResult.setMessage(result.getMessage());
                dataResult.setExtra(result.getExtra());
                dataResult.setData(result.getData());
            } else {
                dataResult.setCode(DataResult.CODE_PARSE_RETURN_NULL);
                dataResult.setMessage(DataResult.MESSAGE_PARSE_RETURN_NULL);
            }
            listener.onResult(dataResult);
        }

        @Override
        public void cancel() {
            cancelled = true;
            if (request != null) {
                request.cancel();
            }
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }
    }
}
