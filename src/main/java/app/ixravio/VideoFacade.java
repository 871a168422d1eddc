/*
 * Routes video list, URL and search requests to a VideoSource chosen at runtime. A static block
 * registers a ComponentRegistry listener. On each state change it looks up the VideoSource service
 * for the new process type, falling back to a new VideoServiceImpl when none is registered. source
 * stays null until the first callback, so the methods need that callback to have run.
 */
package app.ixravio;

import android.os.Handler;

import app.api.ComponentRegistry;
import app.fm.VideoServiceImpl;
import app.fm.VideoSource;
import app.log.LogManager;
import app.phone.CancelableRequest;

import cn.zenrevik.base.bean.video.Video;
import cn.zenrevik.base.bean.video.VideoList;

import java.util.List;

public class VideoFacade {
    /**
     * Replaced on every state change; methods read it at call time, so each request goes to
     * whichever source is current then.
     */
    private static VideoSource source;

    static {
        ComponentRegistry.registerListener(new ComponentRegistry.StateListener() {
            @Override
            public void onStateChanged(int processType) {
                VideoSource videoSource = ComponentRegistry.getService(processType, VideoSource.class);
                // A missing service is replaced with a fresh VideoServiceImpl, so source is
                // non-null after any callback.
                if (videoSource == null) {
                    source = new VideoServiceImpl();
                } else {
                    source = videoSource;
                }
                LogManager.debug("KwVideoApi", "ContentTypeMgr -> KwVideoApi-contentAPI:" + source);
            }
        });
    }

    public static CancelableRequest fetchVideoList(long id, VideoListener<List<Video>> listener) {
        return source.fetchVideoList(id, listener);
    }

    public static CancelableRequest fetchVideoUrl(long id, VideoListener<String> listener) {
        return source.fetchVideoUrl(id, listener);
    }

    /**
     * Sets the handler only on the current source; a source installed by a later state change does
     * not get this call repeated.
     */
    public static void setHandler(Handler handler) {
        source.setHandler(handler);
    }

    public static CancelableRequest searchVideos(String keyword, int pn, int rn, boolean showPrivate, VideoListener<VideoList> listener) {
        // All search arguments, including the showPrivate flag, are passed through unchanged.
        return source.searchVideos(keyword, pn, rn, showPrivate, listener);
    }
}
