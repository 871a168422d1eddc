/*
 * Resolves a playable URL for a video and reports it once to a listener. A video with no source or
 * source "7" is looked up asynchronously through KwDataFetcher, and the reply is posted to the
 * given Handler when one is set. For any other source the URL is decrypted from Music.tag on the
 * calling thread and reported at once. cancel and isRunning both act on the fetcher from the
 * latest request.
 */
package cn.zenrevik.unkeep.service.downloader.sylalia;

import android.os.Handler;
import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.AESUtil;
import cn.zenrevik.unkeep.base.http.HttpModule;
import cn.zenrevik.unkeep.base.http.HttpResultCallback;
import cn.zenrevik.unkeep.base.http.KwDataFetcher;
import cn.zenrevik.unkeep.base.http.param.VideoUrlParam;
import cn.zenrevik.unkeep.service.downloader.sylalia.result.VideoStealingResult;

public class VideoSylaLia implements ISylaLia<VideoStealingResult> {

    private static final String TAG = "VideoSylaLia";

    /**
     * Replaced on every server-backed request, so cancel and isRunning only see the newest one.
     */
    private KwDataFetcher<String> dataFetcher;

    private SylaLiaListener<VideoStealingResult> listener;

    /**
     * When null, async results are delivered directly from the fetcher callback.
     */
    private Handler handler;

    public VideoSylaLia(SylaLiaListener<VideoStealingResult> listener, Handler handler) {
        setListener(listener);
        this.handler = handler;
    }

    @Override
    public void cancel() {
        if (dataFetcher != null) {
            dataFetcher.cancel();
        }
    }

    /**
     * Neither an HttpResult nor a request URL is exposed, so both getters return null.
     */
    @Override
    public HttpResult getHttpResult() {
        return null;
    }

    public SylaLiaListener<VideoStealingResult> getListener() {
        return listener;
    }

    @Override
    public String getRequestUrl() {
        return null;
    }

    @Override
    public boolean isRunning() {
        // False before the first server-backed request and after cancel.
        return dataFetcher != null && !dataFetcher.isCancelled();
    }

    @Override
    public void request(RequestParam param) {
        Music music = param.music;
        if (TextUtils.isEmpty(music.source) || "7".equals(music.source)) {
            VideoUrlParam videoUrlParam = new VideoUrlParam();
            videoUrlParam.setVideoId(param.getId());
            dataFetcher = new KwDataFetcher<String>(videoUrlParam);
            dataFetcher.setCallback(new HttpResultCallback<String>() {
                @Override
                public void onResult(int code, String msg, String passextra, String result) {
                    KwLog.log(TAG, "code: " + code + " message: " + msg + " extra: " + passextra +
                            " data: " + result);
                    if (getListener() != null) {
                        // Only code 0 counts as success. Any other code, or a success with an
                        // empty body, ends as a failure with message "url is empty" and a null
                        // result, replacing the server's message.
                        boolean isSuccess = code == 0;
                        VideoStealingResult videoStealingResult = null;
                        if (isSuccess) {
                            videoStealingResult = new VideoStealingResult();
                            videoStealingResult.setUrl(result);
                        }

                        if (videoStealingResult == null || TextUtils.isEmpty(videoStealingResult.url)) {
                            isSuccess = false;
                            videoStealingResult = null;
                            msg = "url is empty";
                        }
                        notifyResult(isSuccess, msg, videoStealingResult);
                    }
                }
            });
            dataFetcher.setLogProperties(videoUrlParam.buildProperties());
            dataFetcher.start();
        } else {
            // Decrypts the tag with HttpModule's third parameter as the AES key, and an empty
            // result counts as failure.
            String url = AESUtil.decrypt(music.tag, HttpModule.getParamThree());
            boolean isSuccess = !TextUtils.isEmpty(url);
            String msg = "success";

            VideoStealingResult sylaLiaResult = new VideoStealingResult();
            sylaLiaResult.setUrl(url);
            if (!isSuccess) {
                msg = "获取url失败";
                sylaLiaResult = null;
            }
            // Called synchronously on the calling thread, without going through the handler.
            listener.onSylaLiaFinished(this, isSuccess, msg, sylaLiaResult);
        }
    }

    @Override
    public void setListener(SylaLiaListener<VideoStealingResult> listener) {
        this.listener = listener;
    }

    public static class KwVideoRequestParam extends RequestParam {
        public static final int TYPE_MUSIC = 1;
        public static final int TYPE_VIDEO = 2;
    }

    private void notifyResult(final boolean success, final String msg, final VideoStealingResult result) {
        // Captured now, so a listener swapped after this call does not change who receives this
        // result.
        final SylaLiaListener<VideoStealingResult> _listener = listener;
        if (handler == null) {
            if (_listener != null) {
                _listener.onSylaLiaFinished(this, success, msg, result);
            }
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (_listener != null) {
                        _listener.onSylaLiaFinished(VideoSylaLia.this, success, msg, result);
                    }
                }
            });
        }
    }
}
