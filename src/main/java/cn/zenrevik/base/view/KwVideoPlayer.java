/*
 * Plays one Video at a time inside a black FrameLayout, drawing it on a TextureView through an
 * IMediaPlayer that is created afresh for each load. The URL comes from one of three places, tried
 * in order: a downloaded local file, a link fetched asynchronously for video types "7" and "8", or
 * the video's own URL with parameters appended. prepare() stores the URL and load() builds a
 * runner that creates the player, attaches listeners and calls prepareAsync; playback starts in
 * onPrepared. Nothing loads until the surface exists, and the isTargetNoPlay flag together with
 * the pending initLoadVideoAction lets a load wait until continuePlay. Timing and buffering fields
 * are collected along the way, and sendLog reports them at most once per load as a pipe-delimited
 * realtime log record.
 */
package cn.zenrevik.base.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import selratec.SylaLiaParams;

import cn.zenrevik.base.bean.video.Video;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.log.LogDef;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.base.util.SafeMathUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.UrlEncoder;
import cn.zenrevik.base.util.UrlUtil;
import cn.zenrevik.unkeep.mod.playcontrol.MVSylalia;

import app.videodownload.DownloadTaskMapper;
import app.videodownload.VideoDownloadManagerImpl;
import app.videodownload.VideoDownloadManagerProvider;

import java.io.IOException;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import app.log.LogFilter;
import app.log.LogManager;

import app.http3.HttpUtil;
import app.http3.SslFactories;

import org.fenlato.IMediaPlayer;

import app.task.CallbackRequest;
import app.task.PathManager;
import app.task.ResultCallback;

/**
 * Registers itself as the listener of its own TextureView, so surface creation and destruction
 * drive loading and teardown directly.
 */
public class KwVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener, IKwVideoPlayer {

    private static final String TAG = "KwVideoPlayer";

    private Context mContext;
    private TextureView mSurfaceView;
    private IMediaPlayer mMediaPlayer = null;
    private String mPath;
    private Map<String, String> mHeader;
    /**
     * Set in onSurfaceTextureAvailable and cleared in onSurfaceTextureDestroyed; playVideo and
     * onPrepared both return early while it is false.
     */
    private boolean issurfaceCreated;
    private Surface surface;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the view, and
     * dataFetcher posts its result through it.
     */
    private final Handler handler = new Handler();
    /**
     * The pending loader built by load(); non-null means a player setup has been prepared but not
     * run yet, which continuePlay checks.
     */
    private Runnable initLoadVideoAction;
    private boolean mEnableMediaCodec;
    /**
     * True while the caller does not want playback: set by pause, stop, release and reLoad(false),
     * cleared by playVideo, continuePlay, reset and reLoad(true); load() and videoStart() both
     * defer while it is set.
     */
    private boolean isTargetNoPlay = false;
    /**
     * Position in milliseconds to seek to after the next start; it only takes effect while
     * isChangeQuality is true, and videoStart clears that flag.
     */
    private long changePos;
    private boolean isChangeQuality;
    private boolean useVideoSize;
    private boolean isVertical;
    private String currentQuality;
    private Video video;
    private long clickStartPlayTime = 0;
    protected long mStartRequestUrlTime = 0;
    protected long mStartBuffTotalTime = 0;
    protected long mGetPlayUrlTime = 0;
    protected long mRealPlayStartTime = 0;
    protected long mRealPlayedTime = 0;
    /**
     * Played time summed over pause/resume segments, while mRealPlayedTime holds only the latest
     * segment.
     */
    private long playRealTime;
    protected int mBufferCount = 0;
    protected long mBufferStartTime = 0;
    protected long mBufferTotalTime = 0;
    protected long mFirstPreparedTime = 0;
    protected long mBufferDownFullTime = 0;
    private long startFirstPreparedTime;
    private long startFullBufferTime;
    private int mCurrentBufferPercentage;
    private long lastSendTime;
    private CallbackRequest<String> dataFetcher;
    private int errorCode;
    private String errorDesc;
    /**
     * Set to 1 only when a local file is found; clear() does not reset it, so it keeps that value
     * for later online loads.
     */
    private int onlinePlay;
    /**
     * Set by seekTo and cleared on seek completion; buffering events that arrive while it is set
     * are not counted as stalls.
     */
    private boolean misUserSeek;
    public static final String VIDEO_TYPE_BY_VID = "8";
    private long firstPreparedTime;
    /**
     * Reset to false each time the load runner runs, so every new player may send one log.
     */
    private boolean haveSenLog;
    private long fullBufferTime;
    private VideoListener mvideoListener;
    private String httpUrl;

