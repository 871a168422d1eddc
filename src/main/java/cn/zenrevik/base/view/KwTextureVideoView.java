/*
 * Shows video through a TextureView that fills this FrameLayout. When the texture becomes
 * available, it is wrapped in a Surface, the listener is told, and load builds a fresh
 * VideoMediaPlayer with listeners, surface and the current Video, then prepares it asynchronously.
 * Once prepared, the TextureView is resized from the video size and the style set by setStyle, and
 * playback starts. currentpos is shared by start, pause, stop and the callbacks: -1 means start
 * must reload, and any other value means start resumes the existing player.
 */
package cn.zenrevik.base.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.player8.VideoMediaPlayer;

import cn.zenrevik.base.bean.video.Video;

import java.util.Map;

public class KwTextureVideoView extends FrameLayout implements TextureView.SurfaceTextureListener {
    private TextureView mSurfaceView;
    /**
     * Set once a Surface exists; start does nothing until then.
     */
    private boolean issurfaceCreated;
    private VideoMediaPlayer mMediaPlayer = null;
    private String TAG = "KwTextureVideoView";

    private boolean useVideoSize;
    private boolean isVertical;
    /**
     * Width and Height bound the area changeVideoSize fits the video into; zero in either skips
     * resizing.
     */
    private int Width;
    private int Height;
    private Surface surface;
    private Handler handler = new Handler();
    private String mPath;
    private Map<String, String> mHeader;
    private Context mContext;
    private VideoListener mvideoListener;
    private int mCurrentBufferPercentage;
    /**
     * Only whether this equals -1 is read, by start; the saved value is not used to seek.
     */
    private long currentpos = -1;
    private Video video;

    public KwTextureVideoView(@NonNull Context context) {
        this(context, (AttributeSet) null);
    }

