/*
 * Each fetch builds a request and its matching parser and passes both to execute. execute wraps
 * them in a BaseHttpRequest tied to this object's Handler, queues that task as a network job on
 * KwThreadPool and returns it as the cancel handle. fetchAlbumSongs copies id, name and artist
 * from the AlbumInfo onto the request, while fetchAlbums sends a FiveOneAlbumRequest without
 * parameters.
 */
package app.api;

import android.os.Handler;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.thread.KwThreadPool;

import app.cgi.AlbumListRequest;
import app.cgi.BaseRequest;
import app.cgi.CollectItem;
import app.cgi.FiveOneAlbumRequest;
import app.http2.BaseHttpRequest;
import app.parser2.ResponseParser;
import app.parser3.FiveOneAlbumListParser;
import app.parser3.MusicListParser3;
import app.ixravio.TypedCallback;
import app.phone.CancelableRequest;

public class AlbumFetcherImpl implements AlbumFetcher {
    /**
     * The no-argument Handler binds to the Looper of the thread constructing this object, so this
     * object must be built on a thread that has one.
     */
    private Handler handler = new Handler();

    @Override
    public CancelableRequest fetchAlbumSongs(AlbumInfo albumInfo, TypedCallback<KwList<Music>> callback) {
        AlbumListRequest albumListRequest = new AlbumListRequest();
        albumListRequest.setAlbumId(albumInfo.getId());
        albumListRequest.setName(albumInfo.getName());
        albumListRequest.setArtist(albumInfo.getArtist());
        return execute(albumListRequest, new MusicListParser3(albumListRequest), callback);
    }

    @Override
    public CancelableRequest fetchAlbums(TypedCallback<KwList<AlbumInfo>> callback) {
        FiveOneAlbumRequest request = new FiveOneAlbumRequest();
        return execute(request, new FiveOneAlbumListParser(request), callback);
    }

    private <T> CancelableRequest execute(BaseRequest request, final ResponseParser<T> parser, TypedCallback<T> callback) {
        BaseHttpRequest<T> task = new BaseHttpRequest<T>(this.handler, request, callback) {
            @Override
            protected ResponseParser<T> getParser() {
                return parser;
            }
        };
        // collect requests are sent as POST
        if (request instanceof CollectItem) {
            task.setPostMode(true);
        }
        KwThreadPool.runJob(KwThreadPool.JobType.NET, task);
        return task;
    }
}
