/*
 * Plays a video through a MediaPlayer onto this TextureView's surface and exposes it through the
 * MediaController.MediaPlayerControl interface. A player is built only once both a URI
 * (setVideoUri and its variants) and a surface (onSurfaceTextureAvailable) exist, so openVideo is
 * called from both places and returns early until the second one arrives. currentState tracks what
 * the player has reached and targetState tracks what callers asked for. start, pause and seekTo
 * record their request when the player is not ready, and onPrepared or a surface size change
 * carries it out later. The video size reported by the player feeds onMeasure, which either fits
 * the view to the video's aspect ratio or, in layout mode 1, scales the texture to fill the view.
 */
package cn.zenrevik.base.uilib;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import app.log.LogManager;
import app.log.LogUtil;

import java.io.IOException;
import java.util.Map;

public class MyVideoViewTexture
extends TextureView
implements MediaController.MediaPlayerControl {
    private Uri videoUri;
    /**
     * Spec sizes recorded by onMeasure in its aspect-fit branch; onSizeChanged compares the real
     * size against them.
     */
    int specWidth;
    int specHeight;
    private Surface surface;
    /**
     * Focus gain passed to requestAudioFocus; 0 skips the request in openVideo and every abandon
     * call that is guarded by this field.
     */
    private int audioFocusType = 1;
    private int audioStreamType = 3;
    private Map<String, String> headers;
    private MediaPlayer.OnPreparedListener preparedListener;
    private MediaPlayer.OnCompletionListener completionListener;
    private MediaPlayer.OnErrorListener errorListener;
    private MediaPlayer.OnInfoListener infoListener;
    /**
     * Set to 0 after construction or release, 1 while prepareAsync is pending, 2 once prepared, 3
     * after start, 4 after pause, 5 on completion and -1 on error.
     */
    private int currentState = 0;
    /**
     * Holds the state callers asked for, so a start() issued before preparation is carried out by
     * onPrepared.
     */
    private int targetState = 0;
    private MediaPlayer mediaPlayer = null;
    /**
     * 0 means no session yet; once it is set, every player built in openVideo joins this session.
     */
    private int audioSessionId;

    /**
     * Selects onMeasure's branch: 1 scales the texture to fill the view, 2 takes the parent's
     * sizes, and any other value, including the default 3, fits the view to the video's aspect
     * ratio.
     */
    private int layoutMode = 3;
    MediaPlayer.OnVideoSizeChangedListener videoSizeListener = new MediaPlayer.OnVideoSizeChangedListener() {

        @Override
        public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
            // Only a real size change counts, and layout is requested only when both sides are
            // nonzero, because onMeasure ignores a zero video size.
            if (MyVideoViewTexture.this.videoWidth != mediaPlayer.getVideoWidth() || MyVideoViewTexture.this.videoHeight != mediaPlayer.getVideoHeight()) {
                MyVideoViewTexture.this.videoWidth = mediaPlayer.getVideoWidth();
                MyVideoViewTexture.this.videoHeight = mediaPlayer.getVideoHeight();
                if (MyVideoViewTexture.this.videoWidth != 0 && MyVideoViewTexture.this.videoHeight != 0) {
                    MyVideoViewTexture.this.requestLayout();
                }
            }
        }
    };
    /**
     * Reused by each layout-mode-1 measure pass; it is reset there before being rebuilt.
     */
    final Matrix transformMatrix = new Matrix();
    private AudioManager audioManager;
    MediaPlayer.OnPreparedListener internalPreparedListener = new MediaPlayer.OnPreparedListener(){
        @Override
        public void onPrepared(MediaPlayer player) {
            MyVideoViewTexture.this.currentState = 2;
            // All three capabilities are switched on as soon as preparation finishes.
            MyVideoViewTexture.this.canPause = MyVideoViewTexture.this.canSeekBackward = MyVideoViewTexture.this.canSeekForward = true;
            if (MyVideoViewTexture.this.preparedListener != null) {
                MyVideoViewTexture.this.preparedListener.onPrepared(MyVideoViewTexture.this.mediaPlayer);
            }
            MyVideoViewTexture.this.videoWidth = player.getVideoWidth();
            MyVideoViewTexture.this.videoHeight = player.getVideoHeight();
            // A seek stored before preparation is applied now; seekTo passes its state check
            // because currentState is already 2.
            int seekToPosition = MyVideoViewTexture.this.seekWhenReady;
            if (seekToPosition != 0) {
                MyVideoViewTexture.this.seekTo(seekToPosition);
            }
            // With no video track (either size 0) no surface size is needed, so a pending start
            // runs at once. Otherwise it also waits for a positive surface size, and
            // onSurfaceTextureSizeChanged retries the start once that size arrives.
            if (MyVideoViewTexture.this.videoWidth == 0 || MyVideoViewTexture.this.videoHeight == 0) {
                if (MyVideoViewTexture.this.targetState == 3) {
                    MyVideoViewTexture.this.start();
                }
            } else if (MyVideoViewTexture.this.surfaceWidth > 0 && MyVideoViewTexture.this.surfaceHeight > 0 && MyVideoViewTexture.this.targetState == 3) {
                MyVideoViewTexture.this.start();
            }
        }
    };

    private MediaPlayer.OnCompletionListener internalCompletionListener = new MediaPlayer.OnCompletionListener(){
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Setting targetState to 5 as well means a later surface size change will not restart
            // playback by itself.
            MyVideoViewTexture.this.currentState = 5;
            MyVideoViewTexture.this.targetState = 5;
            if (MyVideoViewTexture.this.completionListener != null) {
                MyVideoViewTexture.this.completionListener.onCompletion(MyVideoViewTexture.this.mediaPlayer);
            }
            if (MyVideoViewTexture.this.audioFocusType != 0) {
                MyVideoViewTexture.this.audioManager.abandonAudioFocus(null);
            }
        }
    };

    private boolean looping;
    private MediaPlayer.OnInfoListener internalInfoListener = new MediaPlayer.OnInfoListener(){

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            if (MyVideoViewTexture.this.infoListener != null) {
                MyVideoViewTexture.this.infoListener.onInfo(mp, what, extra);
            }
            // Returning true tells the player the info event was handled.
            return true;
        }
    };
    /**
     * Pixel tolerance for onSizeChanged; while it is 0, the automatic switch to layout mode 1 does
     * not happen.
     */
    private int sizeTolerance;
    private int surfaceWidth;
    private MediaPlayer.OnErrorListener internalErrorListener = new MediaPlayer.OnErrorListener(){

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            LogUtil.logError("VideoViewTexture", "Error: " + what + "," + extra);
            // Both states become -1, so isInPlaybackState turns false and start, seekTo and pause
            // stop touching the player.
            MyVideoViewTexture.this.currentState = -1;
            MyVideoViewTexture.this.targetState = -1;
            if (MyVideoViewTexture.this.errorListener != null) {
                MyVideoViewTexture.this.errorListener.onError(MyVideoViewTexture.this.mediaPlayer, what, extra);
            }
            // Returning true marks the error as handled, so MediaPlayer does not follow it with a
            // completion callback.
            return true;
        }
    };
    private int surfaceHeight;
    private MediaPlayer.OnBufferingUpdateListener internalBufferingListener = new MediaPlayer.OnBufferingUpdateListener(){

        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            MyVideoViewTexture.this.bufferPercentage = percent;
        }
    };
    private boolean canPause;
    private int videoWidth = 0;
    private int seekWhenReady;
    private int videoHeight = 0;
    private int bufferPercentage;
    private boolean canSeekForward;
    private boolean canSeekBackward;
    private AudioAttributes audioAttributes;

    public MyVideoViewTexture(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyVideoViewTexture(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.audioManager = (AudioManager)context.getSystemService("audio");
        // Attributes applied to every player that openVideo builds.
        this.audioAttributes = new AudioAttributes.Builder().setUsage(1).setContentType(3).build();
        this.setSurfaceTextureListener(new TextureView.SurfaceTextureListener(){

            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // Wraps the texture in a Surface for MediaPlayer and records its size; openVideo
                // then builds a player at once if a URI is already set.
                MyVideoViewTexture.this.surface = new Surface(surface);
                MyVideoViewTexture.this.surfaceWidth = width;
                MyVideoViewTexture.this.surfaceHeight = height;
                MyVideoViewTexture.this.openVideo();
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Releasing with true also clears targetState, so playback does not resume by
                // itself on a new surface. Returning true lets the TextureView release the
                // SurfaceTexture.
                MyVideoViewTexture.this.releasePlayer(true);
                MyVideoViewTexture.this.surface = null;
                return true;
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                MyVideoViewTexture.this.surfaceWidth = width;
                MyVideoViewTexture.this.surfaceHeight = height;
                // Resumes a pending start only when a player exists and the new size is positive,
                // applying any stored seek first.
                boolean isValidState = MyVideoViewTexture.this.targetState == 3;
                boolean hasValidSize = width > 0 && height > 0;
                if (MyVideoViewTexture.this.mediaPlayer != null && isValidState && hasValidSize) {
                    if (MyVideoViewTexture.this.seekWhenReady != 0) {
                        MyVideoViewTexture.this.seekTo(MyVideoViewTexture.this.seekWhenReady);
                    }
                    MyVideoViewTexture.this.start();
                }
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        this.requestFocus();
        this.currentState = 0;
        this.targetState = 0;
    }

    private void openVideo() {
        if (this.videoUri == null || this.surface == null) {
            return;
        }
        // Drops any earlier player but keeps targetState, so a start requested before the surface
        // existed still runs after this preparation.
        this.releasePlayer(false);
        if (this.audioFocusType != 0) {
            this.audioManager.requestAudioFocus(null, this.audioStreamType, this.audioFocusType);
        }
        try {
            this.mediaPlayer = new MediaPlayer();
            // Joins a cached session if there is one; otherwise it adopts the new player's session
            // so later players share it.
            if (this.audioSessionId != 0) {
                this.mediaPlayer.setAudioSessionId(this.audioSessionId);
            } else {
                this.audioSessionId = this.mediaPlayer.getAudioSessionId();
            }
            this.mediaPlayer.setOnPreparedListener(this.internalPreparedListener);
            this.mediaPlayer.setOnVideoSizeChangedListener(this.videoSizeListener);
            this.mediaPlayer.setOnCompletionListener(this.internalCompletionListener);
            this.mediaPlayer.setOnErrorListener(this.internalErrorListener);
            this.mediaPlayer.setOnInfoListener(this.internalInfoListener);
            this.mediaPlayer.setOnBufferingUpdateListener(this.internalBufferingListener);
            this.bufferPercentage = 0;
            // headers is null when the source came from setVideoUri or setVideoPath.
            this.mediaPlayer.setDataSource(this.getContext(), this.videoUri, this.headers);
            this.mediaPlayer.setSurface(this.surface);
            if (this.audioAttributes != null) {
                this.mediaPlayer.setAudioAttributes(this.audioAttributes);
            }
            this.mediaPlayer.setScreenOnWhilePlaying(true);
            this.mediaPlayer.setLooping(this.looping);
            // Preparation runs asynchronously and internalPreparedListener continues the flow.
            // State 1 keeps isInPlaybackState false in the meantime.
            this.mediaPlayer.prepareAsync();
            this.currentState = 1;
        }
        catch (IOException ex) {
            LogManager.warn("VideoViewTexture", "Unable to open content: " + this.videoUri + " e:" + ex.getMessage());
            this.currentState = -1;
            this.targetState = -1;
            // Routes open failures through the same handler as player errors, so the external
            // error listener is told about them too.
            this.internalErrorListener.onError(this.mediaPlayer, 1, 0);
            return;
        }
        catch (IllegalArgumentException illegalArgumentException) {
            LogManager.warn("VideoViewTexture", "Unable to open content: " + this.videoUri + " e:" + illegalArgumentException.getMessage());
            this.currentState = -1;
            this.targetState = -1;
            this.internalErrorListener.onError(this.mediaPlayer, 1, 0);
            return;
        }
        LogUtil.logError("VideoViewTexture", "isLooping " + this.mediaPlayer.isLooping());
    }

    private void releasePlayer(boolean cleartargetstate) {
        if (this.mediaPlayer != null) {
            // The player is reset before it is released, and the field is nulled so openVideo and
            // the getters see no player.
            this.mediaPlayer.reset();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
            this.currentState = 0;
            if (cleartargetstate) {
                this.targetState = 0;
            }
            if (this.audioFocusType != 0) {
                this.audioManager.abandonAudioFocus(null);
            }
        }
    }

    public void setAudioFocusType(int focusType) {
        // Only the values 0 through 4 are accepted; anything else throws without changing the
        // field.
        if (focusType == 0 || focusType == 1 || focusType == 2 || focusType == 3 || focusType == 4) {
            this.audioFocusType = focusType;
            return;
        }
        throw new IllegalArgumentException("Illegal audio focus type " + focusType);
    }

    public void setVideoPath(String path) {
        this.setVideoUri(Uri.parse((String)path));
    }

    public void setVideoUri(Uri uri) {
        this.setVideoUriWithHeaders(uri, null);
    }

    public void setVideoUriWithHeaders(Uri uri, Map<String, String> map) {
        this.videoUri = uri;
        this.headers = map;
        // A new source discards any seek position stored for the previous video.
        this.seekWhenReady = 0;
        this.openVideo();
    }

    public void stopPlayback() {
        LogManager.info("VideoViewTexture", "[stopPlayback]");
        if (this.mediaPlayer != null) {
            this.mediaPlayer.stop();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
            this.currentState = 0;
            this.targetState = 0;
            this.audioManager.abandonAudioFocus(null);
        }
    }

    @Override
    public int getAudioSessionId() {
        // Without a session, a throwaway player is created only to allocate one. The id is cached
        // here, and openVideo attaches later players to it.
        if (this.audioSessionId == 0) {
            MediaPlayer player = new MediaPlayer();
            this.audioSessionId = player.getAudioSessionId();
            player.release();
        }
        return this.audioSessionId;
    }

    @Override
    public int getBufferPercentage() {
        // Returns 0 when no player exists; otherwise it returns the last percentage from the
        // buffering callback, which openVideo resets to 0.
        if (this.mediaPlayer != null) {
            return this.bufferPercentage;
        }
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        if (this.isInPlaybackState()) {
            return this.mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public int getDuration() {
        if (this.isInPlaybackState()) {
            return this.mediaPlayer.getDuration();
        }
        return -1;
    }

    private boolean isInPlaybackState() {
        // True only for states 2 through 5, that is, a prepared player that has not failed or been
        // released.
        return this.mediaPlayer != null && this.currentState != -1 && this.currentState != 0 && this.currentState != 1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (this.layoutMode == 1) {
            this.transformMatrix.reset();
            // The view always takes the parent's spec sizes here; only the texture's content is
            // scaled.
            this.setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.getSize(heightMeasureSpec));
            int viewWidth = this.getMeasuredWidth();
            int viewHeight = this.getMeasuredHeight();
            if (this.videoWidth > 0 && this.videoHeight > 0) {
                float scaleWidth = 0.0f;
                float scaleHeight = 0.0f;
                float scale = 0.0f;
                float ty = 0.0f;
                float tx = 0.0f;
                if (viewWidth != 0) {
                    // TextureView stretches the frame to the view, so this first scale (video size
                    // over view size) returns the frame to its native pixel size before the
                    // uniform scale below.
                    scaleWidth = (float)this.videoWidth * 1.0f / (float)viewWidth;
                }
                if (viewHeight != 0) {
                    scaleHeight = (float)this.videoHeight * 1.0f / (float)viewHeight;
                }
                this.transformMatrix.setScale(scaleWidth, scaleHeight);
                float widthRatio = (float)viewWidth / (float)this.videoWidth;
                float heightRatio = (float)viewHeight / (float)this.videoHeight;
                // 按较大的比例缩放以铺满视图，并在另一方向居中
                if (heightRatio > widthRatio) {
                    scale = heightRatio;
                    tx = ((float)viewWidth - (float)this.videoWidth * heightRatio) * 0.5f;
                } else {
                    scale = widthRatio;
                    ty = ((float)viewHeight - (float)this.videoHeight * widthRatio) * 0.5f;
                }
                // Example: for a 1000x500 view and a 1920x1080 video, widthRatio is 0.521 and
                // heightRatio is 0.463, so scale is 0.521 and the frame becomes 1000x562.5. Then
                // ty = (500 - 562.5) * 0.5 = -31.25, and adding 0.5 before truncating gives a
                // shift of -30.
                this.transformMatrix.postScale(scale, scale);
                this.transformMatrix.postTranslate((float)((int)(tx + 0.5f)), (float)((int)(ty + 0.5f)));
                this.setTransform(this.transformMatrix);
            }
        } else if (this.layoutMode == 2) {
            // Uses the spec sizes, or 0 when a spec gives no size.
            this.setMeasuredDimension(TextureView.getDefaultSize(0, widthMeasureSpec), TextureView.getDefaultSize(0, heightMeasureSpec));
        } else {
            // Starts from the video size adjusted by the specs, and refines it below only once the
            // video size is known.
            int newWidth = TextureView.getDefaultSize(this.videoWidth, widthMeasureSpec);
            int newHeight = TextureView.getDefaultSize(this.videoHeight, heightMeasureSpec);
            if (this.videoWidth > 0 && this.videoHeight > 0) {
                int widthSpecMode = View.MeasureSpec.getMode(widthMeasureSpec);
                int widthSpecSize = View.MeasureSpec.getSize(widthMeasureSpec);
                int heightSpecMode = View.MeasureSpec.getMode(heightMeasureSpec);
                int heightSpecSize = View.MeasureSpec.getSize(heightMeasureSpec);
                // When both modes are 1073741824, the view keeps the given box and shrinks one
                // side to match the video's aspect. A 1000x500 box with a 1920x1080 video compares
                // 960000 < 1080000, so width becomes 1920*500/1080 = 888 with integer division.
                if (widthSpecMode == 1073741824 && heightSpecMode == 1073741824) {
                    newWidth = widthSpecSize;
                    newHeight = heightSpecSize;
                    if (this.videoWidth * heightSpecSize < this.videoHeight * widthSpecSize) {
                        newWidth = this.videoWidth * heightSpecSize / this.videoHeight;
                        newHeight = heightSpecSize;
                    } else if (this.videoWidth * heightSpecSize > this.videoHeight * widthSpecSize) {
                        newWidth = widthSpecSize;
                        newHeight = this.videoHeight * widthSpecSize / this.videoWidth;
                    }
                } else if (widthSpecMode == 1073741824) {
                    newWidth = widthSpecSize;
                    newHeight = widthSpecSize * this.videoHeight / this.videoWidth;
                    if (heightSpecMode == Integer.MIN_VALUE && newHeight > heightSpecSize) {
                        newHeight = heightSpecSize;
                    }
                } else if (heightSpecMode == 1073741824) {
                    newHeight = heightSpecSize;
                    newWidth = heightSpecSize * this.videoWidth / this.videoHeight;
                    if (widthSpecMode == Integer.MIN_VALUE && newWidth > widthSpecSize) {
                        newWidth = widthSpecSize;
                    }
                } else {
                    newWidth = this.videoWidth;
                    newHeight = this.videoHeight;
                    if (heightSpecMode == Integer.MIN_VALUE && newHeight > heightSpecSize) {
                        newWidth = heightSpecSize * this.videoWidth / this.videoHeight;
                        newHeight = heightSpecSize;
                    }
                    if (widthSpecMode == Integer.MIN_VALUE && newWidth > widthSpecSize) {
                        newWidth = widthSpecSize;
                        newHeight = this.videoHeight * widthSpecSize / this.videoWidth;
                    }
                }
                this.specWidth = widthSpecSize;
                this.specHeight = heightSpecSize;
            }
            this.setMeasuredDimension(newWidth, newHeight);
        }
    }



    public void setOnErrorListener(MediaPlayer.OnErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener infolistener) {
        this.infoListener = infolistener;
    }

    public void setLayoutMode(int mode) {
        this.layoutMode = mode;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Switches to layout mode 1 only when a tolerance is set, the video size is known, and the
        // final size lies within the tolerance of the recorded spec sizes.
        if (this.sizeTolerance > 0 && this.videoWidth > 0 && this.videoHeight > 0 && this.layoutMode != 1 && Math.abs(w - this.specWidth) <= this.sizeTolerance && Math.abs(h - this.specHeight) <= this.sizeTolerance) {
            this.layoutMode = 1;
            // The layout request is posted, so it runs after the current size change and the next
            // measure pass applies the fill transform.
            this.post(new Runnable(){

                @Override
                public void run() {
                    MyVideoViewTexture.this.requestLayout();
                }
            });
        }
    }

    @Override
    public boolean canPause() {
        return this.canPause;
    }

    @Override
    public boolean canSeekBackward() {
        return this.canSeekBackward;
    }

    @Override
    public boolean canSeekForward() {
        return this.canSeekForward;
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        // Reports the class name of VideoView, so accessibility services treat this view as one.
        return VideoView.class.getName();
    }

    @Override
    public boolean isPlaying() {
        return this.isInPlaybackState() && this.mediaPlayer.isPlaying();
    }

    @Override
    public void pause() {
        // Pauses only a player that is active and playing, but always records 4 as the target, so
        // a later onPrepared does not start playback.
        if (this.isInPlaybackState() && this.mediaPlayer.isPlaying()) {
            this.mediaPlayer.pause();
            this.currentState = 4;
        }
        this.targetState = 4;
    }

    @Override
    public void seekTo(int msec) {
        if (this.isInPlaybackState()) {
            // With a ready player the seek happens now; otherwise the position is stored and
            // applied in onPrepared or on a surface size change.
            this.mediaPlayer.seekTo(msec);
            this.seekWhenReady = 0;
        } else {
            this.seekWhenReady = msec;
        }
    }

    public void setLooping(boolean looping) {
        // Read only when openVideo builds the next player; a player that already exists keeps its
        // setting.
        this.looping = looping;
    }

    @Override
    public void start() {
        if (this.isInPlaybackState()) {
            this.mediaPlayer.start();
            // The start is performed only on a ready player, but targetState 3 is always recorded
            // so onPrepared or a surface size change can start it later.
            this.currentState = 3;
        }
        this.targetState = 3;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        return super.onTrackballEvent(ev);
    }
}