    public KwTextureVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KwTextureVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        this.setBackgroundColor(Color.BLACK);
        this.createSurfaceView();
        final AudioManager mAudioManager = (AudioManager) mContext.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }


    private void createSurfaceView() {
        mSurfaceView = new TextureView(mContext);
        // The TextureView fills the parent until changeVideoSize replaces its layout params after
        // prepare.
        mSurfaceView.setSurfaceTextureListener((TextureView.SurfaceTextureListener) this);
        FrameLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
        addView(mSurfaceView, 0, lp); //这里要放到最底下

    }

    private VideoMediaPlayer createPlayer() {
        VideoMediaPlayer mediaPlayer = new VideoMediaPlayer();
        return mediaPlayer;
    }

    private void setListener(MediaPlayer mediaPlayer) {
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                Log.e(TAG, "onPrepared");
                // The view is resized before the listener hears onPrepared and before playback
                // starts.
                changeVideoSize(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
                if (mvideoListener != null) {
                    mvideoListener.onPrepared();
                }
                videoStart();
            }
        });
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                mCurrentBufferPercentage = percent;
                if (mvideoListener != null) {
                    mvideoListener.onBufferingUpdate(percent);
                }
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                currentpos = -1;
                if (mvideoListener != null) {
                    mvideoListener.onCompletion();
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.e(TAG, "onError");
                currentpos = -1;
                if (mvideoListener != null) {
                    mvideoListener.onError(mp, what, extra);
                }
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (mvideoListener != null) {
                    mvideoListener.onInfo(mp, what, extra);
                }
                return true;
            }
        });
    }


    private void videoStart() { //在设置完surface后执行
        Log.e(TAG, "VideoStart");
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
        }
    }

    /**
     * Returns the last percent reported by the buffering callback, or 0 when no player exists.
     */
    public int getBufferPercentage() {
        if (mMediaPlayer != null) {
            return mCurrentBufferPercentage;
        }
        return 0;
    }

    public long getCurrentPosition() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    public long getDuration() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.getDuration();
        }
        return 0;
    }

    public boolean isPlaying() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.isPlaying();
        }

        return false;
    }

    /**
     * Needs surface from onSurfaceTextureAvailable, which start checks through issurfaceCreated.
     * The old player is stopped and released first so only the new one holds the surface, and
     * every listener is attached before prepareAsync.
     */
    public void load() {
        Log.e(TAG, "load");
        currentpos = -1;
        if(mMediaPlayer != null){
            mMediaPlayer.stop();
            mMediaPlayer.release();
        }
        mMediaPlayer = createPlayer();
        setListener(mMediaPlayer);
        mMediaPlayer.setSurface(surface);
        mMediaPlayer.setVideo(video);
        mMediaPlayer.prepareAsync();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        Log.e("KwVideoPlayer", "onSurfaceTextureAvailable");
        this.surface = new Surface(surface);
        // The listener runs before load, so a setVideo call made inside it supplies the video that
        // load plays.
        if(mvideoListener != null){
            mvideoListener.onSurfaceCreated();
        }
        issurfaceCreated = true;
        load();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        Log.e("KwVideoPlayer", "onSurfaceTextureSizeChanged");
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        Log.e("KwVideoPlayer", "onSurfaceTextureDestroyed");
        // Stopping clears currentpos, so the next start builds a new player. Returning false tells
        // TextureView not to release the SurfaceTexture itself.
        stop();
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    public void pause() {
        if (mMediaPlayer != null) {
            // Recording a position other than -1 makes the next start resume this player rather
            // than reload.
            currentpos = mMediaPlayer.getCurrentPosition();
            mMediaPlayer.pause();
        }
    }

    public void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            // Clearing the field makes the getters return their 0 or false defaults afterwards.
            mMediaPlayer = null;
        }
        mContext = null;
    }

    public void reset() {
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
        }

    }

    public void seekTo(int position) {
        if (mMediaPlayer != null) {
            mMediaPlayer.seekTo(position);
        }

    }

    public void setPath(String path) {
        setPath(path, null);
    }

    public void setStyle(boolean useVideoSize, final boolean isVertical, final int Width, final int Height) {
        this.useVideoSize = useVideoSize;
        this.isVertical = isVertical;
        this.Width = Width;
        this.Height = Height;
    }

    public void setPath(String path, Map<String, String> header) {
        mPath = path;
        mHeader = header;
    }

    public void setVideo(Video video) {
        this.video = video;
    }

    public void start() {
        Log.e(TAG, "issurfaceCreated:" + issurfaceCreated);
        if (!issurfaceCreated) return;
        // For example, after pause currentpos holds a position such as 12000, so playback resumes.
        // After stop, completion or an error it is -1, and a new player is created.
        if (mMediaPlayer == null || currentpos == -1) {
            load();
        } else {
            continuePlay();
        }
    }

    public void stop() {
        currentpos = -1;
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
        }
    }

    private void continuePlay() {
        videoStart();
    }

    /**
     * With useVideoSize the video's own pixel size is used unchanged. Otherwise the video is
     * fitted inside the box while keeping its aspect ratio. For example, in landscape with Width
     * 1920, Height 1080 and a 640x480 video, 1.333 is below 1.777, so the result is 1440x1080.
     * When isVertical is set, the box is Height wide and Width tall.
     */
    private void changeVideoSize(int vWidth, int vHeight) {
        if (Width == 0 || Height == 0) return;
        Log.e(TAG, "changeVideoSize useVideoSize:" + useVideoSize + "isVertical:" + isVertical + "Width:" + Width + "Height" + Height);
        if (!useVideoSize) {
            float videoProportion = (float) vWidth / (float) vHeight;
            if (isVertical) {
                // 竖屏时宽高互换
                int sco = Height;
                int Screen = Width;
                float scrProportion = (float) sco / (float) Screen;
                if (videoProportion >= scrProportion) {
                    // 视频比例更宽：保持宽度不变，按比例计算高度
                    vWidth = sco;
                    vHeight = (int) ((sco / videoProportion));
                } else {
                    // 视频比例更窄：保持高度不变，按比例计算宽度
                    vWidth = (int) ((Screen * videoProportion));
                    vHeight = Screen;
                }
            } else {
                //横屏
                int sco = Width;
                int Screen = Height;
                float scrProportion = (float) sco / (float) Screen;
                if (videoProportion >= scrProportion) {
                    // 视频比例更宽：保持宽度不变，按比例计算高度
                    vWidth = sco;
                    vHeight = (int) ((sco / videoProportion));
                } else {
                    // 视频比例更窄：保持高度不变，按比例计算宽度
                    vWidth = (int) ((Screen * videoProportion));
                    vHeight = Screen;
                }
            }
        }

        mSurfaceView.setLayoutParams(new FrameLayout.LayoutParams(vWidth, vHeight, Gravity.CENTER));
    }

    /**
     * Receives this view's player events; onSurfaceCreated fires before each surface-triggered
     * load.
     */
    public interface VideoListener {
        public void onSurfaceCreated();
        public void onPrepared();
        public void onBufferingUpdate(int percent);
        public void onCompletion();
        public void onError(MediaPlayer mp, int what, int extra);
        public void onInfo(MediaPlayer mp, int what, int extra);
    }

    public void setVideoListener(VideoListener videoListener) {
        mvideoListener = videoListener;
    }

}