    public KwVideoPlayer(@NonNull Context context) {
        this(context, null);
    }

    public KwVideoPlayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here, so code and XML inflation get the same black background and
     * TextureView.
     */
    public KwVideoPlayer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LogManager.info(TAG, "init");
        mContext = context;
        setBackgroundColor(Color.BLACK);
        createSurfaceView();
    }

    /**
     * The TextureView goes in at index 0, below any later children, filling the frame until
     * changeVideoSize gives it the video's proportions.
     */
    private void createSurfaceView() {
        LogManager.info(TAG, "createSurfaceView");
        mSurfaceView = new TextureView(mContext);
        mSurfaceView.setSurfaceTextureListener(this);
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
        addView(mSurfaceView, 0, params);
    }

    @Override
    public void playVideo(Video video) {
        LogManager.info(TAG, "playVideo----------------------");
        if (null != video) {
            this.video = video;
            this.video.setLastPlayTime(System.currentTimeMillis());
            currentQuality = video.getQuality();
            playVideo(video, currentQuality);
        }
    }

    /**
     * Requires this.video to be set, since it is dereferenced at once. The old player is released
     * first; if the surface is not ready, onSurfaceTextureAvailable will call urlPrepare later.
     */
    private void playVideo(Video video, String sylaLiaType) {
        LogManager.info(TAG, "playVideo video:" + video.getName() + " id:" + video.getId());
        release();

        isTargetNoPlay = false;
        if (!issurfaceCreated) {
            return;
        }
        urlPrepare();
    }

    @Override
    public void reLoad(boolean isPlay, long changePos) {
        LogManager.info(TAG, "reLoad isPlay:" + isPlay);
        // reset reuses the same player; load releases it before creating a new one.
        reset();
        if (isPlay) {
            isTargetNoPlay = false;
        } else {
            isTargetNoPlay = true;
        }
        if (changePos > 0) {
            this.changePos = changePos;
            isChangeQuality = true;
        }
        try {
            load();

        } catch (IOException e) {
            LogManager.logThrowable(TAG, e);
        }
    }


    @Override
    public void changeQuality(MVSylalia.Quality quality, long changePos) {
        if (changePos > 0) {
            this.changePos = changePos;
        } else {
            this.changePos = getCurrentPosition();
        }
        isChangeQuality = true;
        currentQuality = quality.getName();
        playVideo(video, currentQuality);
    }

    /**
     * Called once per resolved URL, either directly or from the fetch callback, and ends by
     * loading the player.
     */
    private void prepare(String path) {

        LogManager.info(TAG, "设置播放地址" + video.getName() + " id:" + video.getId());

        // clear() zeroes mGetPlayUrlTime in urlPrepare, so only the first prepare after a new
        // request measures how long the URL took to obtain.
        if (clickStartPlayTime > 0 && mGetPlayUrlTime <= 0) {
            mGetPlayUrlTime = System.currentTimeMillis() - clickStartPlayTime;
            // A result under 1 ms, such as a local file found at once, is recorded as 50 instead
            // of 0.
            if (mGetPlayUrlTime < 1) {
                mGetPlayUrlTime = 50L;
            }
            LogManager.info(TAG, "播放地址获取耗时:" + mGetPlayUrlTime + " ms");
        }

        // Only on device type 1 with HTTPS enabled: installs the factory and verifier as
        // process-wide defaults for every HttpsURLConnection, and only when both are non-null.
        if (AppConfig.isHttpsEnabled() && AppConfig.getDeviceType() == 1) {
            long dt = System.currentTimeMillis();
            SSLSocketFactory factory = SslFactories.getSocketFactory();
            HostnameVerifier verifier = KwMediaHttpsUtils.getHostnameVerifier();
            LogManager.info(TAG, "getSSLSessionFactory dt: " + (System.currentTimeMillis() - dt));
            if (factory != null && verifier != null) {
                HttpsURLConnection.setDefaultSSLSocketFactory(factory);
                HttpsURLConnection.setDefaultHostnameVerifier(verifier);
                LogManager.info(TAG, "setDefaultSSLSocketFactory");
            }
        }

        if (AppConfig.isHttpsEnabled()) {
            httpUrl = path;
        } else {
            httpUrl = path.replace("https://", "http://");
        }
        LogManager.info(TAG, "prepare url:" + httpUrl);

        // The single-argument setPath stores null headers, so setDataSource gets none.
        setPath(httpUrl);
        try {
            load();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the per-attempt metrics and the pending runner. firstPreparedTime, fullBufferTime,
     * onlinePlay and haveSenLog are left as they are.
     */
    private void clear() {
        initLoadVideoAction = null;
        clickStartPlayTime = 0;
        mStartRequestUrlTime = 0;
        mStartBuffTotalTime = 0;
        mGetPlayUrlTime = 0;
        mRealPlayStartTime = 0;
        mRealPlayedTime = 0;
        mBufferCount = 0;
        mBufferStartTime = 0;
        mBufferTotalTime = 0;
        mFirstPreparedTime = 0;
        mBufferDownFullTime = 0;
        errorCode = 0;
        errorDesc = "";
        playRealTime = 0;
        misUserSeek = false;
    }

    /**
     * Runs from playVideo once the surface exists and from onSurfaceTextureAvailable. With a null
     * video it only clears the metrics and stamps the start time.
     */
    private void urlPrepare() {
        LogManager.info(TAG, "urlPrepare");
        clear();
        clickStartPlayTime = System.currentTimeMillis();

        if (null != video) {

            // Marks the start of URL resolution; the render-start handler subtracts it to get the
            // startup delay.
            mStartRequestUrlTime = System.currentTimeMillis();
            // 获取本地歌曲路径
            String localPath = ((VideoDownloadManagerImpl) VideoDownloadManagerProvider.getInstance())
                    .getVideoUrl(DownloadTaskMapper.fromVideo(video));

            // The cast requires the provider to return VideoDownloadManagerImpl, otherwise a
            // ClassCastException escapes. A local file skips both network paths.
            if (FileUtils.fileExists(localPath)) {
                LogManager.info(TAG, "找到本地文件: " + video);
                onlinePlay = 1;
                prepare(localPath);
                return;
            }

            // 类型为7或8时需先请求播放链接
            if ("7".equals(video.getType()) || "8".equals(video.getType())) {
                LogManager.info(TAG, "开始请求视频链接");
                // The request carries the current quality and the lastPlayTime stamp so the reply
                // can be matched to this call.
                final SylaLiaParams param = new SylaLiaParams();
                param.setId(video.getId());
                param.setQuality(currentQuality);
                param.setType(video.getType());
                param.setLastPlayTime(video.getLastPlayTime());
                dataFetcher = new CallbackRequest<String>(param);
                dataFetcher.setHandler(handler);
                dataFetcher.setResultCallback(new ResultCallback<String>() {
                    @Override
                    public void onResult(int errcode, String errmsg, String text, String result) {
                        // Success needs error code 0 and a non-empty body; anything else goes to
                        // the failure branch.
                        if (errcode == 0 && !TextUtils.isEmpty(result)) {
                            LogManager.info(TAG, "prepare 视频链接 请求成功");

                            long lastPlayTime = video.getLastPlayTime();
                            // A body of the form "url,stamp" is split at the first comma:
                            // "u,12345" gives URL "u" and stamp 12345, and an unparsable stamp
                            // becomes 0. A body without a comma is used whole, and the stamp stays
                            // equal to the video's.
                            if (!TextUtils.isEmpty(result) && result.contains(",")) {
                                String playurl = result.substring(0, result.indexOf(","));

                                lastPlayTime = StringUtils.parseLongOrZero(result.substring(result.indexOf(",") + 1, result.length()));
                                LogManager.info(TAG, "prepare 视频链接 url:" + playurl + " lastPlayTime:" + lastPlayTime);
                                result = playurl;
                            }
                            // A different stamp means playVideo ran again after this request, so
                            // this reply is dropped and the newer request decides.
                            if (lastPlayTime != video.getLastPlayTime()) {
                                LogManager.info(TAG, "请求返回链接和当前不是同一个 不执行");
                                return;
                            } else {
                                prepare(result);
                            }
                        } else {
                            LogManager.info(TAG, "prepare 视频链接 请求失败");
                            // Keeps the fetch error for sendLog and hands the listener the
                            // URL-encoded request parameters.
                            errorCode = errcode;
                            errorDesc = errmsg;
                            if (mvideoListener != null) {
                                mvideoListener.onFetchResUrlError(UrlEncoder.encodeParams(param), errcode, errmsg);
                            }
                            sendLog();
                        }
                    }
                });
                dataFetcher.execute();
            } else {
                LogManager.info(TAG, "prepare 视频链接");
                // Other types play the video's own URL, with the temp directory appended as
                // parameters by UrlUtil.
                String httpUrl = UrlUtil.appendParams(video.getUrl(), PathManager.getTempDir());
                prepare(httpUrl);
            }
        }
    }


    /**
     * Always rebuilds the runner; while isTargetNoPlay is set it is left pending for continuePlay,
     * otherwise it runs at once.
     */
    private void load() throws IOException {
        LogManager.info(TAG, "load-isTargetNoPlay:" + isTargetNoPlay);
        initLoadVideoAction = () -> {
            try {
                // The runner clears its own reference first, so continuePlay cannot run it a
                // second time.
                initLoadVideoAction = null;

                haveSenLog = false;
                // Any earlier player is released here on the calling thread before the new one is
                // made; release() instead hands this work to a pool thread.
                if (mMediaPlayer != null) {
                    mMediaPlayer.release();
                }
                mMediaPlayer = createPlayer();
                // Listeners are attached before setDataSource and prepareAsync, so the prepared
                // and error callbacks are not missed.
                setListener(mMediaPlayer);
                // 设置播放地址
                mMediaPlayer.setDataSource(mContext, Uri.parse(mPath), mHeader);
                // Set the surface.
                mMediaPlayer.setSurface(surface);
                //开始缓存时间
                startFullBufferTime = System.currentTimeMillis();
                //开始首次缓存时间
                startFirstPreparedTime = System.currentTimeMillis();

                // Prepare the player.
                LogManager.info(TAG, "prepareAsync" + video.getName() + " id:" + video.getId());
                mMediaPlayer.prepareAsync();
            } catch (Exception e) {
                // Any setup failure reaches the listener as error 5001 with extra -1. The player
                // passed may be null or only partly set up.
                LogManager.debug(TAG, "initLoadVideoAction-e:" + e + " msg:" + e.getLocalizedMessage());
                if (mvideoListener != null) {
                    mvideoListener.onError(mMediaPlayer, 5001, -1);
                }
            }
        };
        if (isTargetNoPlay) {
            return;
        }
        initLoadVideoAction.run();
        initLoadVideoAction = null;
    }

    /**
     * Sizes the TextureView to fit the view's bounds while keeping the video's aspect ratio,
     * unless useVideoSize asks for raw pixels. The orientation comes from isVertical, not from
     * which side of the view is longer.
     */
    private void changeVideoSize(int videoWidth, int videoHeight) {
        int width = getWidth();
        int height = getHeight();
        int max = Math.max(width, height);
        int min = Math.min(width, height);
        // Before layout the view has zero size, so it returns and leaves the current layout params
        // in place.
        if (max == 0 || min == 0) {
            return;
        }

        LogManager.info(TAG, "changeVideoSize videoWidth :" + videoWidth + ", videoHeight : " + videoHeight);
        LogManager.info(TAG, "changeVideoSize useVideoSize: " + useVideoSize + ", isVertical: " + isVertical + ", width : " + max + ", height : " + min);
        if (!useVideoSize) {
            // Vertical example: view 1080x1920, video 1920x1080, ratio 1.778 ≥ 0.5625, so width
            // 1080 and height 1080/1.778 = 607.
            float videoRatio = SafeMathUtils.safeDivideFloat(videoWidth, videoHeight);
            if (isVertical) {
                int playWidth = min;
                int playHeight = max;
                if (videoRatio >= SafeMathUtils.safeDivideFloat(min, max)) {
                    //以宽为准
                    playWidth = min;
                    playHeight = (int) SafeMathUtils.safeDivideFloat(min, videoRatio);
                } else {
                    //以高为准
                    playWidth = (int) (max * videoRatio);
                    playHeight = max;
                }
                videoWidth = playWidth;
                videoHeight = playHeight;
            } else {
                int playWidth = max;
                int playHeight = min;
                // Landscape example: view 1920x1080, video 640x480, ratio 1.333 < 1.778, so height
                // 1080 and width 1080*1.333 = 1440.
                if (videoRatio >= SafeMathUtils.safeDivideFloat(max, min)) {
                    playWidth = max;
                    playHeight = (int) SafeMathUtils.safeDivideFloat(max, videoRatio);
                } else {
                    playWidth = (int) (min * videoRatio);
                    playHeight = min;
                }
                videoWidth = playWidth;
                videoHeight = playHeight;
            }
        }
        LogManager.info(TAG, "changeVideoSize videoWidth :" + videoWidth + ", videoHeight : " + videoHeight);
        // The computed size is centred in the frame. With useVideoSize it is the decoder's width
        // and height unchanged.
        mSurfaceView.setLayoutParams(new LayoutParams(videoWidth, videoHeight, Gravity.CENTER));
    }

    @Override
    public void release() {
        isTargetNoPlay = true;
        initLoadVideoAction = null;
        LogManager.info(TAG, "release 释放资源");
        //手动终端播放才发送日志
        if (mRealPlayStartTime > 0) {
            mRealPlayedTime = System.currentTimeMillis() - mRealPlayStartTime;
            mRealPlayStartTime = 0;
            playRealTime += mRealPlayedTime;
            sendLog();
        }

        // The field is cleared first so getters and callbacks on this view see no player at once,
        // while the local copy keeps the old player for the background job.
        IMediaPlayer tempMediaPlayer = mMediaPlayer;
        mMediaPlayer = null;

        // Listeners and surface are detached on this thread, so the old player no longer calls
        // this view's handlers while it stops in the background.
        if (tempMediaPlayer != null) {
            tempMediaPlayer.setOnSeekCompleteListener(null);
            tempMediaPlayer.setOnCompletionListener(null);
            tempMediaPlayer.setOnInfoListener(null);
            tempMediaPlayer.setOnPreparedListener(null);
            tempMediaPlayer.setOnBufferingUpdateListener(null);
            tempMediaPlayer.setOnErrorListener(null);
            try {
                tempMediaPlayer.setSurface(null);
            } catch (Exception ignored) {
            }
        }
        if (tempMediaPlayer != null) {
            KwThreadPool.runThread(KwThreadPool.JobType.IMMEDIATELY, new Runnable() {
                @Override
                public void run() {
                    LogManager.info(TAG, "tempMediaPlayer 释放资源");
                    tempMediaPlayer.stop();
                    tempMediaPlayer.release();
                }
            });
        }
        // Cancels an outstanding link request and drops it, so the next sendLog has no fetch
        // result to report.
        if (dataFetcher != null) {
            dataFetcher.cancel();
            dataFetcher = null;
        }
    }

    @Override
    public void continuePlay() {
        // 防止pause的时候还没initaction执行
        isTargetNoPlay = false;
        mRealPlayStartTime = System.currentTimeMillis();
        mRealPlayedTime = 0;

        if (initLoadVideoAction != null) {
            LogManager.debug(TAG, "continuePlay-initaction");
            initLoadVideoAction.run();
        } else {
            videoStart();
        }
    }

    @Override
    public void pause() {
        LogManager.info(TAG, "pause");
        isTargetNoPlay = true;

        IMediaPlayer mediaPlayerImpl = mMediaPlayer;
        if (mediaPlayerImpl != null) {
            mediaPlayerImpl.pause();
        }
        if (mRealPlayStartTime > 0) {
            mRealPlayedTime = System.currentTimeMillis() - mRealPlayStartTime;
            mRealPlayStartTime = 0;
            playRealTime += mRealPlayedTime;
        }
    }

    @Override
    public void stop() {
        isTargetNoPlay = true;
        LogManager.info(TAG, "stop" + (mMediaPlayer != null));
        IMediaPlayer mediaPlayerImpl = mMediaPlayer;
        if (mediaPlayerImpl != null) {
            mediaPlayerImpl.stop();
        }
    }

    @Override
    public void reset() {
        isTargetNoPlay = false;
        initLoadVideoAction = null;
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
        }
    }

    @Override
    public void setStyle(boolean useVideoSize, boolean isVertical, int defaultWidth, int defaultHeight) {
        this.useVideoSize = useVideoSize;
        this.isVertical = isVertical;
    }

    @Override
    public void setVideoListener(VideoListener listener) {
        mvideoListener = listener;
    }

    /**
     * Wires every callback of a newly created player; the handlers share this view's timing fields
     * and forward each event to mvideoListener.
     */
    private void setListener(IMediaPlayer mediaPlayerImpl) {
        //预备播放
        mediaPlayerImpl.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                LogManager.info(TAG, "onPrepared" + issurfaceCreated);
                // Once the surface is gone the prepared player is neither sized nor started.
                if (!issurfaceCreated) {
                    return;
                }
                // Preparation opens the first played-time segment; firstPreparedTime is the delay
                // since the runner called prepareAsync.
                mRealPlayStartTime = System.currentTimeMillis();
                mRealPlayedTime = 0;
                if (startFirstPreparedTime > 0) {
                    firstPreparedTime = System.currentTimeMillis() - startFirstPreparedTime;
                }

                // The size is set before start, so the first frame already appears in its final
                // proportions.
                changeVideoSize(mediaPlayerImpl.getVideoWidth(), mediaPlayerImpl.getVideoHeight());
                if (mvideoListener != null) {
                    mvideoListener.onPrepared();
                }
                videoStart();
            }
        });

        mediaPlayerImpl.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(IMediaPlayer mp, int percent) {
                mCurrentBufferPercentage = percent;
                // Percentages above 98 count as fully buffered, and each such update rewrites the
                // time: 99% reported 4000 ms after load gives 4000.
                if (mCurrentBufferPercentage > 98 && startFullBufferTime > 0) {
                    fullBufferTime = System.currentTimeMillis() - startFullBufferTime;
                }
                if (mvideoListener != null) {
                    mvideoListener.onBufferingUpdate(percent);
                }
            }
        });
        //结束播放
        mediaPlayerImpl.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                if (mvideoListener != null) {
                    mvideoListener.onCompletion();
                }
                // The segment up to completion is added before the log is sent.
                if (mRealPlayStartTime > 0) {
                    mRealPlayedTime = System.currentTimeMillis() - mRealPlayStartTime;
                    playRealTime += mRealPlayedTime;
                }
                LogManager.info(TAG, "播放完成 sendPlayLog");
                sendLog();
                // Zeroed after sending so a later clamp or log does not reuse this segment's
                // length.
                mRealPlayedTime = 0;
            }
        });

        mediaPlayerImpl.setOnSeekCompleteListener(new IMediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(IMediaPlayer mp) {
                LogManager.error(TAG, "IMediaPlayer: onSeekComplete");
                if (mvideoListener != null) {
                    mvideoListener.onSeekComplete();
                }
                misUserSeek = false;
            }
        });

        mediaPlayerImpl.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) throws IOException {
                LogManager.info(TAG, "onError");
                if (mvideoListener != null) {
                    mvideoListener.onError(mp, what, extra);
                }
                errorCode = what;
                errorDesc = "播放器加载失败";
                sendLog();
                return true;
            }
        });

        mediaPlayerImpl.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) throws IOException {
                if (mvideoListener != null) {
                    mvideoListener.onInfo(mp, what, extra);
                }

                LogManager.info(TAG, "IMediaPlayer:" + what + "--" + (what == 3));
                //开始渲染视频
                if (what == 3) {
                    if (mvideoListener != null) {
                        mvideoListener.onStartPlaying();
                    }
                    mStartBuffTotalTime = System.currentTimeMillis() - mStartRequestUrlTime;
                } else if (what == 701) {
                    //BUFFER_START
                    if (mvideoListener != null) {
                        mvideoListener.onBufferStart();
                    }
                    // Buffering caused by a seek neither raises mBufferCount nor starts a timer.
                    if (misUserSeek) {
                        LogManager.info(TAG, "第" + mBufferCount + "次缓冲是用户手动拖动引发，不开始记录");
                    } else {
                        mBufferCount++;
                        //时间
                        mBufferStartTime = System.currentTimeMillis();
                        LogManager.info(TAG, "第" + mBufferCount + "次缓冲开始于：" + mBufferStartTime);
                    }
                } else if (what == 702) {
                    //BUFFER_END
                    if (mvideoListener != null) {
                        mvideoListener.onBufferEnd();
                    }
                    if (misUserSeek) {
                        LogManager.info(TAG, "第" + mBufferCount + "次缓冲是用户手动拖动引发，不记录到日志中");
                    } else if (mBufferStartTime > 0) {
                        long duration = System.currentTimeMillis() - mBufferStartTime;
                        mBufferTotalTime += duration;
                        mBufferStartTime = 0;
                        LogManager.info(TAG, mBufferCount + "次缓冲时间：" + duration + "毫秒，总缓冲时间：" + mBufferTotalTime + "毫秒");
                    }
                }
                return true;
            }
        });
    }


    @Override
    public long getCurrentPosition() {
        IMediaPlayer mediaPlayerImpl = mMediaPlayer;
        if (mediaPlayerImpl != null) {
            return mediaPlayerImpl.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public long getDuration() {
        IMediaPlayer mediaPlayerImpl = mMediaPlayer;
        if (mediaPlayerImpl != null) {
            return mediaPlayerImpl.getDuration();
        }
        return 0;
    }

    @Override
    public int getBufferPercentage() {
        if (mMediaPlayer != null) {
            return mCurrentBufferPercentage;
        }
        return 0;
    }

    /**
     * Called from onPrepared and continuePlay. A pending quality-change seek runs right after
     * start, and seekTo marks it as a user seek so its buffering is not counted.
     */
    private void videoStart() {
        LogManager.info(TAG, "VideoStart " + (mMediaPlayer != null) + " isTargetNoPlay:" + isTargetNoPlay);
        if (isTargetNoPlay) {
            return;
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
            if (isChangeQuality) {
                isChangeQuality = false;
                seekTo(changePos);
            }
        }
    }

    @Override
    public boolean isPlaying() {
        IMediaPlayer mediaPlayerImpl = mMediaPlayer;
        if (mediaPlayerImpl != null) {
            return mediaPlayerImpl.isPlaying();
        }
        return false;
    }


    /**
     * The MediaCodec choice is fixed when the player is created, so setEnableMediaCodec affects
     * only the next load.
     */
    private IMediaPlayer createPlayer() {
        LogManager.info(TAG, "createPlayer");
        IMediaPlayer mediaPlayer = VideoPlayerFactory.createPlayer(mEnableMediaCodec);
        return mediaPlayer;
    }

    public void setEnableMediaCodec(boolean enable) {
        mEnableMediaCodec = enable;
    }

    private void setPath(String path) {
        setPath(path, null);
    }

    private void setPath(String path, Map<String, String> headers) {
        mPath = path;
        mHeader = headers;
    }

    @Override
    public void seekTo(long msc) {
        IMediaPlayer mediaPlayerImpl = mMediaPlayer;
        if (mediaPlayerImpl != null) {
            mediaPlayerImpl.seekTo(msc);
            misUserSeek = true;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        LogManager.info(TAG, "onSurfaceTextureAvailable");
        surface = new Surface(surfaceTexture);
        if (mvideoListener != null) {
            mvideoListener.onSurfaceCreated();
        }
        issurfaceCreated = true;
        urlPrepare();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        LogManager.info(TAG, "onSurfaceTextureSizeChanged");
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        LogManager.info(TAG, "onSurfaceTextureDestroyed");
        issurfaceCreated = false;
        IMediaPlayer mediaPlayerImpl = mMediaPlayer;
        if (mediaPlayerImpl != null) {
            try {
                mediaPlayerImpl.setSurface(null);
            } catch (Exception ignored) {
            }
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        // Returning true tells TextureView to release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    /**
     * At most once per load. The played times are clamped to duration and position, then a
     * key:value record joined by "|" goes to the realtime log.
     */
    private void sendLog() {
        if (haveSenLog) {
            LogManager.error("videoPlayLog", "已经发送过一次了");
            return;
        }
        if (video == null) {
            LogManager.error("videoPlayLog", "video == null");
            return;
        }
        // Example: duration 60000, position 20000, segment 25000 give 20000. Without a player both
        // read 0, so the times clamp to 0.
        if (mRealPlayedTime > getDuration()) {
            mRealPlayedTime = getDuration();
        }
        if (mRealPlayedTime > getCurrentPosition()) {
            mRealPlayedTime = getCurrentPosition();
        }
        if (playRealTime > getCurrentPosition()) {
            playRealTime = getCurrentPosition();
        }
        // Set before the record is built, so a second trigger such as an error after completion is
        // skipped.
        haveSenLog = true;
        LogManager.error("videoPlayLog", "片段启动播放时间:" + mStartBuffTotalTime + ",歌曲地址:" + httpUrl + ",缓冲次数:" +
                mBufferCount + ",缓冲时长和:" + mBufferTotalTime + ",一次真实播放时长:" + mRealPlayedTime + "，请求防盗链时间：" + mGetPlayUrlTime + "，最后播放位置" + getCurrentPosition()
                + "，ERROR_CODE" + errorCode + ",真实播放时长:" + playRealTime + "首次preparetime：" + firstPreparedTime + "缓冲完整时间：" + fullBufferTime);

        lastSendTime = System.currentTimeMillis();
        HttpResult result = null;
        if (dataFetcher != null) {
            result = dataFetcher.getLastResult();
        }
        int song2Download = 2;
        // Stalls are capped at 3, and the cap is written back into the field itself.
        if (mBufferCount > 3) {
            mBufferCount = 3;
        }

        StringBuilder sb = new StringBuilder(2048);
        sb.append("T:").append(2);
        sb.append("|SUBTYPE:").append(video.getType());
        sb.append("|DELAY:").append(mStartBuffTotalTime);
        sb.append("|RPT:").append(mRealPlayedTime);
        sb.append("|BLKCNT:").append(mBufferCount);
        sb.append("|BLKTIME:").append(mBufferTotalTime);
        sb.append("|BUFFERPERCENTAGE:").append(mCurrentBufferPercentage);
        sb.append("|GET_URL_TIME:").append(mGetPlayUrlTime);
        sb.append("|NA:").append(video.getName());
        sb.append("|AR:").append(video.getArtist() != null ? video.getArtist() : "");
        sb.append("|AL:").append(video.getName());
        sb.append("|RID:").append(video.getId());
        sb.append("|DUR:").append(video.getDuration());
        sb.append("|PT:").append(mRealPlayedTime);
        sb.append("|END_POSITION:").append(getCurrentPosition());
        sb.append("|CACHE:").append(onlinePlay);
        sb.append("|SONGTYPE:").append(onlinePlay);
        sb.append("|DOWNTIME:").append(fullBufferTime);
        sb.append("|FIRST_BLKTIME:").append(firstPreparedTime);
        sb.append("|DOWNLOAD:").append(song2Download);
        sb.append("|CTYPE:").append("song2");

        // With a fetch result the record adds its HTTP details; SERVERIP prefers the result's
        // server IP and falls back to its host IP.
        if (result != null) {
            sb.append("|ERROR_CODE:").append(errorCode == 0 ? 0 : -1);
            sb.append("|SUBCODE:").append(errorCode);
            sb.append("|ERROR_DESC:").append(errorDesc);
            sb.append("|EXCEPTION_TYPE:").append(result.exceptionType);
            String httpHost = HttpUtil.getHost2(result.url);

            sb.append("|HTTPHOST:").append(httpHost);
            sb.append("|HTTPCODE:").append(result.httpCode);
            sb.append("|RESPONSE_CODE:").append(result.responseCode);
            sb.append("|CONTENT_TYPE:").append(result.contentType);
            sb.append("|COMPONENT_TYPE:").append(result.componentType);

            sb.append("|HOSTIP:").append(result.hostIp);
            if (TextUtils.isEmpty(result.serverIp) && TextUtils.isEmpty(result.hostIp)) {
                result.serverIp = "";
            }
            sb.append("|SERVERIP:").append(!TextUtils.isEmpty(result.serverIp) ? result.serverIp : result.hostIp);
            sb.append("|HTTPURL:").append(result.url);
            sb.append("|VIDEOUrl:").append(httpUrl);
        } else {
            // Without a fetch result the HTTP and response codes are written as 0, and the URL
            // only when one was resolved.
            sb.append("|ERROR_CODE:").append(errorCode == 0 ? 0 : -1);
            sb.append("|SUBCODE:").append(errorCode);
            int httpCode = 0;
            int responseCode = 0;
            sb.append("|HTTPCODE:").append(httpCode);
            sb.append("|RESPONSE_CODE:").append(responseCode);
            if (!TextUtils.isEmpty(httpUrl)) {
                sb.append("|HTTPURL:").append(httpUrl);
            }
        }

        int version = 1;
        // A fixed trailing "|1:1" field closes every record.
        sb.append("|").append(version).append(":").append(1);

        // Sent under the PLAY_MUSIC log type; LogFilter decides whether it actually goes out.
        LogFilter.sendRealtimeLogIfAllowed(LogDef.LogType.PLAY_MUSIC.name(), sb.toString(), 0);
    }

    /**
     * Callbacks come from the player listeners, the load runner and the link request. onError may
     * get a null player on the 5001 setup-failure path, and onFetchResUrlError gets the encoded
     * request parameters.
     */
    public interface VideoListener {
        void onPrepared();

        void onStartPlaying();

        void onSurfaceCreated();

        void onCompletion();

        void onBufferStart();

        void onBufferEnd();

        void onBufferingUpdate(int percent);

        void onSeekComplete();

        void onError(@Nullable IMediaPlayer mp, int what, int extra);

        void onInfo(IMediaPlayer mp, int what, int extra);

        void onFetchResUrlError(@Nullable String params, int errcode, @Nullable String errmsg);
    }
}
