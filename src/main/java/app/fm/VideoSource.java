/*
 * Declares asynchronous video requests, each returning a CancelableRequest and reporting through a
 * VideoListener typed by its result: a video list, a search page, or one URL string.
 */
package app.fm;

import android.os.Handler;

import cn.zenrevik.base.bean.video.Video;
import cn.zenrevik.base.bean.video.VideoList;

import app.ixravio.VideoListener;
import app.phone.CancelableRequest;

import java.util.List;

public interface VideoSource {
    void setHandler(Handler handler);
    CancelableRequest fetchVideoList(long reqId, VideoListener<List<Video>> listener);
    CancelableRequest searchVideos(String query, int page, int size, boolean isFirstPage, VideoListener<VideoList> listener);
    CancelableRequest fetchVideoUrl(long rid, VideoListener<String> listener);
}
