package app.player8;

import android.media.MediaPlayer;
import android.text.TextUtils;

import app.log.LogManager;
import app.task.CallbackRequest;
import app.task.PathManager;
import app.task.ResultCallback;

import selratec.SylaLiaParams;

import cn.zenrevik.base.bean.video.Video;
import cn.zenrevik.base.util.UrlUtil;

import java.io.IOException;

/**
 * 准备前先解析视频地址的 MediaPlayer
 */
public class VideoMediaPlayer extends MediaPlayer {

    private Video video;

    private OnErrorListener errorListener;

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        super.setOnErrorListener(listener);
        errorListener = listener;
    }

    private void notifyError() {
        OnErrorListener l = errorListener;
        if (l != null) {
            l.onError(this, MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    public void setVideo(Video v) {
        video = v;
        LogManager.debug("kuwolog", "KwMediaPlayer setVideo");
    }

    @Override
    public void prepare() throws IOException, IllegalStateException {
        prepareInternal(false);
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        prepareInternal(true);
    }

    /**
     * A video must be set first. Type "7" resolves its URL through a request using the vid, run on
     * the caller's thread for prepare and in the background for prepareAsync, and preparation
     * begins on its callback; an empty result is reported to the error listener.
     */
    private void prepareInternal(final boolean async) {
        if (video == null) {
            throw new IllegalArgumentException("Video object is null, Must call setVideo method before prepare");
        } else {
            if ("7".equals(video.getType())) {
                SylaLiaParams params = new SylaLiaParams();
                params.setId(video.getId());
                CallbackRequest<String> request = new CallbackRequest<>(params);
                request.setResultCallback(new ResultCallback<String>() {
                    @Override
                    public void onResult(int method, String message, String extra, String result) {
                        if (!TextUtils.isEmpty(result)) {
                            prepareSource(result, async);
                        } else {
                            notifyError();
                        }
                    }
                });
                request.setSync(!async);
                request.execute();
            } else {
                String source = video.getUrl();
                // Other types use the video URL, resolved against the temp directory.
                source = UrlUtil.resolveUrl(source, PathManager.getTempDir());
                prepareSource(source, async);
            }
        }
    }

    /**
     * The async branch calls super.prepareAsync and the other super.prepare, so prepare() returns
     * prepared. Any failure is logged and reported to the error listener.
     */
    private void prepareSource(String source, boolean async) {
        try {
            setDataSource(source);
            if (async) {
                super.prepareAsync();
            } else {
                super.prepare();
            }
        } catch (Throwable e) {
            String msg = e.getMessage();
            // Some throwables have no message; toString at least gives the class name.
            if (msg == null) {
                msg = e.toString();
            }
            LogManager.info("kuwolog", "kuwolog KwMediaPlayer exp: " + msg);
            notifyError();
        }
    }
}
