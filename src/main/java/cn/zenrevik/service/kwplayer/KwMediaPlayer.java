/*
 * Extends the platform MediaPlayer so that prepare and prepareAsync first work out a playable
 * address from a Video given earlier through setVideo. For a video whose source equals "7", the
 * address is requested over HTTP and preparation goes on from the fetch callback. For any other
 * video, the address is decrypted from the video's extra field. Preparation failures go to the
 * registered error listener instead of being thrown.
 */
package cn.zenrevik.service.kwplayer;

import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;

import cn.zenrevik.base.bean.video.Video;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.AESUtil;
import cn.zenrevik.unkeep.base.http.HttpModule;
import cn.zenrevik.unkeep.base.http.HttpResultCallback;
import cn.zenrevik.unkeep.base.http.KwDataFetcher;
import cn.zenrevik.unkeep.base.http.param.VideoUrlParam;

import java.io.IOException;

public class KwMediaPlayer extends MediaPlayer {

    private Video video;

    /**
     * Kept beside the copy handed to the superclass because failures raised before the platform
     * player takes over are sent through notifyError, which needs its own reference.
     */
    private OnErrorListener errorListener;

    /**
     * Reports MEDIA_ERROR_UNKNOWN with extra 0, and does nothing when no listener was set.
     */
    private void notifyError() {
        if (errorListener != null) {
            errorListener.onError(this, MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /**
     * Shared by prepare and prepareAsync; async only picks which superclass prepare method
     * doPrepare calls once an address is known.
     */
    private void urlPrepare(final boolean async) {
        if (video == null) {
            throw new IllegalArgumentException("Video object is null, Must call setVideo method before prepare");
        }
        if ("7".equals(video.getSource())) {
            // 从网络获取直链地址
            VideoUrlParam videoUrlParam = new VideoUrlParam();
            videoUrlParam.setVideoId(video.getId());
            KwDataFetcher<String> fetcher = new KwDataFetcher<>(videoUrlParam);
            fetcher.setCallback(new HttpResultCallback<String>() {
                @Override
                public void onResult(int status, String msg, String extra, String result) {
                    // An empty result skips preparation entirely and is reported to the error
                    // listener.
                    if (!TextUtils.isEmpty(result)) {
                        doPrepare(result, async);
                    } else {
                        notifyError();
                    }
                }
            });
            fetcher.setLogProperties(videoUrlParam.buildProperties());
            fetcher.start();
        } else {
            // The key comes from HttpModule.getParamThree(), and the decrypted string goes
            // straight to doPrepare as the data source.
            String realUrl = AESUtil.decrypt(video.getExtra(), HttpModule.getParamThree());
            doPrepare(realUrl, async);
        }
    }

    private void doPrepare(final String url, boolean async) {
        // Any failure, including an illegal player state or a bad address, is logged and
        // reported to the error listener rather than thrown.
        try {
            setDataSource(url);
            if (async) {
                // Calls the superclass methods directly because this class overrides prepare and
                // prepareAsync to route back into urlPrepare.
                super.prepareAsync();
            } else {
                super.prepare();
            }
        } catch (Throwable th) {
            String msg = th.getMessage();
            if (msg == null)
                msg = th.toString();
            KwLog.log("kuwolog", "kuwolog KwMediaPlayer exp: " + msg);
            notifyError();
        }
    }

    /**
     * Registers the listener with the platform player as well, so native errors and preparation
     * failures reach the same listener.
     */
    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
        super.setOnErrorListener(listener);
    }

    @Override
    public void prepare() throws IOException, IllegalStateException {
        urlPrepare(false);
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        urlPrepare(true);
    }

    /**
     * Must be called before prepare or prepareAsync, otherwise urlPrepare throws
     * IllegalArgumentException.
     */
    public void setVideo(Video video) {
        this.video = video;
        Log.d("kuwolog", "KwMediaPlayer setVideo");
    }

}
