/*
 * Plays a song's MV full-screen in landscape: on resume it pauses app music, shows a two-step
 * gesture guide once, then asks MVSylalia for a stream URL whose callback binds the VideoView
 * surface to the shared SystemVideoPlayer and opens it. Player callbacks and a one-second KwTimer
 * refresh the overlay, auto-hide the controls, enforce a 30-second load timeout and fill
 * MvLogInfo. Taps toggle the controls, vertical swipes set the volume and horizontal swipes seek.
 * A quality switch stops the player, drops the cached instance and repeats the URL request,
 * restoring the saved position at state 2. Closing writes the log, releases the player and removes
 * the fragment.
 */
package cn.zenrevik.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.config.basic.PrefsUtils;
import cn.zenrevik.base.log.LogDef;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.log.ServiceLevelLogger;
import cn.zenrevik.base.uilib.VerticalSeekBar;
import cn.zenrevik.base.util.BrightnessUtils;
import cn.zenrevik.base.util.KwThreadPool;
import cn.zenrevik.base.util.KwTimer;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.ext.PlayControlObserver;
import cn.zenrevik.kwmusiccar.App;
import cn.zenrevik.kwmusiccar.MainActivity;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.mod.playcontrol.IPlayControl;
import cn.zenrevik.mod.playcontrol.MVSylalia;
import cn.zenrevik.mod.playcontrol.MVSylalia.Quality;
import cn.zenrevik.service.MainService;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.service.kwplayer.core.BaseVideoPlayer;
import cn.zenrevik.service.kwplayer.core.SystemVideoPlayer;

/**
 * 描述：播放mv窗口
 */
public class MVFragment extends BaseFragment implements KwTimer.Listener {

    /**
     * Fragment tag passed to the fragment controller when closing, and looked up in the back stack
     * if that call fails; Tag below is only the log tag.
     */
    public static final String TAG = "mv_fragment";
    
    private static final String Tag = "MVFragment";
    
    /**
     * 是否已经开始播放过
     */
    private boolean mIsPlayed = false;

    /**
     * 记录播放器是播放状态还是暂停状态
     */
    private boolean mIsPaused = false;

    /**
     * Vertical letterbox margin computed by doVideoSizeChanged; while it stays at zero or below,
     * the next size change computes it again.
     */
    private int margin = 0;

    /**
     * Set in surfaceDestroyed and cleared in surfaceCreated; the play button reattaches the
     * display before resuming while it is set.
     */
    private boolean mIsSurfviewDestoryed = false;  //surface view是否已经被销毁，真播放view是surfaceview

    /**
     * The song whose MV plays, read from the "music" argument in onCreate and replaced by an empty
     * Music when that is absent.
     */
    private Music mvMusic = null;

    /**
     * Assigned by initVedio once a stream URL arrives, so it is null before the first URL
     * callback.
     */
    private VideoView mVideoView = null;

    /**
     * Created anew by each initVedio call and removed from the holder in closeFragment.
     */
    private SurfaceHolderCallback mSHCallback = null;

    /**
     * Calls onTimer on each tick; started in onResume with timeRefreshInter and stopped in stopMv.
     */
    private KwTimer timer = new KwTimer(this);

    /**
     * Quality of the current or pending stream; changeQuality sets it before the URL request, so
     * the request and the log both see the new value.
     */
    private Quality mvQuality = null;

    private RelativeLayout mVideoRelativeLayout = null;

    /**
     * Position saved before a quality switch or in stopMv, and sought to when the new or resumed
     * stream reaches state 2; refreshView shows it while a switch is pending.
     */
    private int oldPlayPos = 0;

    /**
     * Duration captured in onPrepared and shown by refreshView while a quality switch hides the
     * new player's own values.
     */
    private int oldDuration = 0;

    /**
     * Stream URL from the last successful URL callback; getPlayAddr turns it into the Uri and
     * logMV records it.
     */
    private String strUrl;

    /**
     * Cleared by surfaceChanged or onStateChanged once the new stream reaches a playable state.
     */
    boolean bChangingQuality = false;  //标识是否在切换清晰度

    /**
     * With timeRefreshInter at 1000, the timeout check in onTimer fires once more than 30 ticks
     * pass without the player reaching state 2, 3 or 4.
     */
    int timeFail = 30 * 1000; //30秒加载mv出不来直接超时

    /**
     * Ticks counted by onTimer while zero or more; -1 and -2 stop the count, and nothing in this
     * class sets it back to zero.
     */
    int timeCount = 0;

    int timeRefreshInter = 1 * 1000;

    MvLogInfo loginfo = new MvLogInfo(); //播放Log

    /**
     * Cached by getPlayer; changeQuality sets it to null so the next getPlayer call fetches the
     * player again from the play proxy.
     */
    private SystemVideoPlayer mediaPlayer;

    /**
     * The inflated layout; set in onCreateView before init, which looks views up through it.
     */
    private View rootView;

    /**
     * Whether the gesture guide has been completed, loaded from and saved to the "isShowMVGuide"
     * preference.
     */
    boolean isShowGuided = false;

    /**
     * Set after the first guide step (the vertical swipe hint) so that the next tap shows the
     * second step (the horizontal hint).
     */
    boolean isShowV = false;

    private ImageView guideView;

    private ViewGroup guideLayout;

    private ImageView guideAnimationView;

    /**
     * Gesture handler built in init and attached to the loading panel, the float view and the
     * quality-change indicator.
     */
    View.OnTouchListener touchListener = null;

    //每个item是否点击响应
    private View.OnClickListener clicklistener = new View.OnClickListener() {

        // One listener for all buttons, the guide layout and the video views, dispatched on view
        // id.
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.mv_btnreturn:
                    // An error already recorded stays as the end type; only otherwise is the exit
                    // counted as the user's.
                    if(loginfo.endType != MvLogInfo.END_ERROR){
                        loginfo.endType = MvLogInfo.END_USER;
                    }
                    closeFragment();
                    break;
                case R.id.mv_quality: {
                    // Toggles the quality panel: it opens when hidden and closes when shown;
                    // resetting floatcount restarts the auto-hide count.
                    View parent = rootView.findViewById(R.id.mv_quality_panel);
                    showQualityPanel(parent.getVisibility() != View.VISIBLE);
                    floatcount = 0;
                    break;
                }
                case R.id.mv_btnplay: {
                    SystemVideoPlayer player = getPlayer();
                    // State 4 is treated as playing, so the tap pauses; any other state resumes.
                    if (player.getPlayState() == 4) {
                        LogMgr.i(Tag, "STATE_PLAYING");
                        player.pause();
                    } else {
                        // After the surface was destroyed the player has no display, so it is
                        // given the view's holder again before resuming.
                        if (mIsSurfviewDestoryed) {
                            player.setDisplay(mVideoView.getHolder());
                        }
                        LogMgr.i(Tag, "STATE_NOT_PLAYING");
                        player.resume();
                    }
                    floatcount = 0;
                    break;
                }
                case R.id.mv_btnquality_high:
                    // Choosing the quality already active does nothing.
                    if (mvQuality != Quality.HIGH) {
                        // During a pending switch the position saved by the first switch is kept,
                        // since the player fetched again would not report the old stream's
                        // position.
                        if (!bChangingQuality) {
                            SystemVideoPlayer player = getPlayer();
                            oldPlayPos = player.getCurrentPosition();
                        }
                        changeQuality(Quality.HIGH);
                        showQualityPanel(false);
                    }
                    break;
                case R.id.mv_btnquality_low:
                    if (mvQuality != Quality.LOW) {
                        if (!bChangingQuality) {
                            SystemVideoPlayer player = getPlayer();
                            oldPlayPos = player.getCurrentPosition();
                        }
                        changeQuality(Quality.LOW);
                        showQualityPanel(false);
                    }
                    break;
                // The back control on the loading overlay closes without setting an end type.
                case R.id.playBufferingAnimBack:
                    closeFragment();
                    break;
                case R.id.guideLayout:
                    // Each tap on the guide advances it by one step; see showGuide.
                    showGuide();
                    break;
                default:
                    break;
            }
        }
    };
    
    /**
     * Ties playback to the VideoView surface lifetime: the display is attached while the surface
     * exists and detached, with the player paused, when it goes away.
     */
    class SurfaceHolderCallback implements SurfaceHolder.Callback {

        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            SystemVideoPlayer player = getPlayer();
            if (player == null) {
                return;
            }
            int newVideoWidth = player.getVideoWidth();
            int newVideoHeight = player.getVideoHeight();
            // doVideoSizeChanged calls setFixedSize with the video size, so a callback whose size
            // equals the video's while the player is in state 2 is where playback starts and the
            // saved position is restored. Example: a 640x360 video leads to setFixedSize(640,
            // 360), the surface reports 640 by 360, and start plus seekTo(oldPlayPos) follow.
            if (player.getPlayState() == 2 && newVideoWidth == width && newVideoHeight == height) {
                LogMgr.d("during", "surfaceChanged,player start.seekto " + oldPlayPos);
                player.start();
                // A saved position of zero skips the seek.
                if (oldPlayPos != 0) {
                    player.seekTo(oldPlayPos);
                }
                bChangingQuality = false;
            }
        }

        public void surfaceCreated(SurfaceHolder holder) {
            LogMgr.e("ajh", "surfaceCreated" + holder + "  " + mVideoView);
            SystemVideoPlayer player = MVFragment.this.getPlayer();
            if (player != null) {
                LogMgr.d("ajh", "surfaceCreated");
                player.setDisplay(holder);
                mIsSurfviewDestoryed = false;
            }
        }

        public void surfaceDestroyed(SurfaceHolder holder) {
            SystemVideoPlayer player = MVFragment.this.getPlayer();

            if (player != null) {
                player.pause();  //surface view 销毁前暂停
                player.setDisplay(null);
                mIsSurfviewDestoryed = true;
            }
            LogMgr.e("ajh", "surfaceDestroyed: " + mIsSurfviewDestoryed);
        }

    }


    /**
     * 切换清晰度
     */
    private void changeQuality(Quality quality) {
        // Updates the label and selected buttons first, then stops the player and drops the cached
        // instance, so the request for the new URL works with a freshly obtained player; the saved
        // oldPlayPos is applied later in onStateChanged or surfaceChanged.
        mvQuality = quality;
        bChangingQuality = true;
        TextView tv = (TextView) rootView.findViewById(R.id.mv_quality);
        boolean isHight = (mvQuality == Quality.HIGH);
        if (isHight) {
            tv.setText("高清");
        } else {
            tv.setText("流畅");
        }
        ((TextView) rootView.findViewById(R.id.mv_btnquality_high)).setSelected(isHight);
        ((TextView) rootView.findViewById(R.id.mv_btnquality_low)).setSelected(!isHight);
        getPlayer().stop();
        mediaPlayer = null;
        // The small quality-change indicator stays up until refreshView or onStateChanged sees
        // state 2, 3 or 4.
        showChangeQualityLoading(true);

        requestMvUrl();
    }

    /**
     * 刷新播放
     */
    void refreshView() {
        // Runs only while resumed and while the controls are shown, so the time and progress stay
        // frozen while the controls are hidden; the timer and player callbacks call it repeatedly.
        if (!this.isResumed()) {
            return;
        }
        if (!bShowFloatView) {
            return;
        }
        SystemVideoPlayer player = getPlayer();
        int bufferpercent = player.getBufferPercentage();

        // In states 2, 3 and 4 both loading overlays are hidden; showLoading(false) calls
        // showFloatView(true), which returns at once because the controls are already shown.
        if (player.getPlayState() == 2 ||
                player.getPlayState() == 4 ||
                player.getPlayState() == 3) {
            showLoading(false);
            showChangeQualityLoading(false);
        }

        SeekBar bar = (SeekBar) rootView.findViewById(R.id.mv_progress);
        TextView timetv = (TextView) rootView.findViewById(R.id.mv_time);
        ImageView btntog = (ImageView) rootView.findViewById(R.id.mv_btnplay);
        int position = 0;
        int duration = 0;

        // During a quality switch the new player has no meaningful position yet, so the saved
        // position and duration are shown instead.
        if (bChangingQuality) {
            position = oldPlayPos;
            duration = oldDuration;
        } else {
            position = player.getCurrentPosition();
            duration = player.getDuration();
        }
        String strDuration = StringUtils.getTimeFormatString(position, StringUtils.TimeFormat.Minute);
        String strPosition = StringUtils.getTimeFormatString(duration, StringUtils.TimeFormat.Minute);

        String strTime = strDuration + "|" + strPosition;

        if (timetv != null) {
            timetv.setText(strTime);

            // While the user drags the bar, its position is left to the finger.
            if (!bdragingseekbar) {
                if (duration != 0) {
                    // Progress is per-mille of the duration, and the long cast keeps position *
                    // 1000 from overflowing an int for positions above 2147483. Example: position
                    // 90000 of 180000 gives 500, and a buffer percentage of 40 gives secondary
                    // progress 400.
                    bar.setProgress((int) ((long) position * 1000 / duration));
                    bar.setSecondaryProgress(bufferpercent * 10);
                } else {
                    // A zero duration would divide by zero, so the bar is reset instead.
                    bar.setProgress(0);
                    bar.setSecondaryProgress(0);
                }
            }

            // Until the guide has been completed, playback is held paused while the guide is on
            // screen.
            if (!isShowGuided && guideLayout.getVisibility() == View.VISIBLE) {
                player.pause();
            }

            if (player.getPlayState() == 4) {
                btntog.setBackgroundResource(R.drawable.pause_button_drawable);
            } else {
                btntog.setBackgroundResource(R.drawable.play_button_drawable);
            }
        }
    }

    /**
     * One listener serves both the progress bar and the volume slider, told apart by view id.
     */
    private SeekBar.OnSeekBarChangeListener createSeekBarOnClickListener() {
        SeekBar.OnSeekBarChangeListener listenerto = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Any user change restarts the auto-hide count.
                if (fromUser) {
                    floatcount = 0;
                }
                if (seekBar.getId() == R.id.mv_volumnslide) {
                    if (fromUser) {
                        // The slider value goes straight to setVolume; init sets the slider
                        // maximum to 100.
                        ModMgr.getPlayControl().setVolume(progress);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The dragging flag keeps refreshView from overwriting the bar until release.
                if (seekBar.getId() == R.id.mv_progress) {
                    bdragingseekbar = true;
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (seekBar.getId() == R.id.mv_progress) {
                    SystemVideoPlayer player = getPlayer();
                    // Seeks only on release, converting per-mille back to a position. Example:
                    // duration 180000 and progress 250 give seekTo(45000). The seek is also
                    // recorded for the play log.
                    player.seekTo((int) ((long) player.getDuration() * seekBar.getProgress() / 1000));
                    bdragingseekbar = false;
                    loginfo.isSeek = true;
                }
            }

        };

        return listenerto;
    }

    /**
     * Mirrors volume changes from the play control on the slider, only while the volume panel is
     * visible, and brings the controls back. Example: volume 6 with a maximum of 15 sets the
     * slider to 40.
     */
    PlayControlObserver playOb = new PlayControlObserver() {
        @Override
        public void IPlayControlObserver_SetVolumn(int volumn) {
            VerticalSeekBar slidevolumn = (VerticalSeekBar) rootView.findViewById(R.id.mv_volumnslide);
            View volumnpanel = rootView.findViewById(R.id.mv_volume_panel);
            if (slidevolumn == null) {
                return;
            }
            if (volumnpanel.getVisibility() != View.VISIBLE) {
                return;
            }
            // The incoming volume is scaled against the maximum volume, so the slider shows 100
            // at the maximum.
            int maxVolume = ModMgr.getPlayControl().getMaxVolume();
            // A zero maximum would divide by zero, so the update is skipped.
            if (maxVolume == 0) {
                return;
            }
            slidevolumn.setProgressAndThumb(volumn * 100 / maxVolume);
            showFloatView(true);
        }
    };

    /**
     * Registers the fragment's five callbacks on whatever getPlayer returns now; clearMedia
     * removes them, and onResume calls this again right after clearMedia.
     */
    private void setListener() {
        SystemVideoPlayer player = getPlayer();
        player.setOnErrorListener(mErrorListener);
        player.setOnPreparedListener(mPreparedListener);
        player.setOnBufferingUpdateListener(mBufferingUpdateListener);
        player.setOnVideoSizeChangedListener(mOnVideoSizeChangedListener);
        player.setOnStateChangedListener(mStateChangedListener);
        player.setVideoContext(getActivity());
    }

    /**
     * 开始播放mv
     */
    private void loadMv() {
        // Listeners go on before changeQuality requests the URL. High quality is preferred here,
        // unlike doPlayListener, which prefers low. With neither, the overlay shows a tip and
        // nothing is requested.
        setListener();

        if (mvMusic.hasHighMv()) {
            changeQuality(Quality.HIGH);
        } else if (mvMusic.hasLowMv()) {
            changeQuality(Quality.LOW);
        } else {
            LogMgr.e(Tag, "没有高清或者流畅的mv资源");
            showTip("没有mv资源");
            return;
        }
        // This tip replaces the overlay text and keeps the overlay up until the player reaches
        // state 2, 3 or 4.
        showTip("正在加载...");
    }

    /*加载mv url*/
    private void requestMvUrl() {
        // The Music is stored in the log record here, so logMV writes nothing before the first
        // request.
        if (mvMusic != null) {
            LogMgr.d(Tag, "requestMvUrl");
            loginfo.logMusic = mvMusic;
            MVSylalia.getInstance().getMVUrl(antiListenner, mvQuality, mvMusic.rid);
        }
    }

    //加载mv url结束后，回调调用开始播放
    MVSylalia.MVSylaliaListener antiListenner = new MVSylalia.MVSylaliaListener() {
        // Runs when the URL lookup finishes; results arriving after the fragment has left the
        // resumed state are dropped.
        @Override
        public void onMVSylaliaFinished(String string) {
            if (!isResumed()) {
                return;
            }
            if (string != null) {
                // initVedio binds the VideoView and re-registers the player callbacks before the
                // URL is stored and opened.
                initVedio();
                strUrl = string;
                // Hiding the container and showing it again around the new layout params makes the
                // video view lay out afresh.
                mVideoRelativeLayout.setVisibility(View.GONE);
                mVideoView.getHolder().addCallback(mSHCallback);
                mVideoView.setFocusable(true);
                mVideoView.setFocusableInTouchMode(true);
                mVideoView.requestFocus();
                mVideoView.setLayoutParams(new RelativeLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT));
                mVideoRelativeLayout.setVisibility(View.VISIBLE);
                mVideoView.requestLayout();
                mVideoView.invalidate();
                mVideoView.requestFocus();
                LogMgr.d(Tag, "startplay：" + strUrl + " pos:" + oldPlayPos);
                // Marks that playback has been opened, so onResume resumes instead of loading
                // again.
                mIsPlayed = true;
                SystemVideoPlayer player = getPlayer();
                player.setDisplay(mVideoView.getHolder());
                player.setVideoURI(getPlayAddr());
                player.openVideo(false);
            } else {
                LogMgr.e(Tag, "get mv antistealingurl error!");
                showTip("无法播放MV");
            }
        }
    };

    /**
     * Timer ticks since the last interaction; onTimer hides the controls once it passes 5, and any
     * interaction resets it to 0.
     */
    int floatcount = 0;
    /**
     * Screen brightness read in onResume.
     */
    private int bright;

    /*显示上方和下方的播放控制层*/
    public void showFloatView(boolean bShow) {
        // Does nothing while the loading overlay is visible or when the controls are already in
        // the requested state. Showing refreshes the time and bar at once; hiding also closes the
        // quality and volume panels.
        floatcount = 0;
        RelativeLayout loading = (RelativeLayout) rootView.findViewById(R.id.playBufferingAnimPanel);
        if (loading.getVisibility() == View.VISIBLE) {
            return;
        }
        View viewUp = rootView.findViewById(R.id.mv_title_layout);
        View viewBottm = rootView.findViewById(R.id.mv_control_layout);
        if (viewUp == null || viewBottm == null || bShowFloatView == bShow) {
            return;
        }
        bShowFloatView = bShow;
        if (bShow) {
            viewUp.setVisibility(View.VISIBLE);
            viewBottm.setVisibility(View.VISIBLE);
            refreshView();
        } else {
            viewUp.setVisibility(View.INVISIBLE);
            viewBottm.setVisibility(View.INVISIBLE);

            showQualityPanel(false);
            showVolumnPanel(false);
        }
    }

    /**
     * Read by refreshView, which skips its work while this is false.
     */
    boolean bShowFloatView = true;  //UI层的显示是否隐藏

    private boolean bdragingseekbar = false;

    /**
     * Sets the slider to the given value only while the volume panel is open, then shows the
     * controls; onSound passes its 0 to 100 step value here.
     */
    void setVolumnSlide(int volumn) {
        if (rootView == null) {
            return;
        }
        VerticalSeekBar slidevolumn = (VerticalSeekBar) rootView.findViewById(R.id.mv_volumnslide);
        View volumnpanel = rootView.findViewById(R.id.mv_volume_panel);
        if (slidevolumn == null) {
            return;
        }
        if (volumnpanel.getVisibility() != View.VISIBLE) {
            return;
        }
        slidevolumn.setProgressAndThumb(volumn);
        showFloatView(true);

    }


    /**
     * Called from onCreateView and again on every onResume, so the guide flag is reloaded from
     * preferences and a new touch listener replaces the old one each time. The screen metrics
     * captured here scale swipe distances.
     */
    private void init(View view) {
        isShowGuided = PrefsUtils.loadPrefBoolean(getActivity(), "isShowMVGuide", false);
        guideLayout = (ViewGroup) view.findViewById(R.id.guideLayout);
        guideLayout.setOnClickListener(clicklistener);
        guideAnimationView = (ImageView) view.findViewById(R.id.guideAnimation);
        guideView = (ImageView) view.findViewById(R.id.guideText);
        final DisplayMetrics dm = new DisplayMetrics();
        final RelativeLayout loadingPanel = (RelativeLayout) rootView.findViewById(R.id.playBufferingAnimPanel);
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);// 获取屏幕分辨率到DisplayMetrics类型。
        mVideoRelativeLayout = (RelativeLayout) view.findViewById(R.id.mv_video_view);
        // Turns touch callbacks into playback actions: a tap toggles the controls, a vertical
        // swipe sets the volume and a horizontal swipe moves a pending seek target that is applied
        // on release.
        touchListener = new MediaPlayerTouchListener() {

            // isOp marks that a swipe happened so the release is not taken as a tap; interval
            // limits handled position callbacks to one per 100 ms.
            private boolean isOp = false;
            private long lastTime = 0;

            private int currentPostion = -1;
            private final int interval = 100;

            int currentVolume = 0;
            int currentBrightness = 0;
            int lastProgress = 0;
            boolean isProgressChanged = false;

            @Override
            public void onActionDown(Point startPoint, View v) {

                // Ignores touches before a player exists or while the video container is hidden;
                // otherwise it snapshots position, brightness and volume so that swipes are
                // measured from these starting values.
                if (mediaPlayer == null || mVideoRelativeLayout == null) {
                    return;
                }

                if (mVideoRelativeLayout.getVisibility() != View.VISIBLE) {
                    return;
                }

                isOp = false;
                currentPostion = lastProgress = mediaPlayer.getCurrentPosition();

                currentBrightness = BrightnessUtils.getBrightness(getActivity());
                LogMgr.d("ajh", "bright:" + currentBrightness);
                currentVolume = ModMgr.getPlayControl().getVolume();
                floatcount = 0;
                isProgressChanged = false;

            }

            @Override
            public void onActionUP(Point farPoint, View v) {

                if (mVideoRelativeLayout.getVisibility() != View.VISIBLE) {
                    return;
                }

                // No swipe means a tap, which flips the controls between shown and hidden.
                if (!isOp) {
                    View ctrLayout = rootView.findViewById(R.id.mv_title_layout);

                    if (ctrLayout.getVisibility() == View.VISIBLE) {
                        showFloatView(false);
                    } else {
                        showFloatView(true);
                    }
                }

                // The seek happens once, on release, to the last target, followed by resume.
                if (isProgressChanged) {
                    mediaPlayer.seekTo(lastProgress);
                    if (mediaPlayer != null) {
                        mediaPlayer.resume();
                    }
                }

                currentPostion = 0;
            }

            @Override
            public void onPostionChanged(Point startPoint,
                                         float differentX, float differentY,
                                         int dirction, View fromView) {

                long currentTime = System.currentTimeMillis();
                floatcount = 0;
                // Every move hides the controls, including moves dropped by the throttle below.
                showFloatView(false);
                // The swipe is scaled to the screen. For example, an 800 px wide screen gives 1
                // and a 400 px wide screen gives 0.5, and a 480 px high screen gives -12 by
                // integer division.
                float screenDifentX = (dm.widthPixels / 800f);
                int screenDifentY = (dm.heightPixels / -40);

                // Moves within 100 ms of the last handled one are dropped.
                if (currentTime - lastTime < interval) {
                    return;
                }

                switch (dirction) {
                    case Up:
                    case Down: {
                        isOp = true;
                        isProgressChanged = false;
                        int point = dm.widthPixels / 2;
                        if (startPoint.x < point) {
                            // 左半屏不做处理
                        }
                        int maxVolume = ModMgr.getPlayControl().getMaxVolume();
                        if (maxVolume == 0) {
                            return;
                        }
                        // Vertical distance is added as percentage points on top of the volume at
                        // touch-down. Example: volume 6 of 15 is 40 percent; with screenDifentY at
                        // -12, a swipe 120 pixels upward gives differentY -120 and adds 10, so 50
                        // percent, clamped to 0..100, becomes volume 7.
                        int volumePercent = currentVolume * 100 / maxVolume + (int) differentY / screenDifentY;
                        if (volumePercent < 0) {
                            volumePercent = 0;
                        } else if (volumePercent > 100) {
                            volumePercent = 100;
                        }
                        ToastUtil.showSpecialToast("" + volumePercent, 5);
                        int volume = volumePercent * maxVolume / 100;
                        ModMgr.getPlayControl().setVolume(volume);

                        break;
                    }
                    case Forward:
                    case Back:
                        isOp = true;


                        if (fromView.getId() != R.id.playBufferingAnimPanel) { //loading层上禁止拖动进度
                            // Seeking applies only in states 3, 4 and 5; in other states the swipe
                            // still counts as an operation but no target is set.
                            if (mediaPlayer != null
                                    && (mediaPlayer.getPlayState() == 3
                                    || mediaPlayer.getPlayState() == 4
                                    || mediaPlayer.getPlayState() == 5)) {
                                // Example: on an 800-pixel-wide screen a 100-pixel swipe to the
                                // right puts the target 6000 position units past the position at
                                // touch-down; the result is clamped to 0..duration.
                                int target = (int) (60 * differentX / screenDifentX + currentPostion);
                                if (target < 0) {
                                    target = 0;
                                } else if (target > mediaPlayer.getDuration()) {
                                    target = mediaPlayer.getDuration();
                                }
                                if (getPlayer() != null && getPlayer().isPaused()) {  //暂停时拖动进度先恢复播放
                                    getPlayer().resume();
                                }
                                refreshView();
                                LogMgr.e("hello", "diffX： " + differentX);
                                // A different toast kind is passed for a target behind the
                                // previous one than for one ahead of it.
                                if (lastProgress > target) {
                                    String text = StringUtils.getTimeFormatString(target, StringUtils.TimeFormat.Minute)
                                            + "/"
                                            + StringUtils.getTimeFormatString(mediaPlayer.getDuration(), StringUtils.TimeFormat.Minute);
                                    ToastUtil.showSpecialToast(text, 4);
                                } else {
                                    String text = StringUtils.getTimeFormatString(target, StringUtils.TimeFormat.Minute)
                                            + "/"
                                            + StringUtils.getTimeFormatString(mediaPlayer.getDuration(), StringUtils.TimeFormat.Minute);
                                    ToastUtil.showSpecialToast(text, 3);
                                }


                                // Remembered as the pending seek target for onActionUP.
                                lastProgress = target;
                                isProgressChanged = true;
                                break;
                            }
                        }
                }
                // Only handled moves advance the throttle time; the early returns above leave it
                // unchanged.
                lastTime = currentTime;
            }
        };

        // The loading panel gets the gesture handler even without a Music; the remaining controls
        // are bound only when one exists.
        loadingPanel.setOnTouchListener(touchListener);
        mVideoRelativeLayout.setOnClickListener(clicklistener);
        if (mvMusic == null) {
            LogMgr.i(Tag, "mvMusic is null");
            return;
        }
        rootView.findViewById(R.id.mv_btnplay).setOnClickListener(clicklistener);
        rootView.findViewById(R.id.mv_btnreturn).setOnClickListener(clicklistener);
        rootView.findViewById(R.id.playBufferingAnimBack).setOnClickListener(clicklistener);
        rootView.findViewById(R.id.playBufferingAnimPanel).setOnClickListener(clicklistener);
        rootView.findViewById(R.id.mv_float_view).setOnTouchListener(touchListener);
        rootView.findViewById(R.id.playProgressIndicator).setOnTouchListener(touchListener);

        ProgressBar bufferingView = (ProgressBar) view.findViewById(R.id.mv_Loading);

        // A failure loading the spinner drawables is caught so the rest of init still runs.
        try {
            bufferingView.setIndeterminateDrawable(getResources().getDrawable(R.anim.loading));
            ProgressBar changeQualityLoading =(ProgressBar) view.findViewById(R.id.changequality_loading);
            changeQualityLoading.setIndeterminateDrawable(getResources().getDrawable(R.anim.loading));
        }catch (Throwable e){
            e.printStackTrace();
        }
        TextView textName = (TextView) view.findViewById(R.id.mv_title);

        String strTitle = mvMusic.name + "-" + mvMusic.artist;

        textName.setText(strTitle);

        TextView qualityBtn = (TextView) view.findViewById(R.id.mv_quality);
        qualityBtn.setOnClickListener(clicklistener);

        TextView highBtn = (TextView) view.findViewById(R.id.mv_btnquality_high);
        highBtn.setOnClickListener(clicklistener);
        // Each quality button is disabled when the Music lacks that MV.
        if (!mvMusic.hasHighMv()) {
            highBtn.setEnabled(false);
        }

        TextView lowBtn = (TextView) view.findViewById(R.id.mv_btnquality_low);
        lowBtn.setOnClickListener(clicklistener);
        if (!mvMusic.hasLowMv()) {
            lowBtn.setEnabled(false);
        }

        SeekBar.OnSeekBarChangeListener listener = createSeekBarOnClickListener();
        SeekBar bar = (SeekBar) view.findViewById(R.id.mv_progress);
        bar.setOnSeekBarChangeListener(listener);

        VerticalSeekBar bar1 = ((VerticalSeekBar) view.findViewById(R.id.mv_volumnslide));
        bar1.setOnSeekBarChangeListener(listener);
        bar1.setProgressAndThumb(ModMgr.getPlayControl().getVolume());
        bar1.setMaximum(100);
    }

    /**
     * Binds the VideoView, sets its surface type, layout and focus, and registers the player
     * callbacks; the URL callback calls it before attaching the display.
     */
    void initVedio() {
        mSHCallback = new SurfaceHolderCallback();
        mVideoView = (VideoView) getView().findViewById(R.id.surfview);
        mVideoView.setOnClickListener(clicklistener);
        mVideoView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mVideoView.setLayoutParams(new RelativeLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT));
        mVideoView.setBackgroundColor(Color.TRANSPARENT);
        mVideoView.setFocusable(true);
        mVideoView.setFocusableInTouchMode(true);
        mVideoView.requestFocus();
        setListener();
    }

    /** 声音调节 */
    public boolean onSound(KeyEvent event) {
        // Steps the volume by one within 0..100 for each key event and mirrors it on the slider;
        // it always returns false, while onKeyDown itself reports the key as handled.
        int pos = ModMgr.getPlayControl().getVolume();
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (pos < 100) {
                    pos += 1;
                }
                ModMgr.getPlayControl().setVolume(pos);
                setVolumnSlide(pos);
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (pos > 0) {
                    pos -= 1;
                }
                ModMgr.getPlayControl().setVolume(pos);
                setVolumnSlide(pos);
                break;
        }
        return false;
    }

    /**
     * Opening one panel closes the other, so through these two methods the quality and volume
     * panels are never visible together.
     */
    private void showQualityPanel(boolean isShow) {
        View qualityPanel = rootView.findViewById(R.id.mv_quality_panel);
        if (isShow) {
            qualityPanel.setVisibility(View.VISIBLE);
            showVolumnPanel(false);
        } else {
            qualityPanel.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The slider is reset from the play control whenever the panel opens; this panel hides as GONE
     * while the quality panel hides as INVISIBLE.
     */
    private void showVolumnPanel(boolean isShow) {
        View volumnPanel = rootView.findViewById(R.id.mv_volume_panel);
        if (isShow) {
            volumnPanel.setVisibility(View.VISIBLE);
            showQualityPanel(false);
            VerticalSeekBar slidevolumn = (VerticalSeekBar) volumnPanel.findViewById(R.id.mv_volumnslide);
            slidevolumn.setProgressAndThumb(ModMgr.getPlayControl().getVolume());
        } else {
            volumnPanel.setVisibility(View.GONE);
        }
    }

    private Uri getPlayAddr() {
        if (!TextUtils.isEmpty(strUrl)) {
            if (strUrl.startsWith("http://")) {
                return Uri.parse(strUrl);
            }
        }
        return null;
    }

    /**
     * Skipped while the fragment is not attached; hiding the overlay also shows the controls.
     */
    private void showLoading(boolean isShow) {
        if (isAdded() == false) {
            return;
        }
        RelativeLayout loading = (RelativeLayout) rootView.findViewById(R.id.playBufferingAnimPanel);
        if (isShow) {
            loading.setVisibility(View.VISIBLE);
        } else {
            loading.setVisibility(View.INVISIBLE);
            showFloatView(true);
        }
    }

    /**
     * Guarded the same way; this is the smaller indicator shown during quality switches.
     */
    private void showChangeQualityLoading(boolean isShow) {
        if (isAdded() == false) {
            return;
        }

        RelativeLayout loading = (RelativeLayout) rootView.findViewById(R.id.playProgressIndicator);
        if (isShow) {
            loading.setVisibility(View.VISIBLE);
        } else {
            loading.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows the loading overlay with the given text; while it is visible, showFloatView does
     * nothing.
     */
    void showTip(String tip) {
        if (isAdded() == false) {
            return;
        }
        showLoading(true);
        ((TextView) rootView.findViewById(R.id.playBufferingTxt)).setText(tip);
    }

    /**
     * Setting timeCount to -1 stops the timeout check, so the error tip is shown once.
     */
    private void showErrorView() {
        showTip("播放出错");
        timeCount = -1;
    }

    /**
     * Builds one pipe-separated record from the log info. DELAY and BCT are the times from
     * buffering start to first play and to a full buffer, or -1 when not reached; buffering at
     * 1000 and playing at 2500 give DELAY 1500. MVQUALITY is 2 for LOW and 1 otherwise, null
     * included. The record goes out under PLAY_MUSIC, and again under PLAY when the end type is an
     * error; any exception is printed and swallowed.
     */
    public void logMV(String type) {
        try {
            if (loginfo == null || loginfo.logMusic == null) {
                return;
            }
            StringBuilder logString = new StringBuilder(2048);
            logString.append("|SERVER:").append(strUrl);
            logString.append("|NA:").append(loginfo.logMusic.name);
            logString.append("|AR:").append(loginfo.logMusic.artist);
            logString.append("|RID:").append(loginfo.logMusic.rid);
            logString.append("|T:").append(2);
            long buftime = -1; //延迟
            if (loginfo.startPlayTime != 0) {
                buftime = loginfo.startPlayTime - loginfo.startBufferingTime;
            }
            logString.append("|DELAY:").append(buftime);
            long bctime = -1;//缓冲区填充耗时
            if (loginfo.bufferCompleteTime != 0) {
                bctime = loginfo.bufferCompleteTime - loginfo.startBufferingTime;
            }
            logString.append("|BCT:").append(bctime);
            logString.append("|DUR:").append(loginfo.logMusic.duration);
            logString.append("|PCENT:").append(loginfo.bufPercent);
            int finalchannage = 0;
            if (mvQuality == Quality.LOW) {
                finalchannage = 2;
            } else {
                finalchannage = 1;
            }
            logString.append("|MVQUALITY:").append(finalchannage);
            logString.append("|ISSEEK:").append(loginfo.isSeek);
            logString.append("|CACHE:").append(0);
            logString.append("|EXITSRC:").append(type);
            logString.append("|ENDTYPE:").append(loginfo.endType);

            ServiceLevelLogger.logServiceLevel(LogDef.LogType.PLAY_MUSIC.name(), logString.toString(), 0);
            if (loginfo.endType == MvLogInfo.END_ERROR) {
                ServiceLevelLogger.logServiceLevel(LogDef.LogType.PLAY.name(), logString.toString(), 900);
            }
            LogMgr.i("MV日志", logString.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static final String IMAGE_PLAY = "mv_play";

    static final String IMAGE_PAUSE = "mv_pause";

    DialogInterface.OnClickListener playListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            doPlayListener();
        }
    };

    /**
     * Same as loadMv but preferring low quality, and it shows the loading tip even when no MV
     * exists.
     */
    private void doPlayListener() {
        if (mvMusic.hasLowMv()) {
            changeQuality(Quality.LOW);
        } else if (mvMusic.hasHighMv()) {
            changeQuality(Quality.HIGH);
        } else {
            LogMgr.e(Tag, "没有高清或者流畅的mv资源");
        }
        showTip("正在加载...");
    }

    /** 暂停音乐播放 */
    private void pausemMusic() {
        // Pauses app music only while it is playing; onTimer calls this every tick, so music
        // started in the meantime is paused again.
        IPlayControl play = ModMgr.getPlayControl();
        if (play.getStatus() == PlayProxy.Status.PLAYING) {
            play.pause();
        }
    }

    /**
     * Advances the guide: the first call shows the vertical hint and returns true; the second
     * shows the horizontal hint, saves completion and starts loading; once completed, it hides the
     * guide, resumes the player and returns false, which makes onResume load. Out-of-memory errors
     * from the animations are logged and skipped.
     */
    private boolean showGuide() {
        boolean shown = false;
        if (isShowGuided) {
            if (guideLayout.getVisibility() == View.VISIBLE) {
                guideLayout.setVisibility(View.GONE);
            }
            if (getPlayer() != null) {
                getPlayer().resume();    //暂停后才显示手势引导，点击手势引导，视频继续播放
            }
        } else {
            if (guideLayout.getVisibility() != View.VISIBLE) {
                guideLayout.setVisibility(View.VISIBLE);
            }
            if (isShowV) {
                try {
                    guideAnimationView.setImageResource(R.anim.horizontal_slide);
                    AnimationDrawable animationDrawable = (AnimationDrawable) guideAnimationView.getDrawable();
                    animationDrawable.setOneShot(false);
                    animationDrawable.start();
                    guideView.setImageResource(R.drawable.horizontal_slide_hint);
                } catch (OutOfMemoryError e) {
                    LogMgr.d(Tag, "Horizontal oom:" + e);
                }
                isShowGuided = true;
                PrefsUtils.savePrefBoolean(getActivity(), "isShowMVGuide", isShowGuided);
                loadMv();
            } else {
                try {
                    guideAnimationView.setImageResource(R.anim.vertical_slide);
                    AnimationDrawable animationDrawable = (AnimationDrawable) guideAnimationView.getDrawable();
                    animationDrawable.setOneShot(false);
                    animationDrawable.start();
                    guideView.setImageResource(R.drawable.vertical_slide_hint);
                } catch (OutOfMemoryError e) {
                    LogMgr.d(Tag, "Vertical oom:" + e);
                }
                isShowV = true;
            }
            shown = true;
        }
        return shown;
    }

    /**
     * rootView must be set before init, which finds views through it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mv_player_fragment, container, false);
        rootView = view;
        init(view);
        this.setmIsFrameFragment(true);
        return view;
    }

    /**
     * A missing argument leaves an empty Music, so later code does not meet a null song.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            LogMgr.d(Tag, "bundle is null");
            mvMusic = (Music) bundle.getSerializable("music");
        }

        if (mvMusic == null) {
            LogMgr.d(Tag, "mv is null");
            mvMusic = new Music();
        }
    }

    /**
     * Writes the log with a null exit source, unhooks the surface callback and releases the player
     * before removing the fragment. If the controller call throws, for example because the
     * activity is not a MainActivity, the fragment is popped from the back stack by its tag
     * instead.
     */
    private void closeFragment() {
        logMV(null);
        if (mVideoView != null && mVideoView.getHolder() != null) {
            mVideoView.getHolder().removeCallback(mSHCallback);
        }
        BaseVideoPlayer player = getPlayer();
        if (player != null) {
            player.release();
        }
        try {
            ((MainActivity) getActivity()).getFragmentCtroller().turnOffFragment(getFragmentManager(), TAG);
        } catch (Exception e) {
            LogMgr.i(Tag, "close mv exception");
            if (getFragmentManager().findFragmentByTag(TAG) != null) {
                // 1：连同该条目一起出栈
                getFragmentManager().popBackStackImmediate(TAG, 1);
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogMgr.i(Tag, "mv fragment destroy");
    }

    /**
     * Menu is swallowed, volume keys adjust the volume, and back marks a user exit unless an error
     * was recorded, then closes; other keys are left to the caller.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogMgr.d("111111", "onKeyDown");
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_UP:
                onSound(event);
                return true;
            case KeyEvent.KEYCODE_BACK:
                if(loginfo.endType != MvLogInfo.END_ERROR){
                    loginfo.endType = MvLogInfo.END_USER;
                }
                LogMgr.d("111111", "KEYCODE_BACK");
                closeFragment();
                return true;
        }
        return false;
    }

    /**
     * stopMv pauses the player and saves its position before the foreground state is updated.
     */
    @Override
    public void onPause() {
        super.onPause();
        LogMgr.d(Tag, "fragment pasue");
        LogMgr.e(Tag, "resume mIsPlayed:" + mIsPlayed);
        stopMv();
        App.updateForgroundState();
    }

    /**
     * Order matters: music is paused and the screen made full-screen landscape, then the earlier
     * session is resumed (restoring a saved pause) or the guide and load path starts; finally init
     * rebinds the views and the callbacks are cleared and registered again on the current player.
     */
    @Override
    public void onResume() {
        super.onResume();

        App.updateForgroundState();
        pausemMusic();
        LogMgr.d(Tag, "fragment resume");
        bright = BrightnessUtils.getBrightness(getActivity());
        setFullscreen(true);
        timer.start(timeRefreshInter);

        if (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        if (mIsPlayed && getPlayer() != null) {
            getPlayer().resume();
            if (mIsPaused) {
                getPlayer().pause();
            }
        } else {
            boolean ret = showGuide();
            if (!ret) {
                loadMv();
            }
        }
        init(rootView);
        this.clearMedia();
        this.setListener();


    }

    /**
     * Saves whether the player was paused and its position, except in state 2, where the position
     * is not yet valid, then stops the timer and detaches the callbacks. The pause runs on a pool
     * thread with the reference captured here, so it acts on this player even if the cached field
     * changes meanwhile.
     */
    private void stopMv() {
        SystemVideoPlayer player = getPlayer();
        if (player.isPaused()) {
            mIsPaused = true;  //记录播放器是播放状态还是暂停状态
        } else {
            mIsPaused = false;
        }
        timer.stop();
        clearMedia();
        if (player.getPlayState() != 2) {
            oldPlayPos = player.getCurrentPosition();  //如果是恢复状态，则oldPlayPos没有意义
        }
        final SystemVideoPlayer _player = player;
        KwThreadPool.runThread(KwThreadPool.JobType.IMMEDIATELY, new Runnable() {
            @Override
            public void run() {
                _player.pause();
            }
        });
        this.setFullscreen(false);
    }

    /*清除播放事件响应*/
    void clearMedia() {
        // Detaches the five callbacks registered by setListener, so no player event reaches the
        // fragment while it is paused.
        SystemVideoPlayer player = getPlayer();
        player.setOnErrorListener(null);
        player.setOnPreparedListener(null);
        player.setOnBufferingUpdateListener(null);
        player.setOnVideoSizeChangedListener(null);
        player.setOnStateChangedListener(null);
    }

    /**
     * 设置全屏或取消全屏
     */
    private void setFullscreen(boolean fullscreen) {
        // Sets or clears only the full-screen bit, leaving the other window flags as they were.
        Activity activity = getActivity();
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        if (fullscreen) {
            winParams.flags |= flag;
        } else {
            winParams.flags &= ~flag;
        }
        win.setAttributes(winParams);
    }

    /**
     * Runs once per second while resumed. The controls hide after more than five idle ticks, but
     * are forced back on any tick where the player is not in state 4.
     */
    @Override
    public void onTimer(KwTimer timer) {
        pausemMusic();
        refreshView();
        floatcount++;
        if (floatcount > 5) {
            showFloatView(false);
        }

        if (getPlayer() != null && getPlayer().getPlayState() != 4) {  //播放器不在播放时，不隐藏控制界面
            showFloatView(true);
        }
        // Load timeout: counting stops at the first tick that sees state 2, 3 or 4; otherwise,
        // after more than timeFail / timeRefreshInter = 30 ticks, the end is logged as an error
        // and the error tip is shown.
        if (timeCount >= 0) {
            timeCount++;
            if (getPlayer() != null &&
                    (getPlayer().getPlayState() == 4
                            || getPlayer().getPlayState() == 3)
                    || getPlayer().getPlayState() == 2) {
                timeCount = -2; //播放器返回播放状态，清除超时判断
            }
            if (timeCount > timeFail / timeRefreshInter) { //超时操作
                loginfo.endType = MvLogInfo.END_ERROR;
                showErrorView();
            }
        }
    }

    /**
     * Turns a touch sequence into down, direction-locked move and up callbacks; the first move far
     * enough from the start fixes one of the four directions for the rest of the gesture.
     */
    abstract class MediaPlayerTouchListener implements View.OnTouchListener {
        /**
         * Direction codes passed to onPostionChanged; -1 in dirction means none yet.
         */
        static final int Up = 1;
        static final int Down = 2;
        static final int Forward = 3;
        static final int Back = 4;
        private Point startPoint;
        private Point farPoint;
        private int dirction = -1;

        /**
         * @param startPoint 开始位置对象
         * @param fromView   事件来源视图
         */
        public abstract void onActionDown(Point startPoint, View fromView);

        /**
         * @param farPoint 结束位置对象
         * @param fromView 事件来源视图
         */
        public abstract void onActionUP(Point farPoint, View fromView);

        /**
         * @param startPoint   起始位置
         * @param differentX   x方向位移
         * @param differentY   y方向位移
         * @param dirction     事件方向
         * @param fromView     事件来源视图
         */
        public abstract void onPostionChanged(Point startPoint, float differentX, float differentY, int dirction, View fromView);

        /**
         * Always returns true, so the view keeps receiving the gesture's move and up events.
         */
        public final boolean onTouch(View v, MotionEvent event) {
            if (event != null) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        LogMgr.i(Tag, "ACTION_DOWN");
                        startPoint = new Point();
                        startPoint.x = event.getX();
                        startPoint.y = event.getY();
                        onActionDown(startPoint, v);
                        break;
                    case MotionEvent.ACTION_UP:

                        LogMgr.i(Tag, "ACTION_UP");
                        if (startPoint != null) {
                            // The start point object is reused to carry the release position to
                            // onActionUP, and then all gesture state is reset.
                            startPoint.x = event.getX();
                            startPoint.y = event.getY();
                            onActionUP(startPoint, v);
                            farPoint = null;
                            startPoint = null;
                            dirction = -1;
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        LogMgr.i(Tag, "ACTION_MOVE");
                        if (startPoint != null) {
                            // farPoint stays null until a direction is locked, so once it is
                            // non-null, later moves are reported.
                            if (farPoint == null) {
                                farPoint = new Point();
                                farPoint.x = event.getX();
                                farPoint.y = event.getY();
                                float differentX = startPoint.compareX(farPoint);
                                float differentY = startPoint.compareY(farPoint);
                                float absdifferentX = Math.abs(differentX);
                                float absdifferentY = Math.abs(differentY);

                                // Near-diagonal moves, whose horizontal and vertical distances
                                // differ by under 10 pixels, are discarded and the next move is
                                // tried. Example: start (100, 200) and move (130, 205) give
                                // differences -30 and -5; 25 is at least 10, horizontal wins and
                                // the negative X locks Forward. A move to (105, 208) gives 5 and 8
                                // and is retried.
                                if (Math.abs(absdifferentX - absdifferentY) < 10) {
                                    farPoint = null;
                                } else {
                                    LogMgr.d("ajh", "absDiffX - absDiffY = " + (absdifferentX - absdifferentY));
                                    if (absdifferentX > absdifferentY) {
                                        if (differentX < 0) {
                                            dirction = Forward;
                                        } else {
                                            dirction = Back;
                                        }
                                    } else if (absdifferentX < absdifferentY) {
                                        // A positive differentY means the finger went toward the
                                        // top of the view; that case gets the Down code.
                                        if (differentY > 0) {
                                            dirction = Down;
                                        } else {
                                            dirction = Up;
                                        }
                                    } else {
                                        farPoint = null;
                                    }
                                }
                            } else {
                                // Each later move reports the distance from the start along the
                                // locked axis only, with the other axis passed as 0.
                                switch (dirction) {
                                    case Up:
                                        onPostionChanged(startPoint, 0, event.getY() - startPoint.y, Up, v);
                                        break;
                                    case Down:
                                        onPostionChanged(startPoint, 0, event.getY() - startPoint.y, Down, v);
                                        if (farPoint.y > event.getY()) {
                                            farPoint.x = event.getX();
                                            farPoint.y = event.getY();
                                        }
                                        break;
                                    case Forward:
                                        onPostionChanged(startPoint, event.getX() - startPoint.x, 0, Forward, v);
                                        break;
                                    case Back:
                                        onPostionChanged(startPoint, event.getX() - startPoint.x, 0, Back, v);
                                        break;
                                }
                                if (farPoint.x < event.getX()) {
                                    farPoint.x = event.getX();
                                    farPoint.y = event.getY();
                                }
                            }
                        }
                        break;
                }
            }
            return true;
        }

        class Point {

            /**
             * Returns this point minus the other, truncated to int, or 1 when the other is null.
             */
            int compareX(Point toPoint) {
                return toPoint == null ? 1 : (int) (x - toPoint.x);
            }

            int compareY(Point toPoint) {
                return toPoint == null ? 1 : (int) (y - toPoint.y);
            }

            public void copy(Point point) {
                if (point != null) {
                    x = point.x;
                    y = point.y;
                }
            }

            @Override
            public boolean equals(Object o) {
                boolean result = false;
                if (o != null && o instanceof Point) {
                    Point f = (Point) o;
                    if (this.x == f.x && this.y == f.y) {
                        result = true;
                    }
                }
                return result;
            }

            float x;

            float y;

        }

    }

    /**
     * a struct ,save the information of play mv time, buffer percent etc.
     */
    static class MvLogInfo {
        /**
         * End types written to the log; endType stays -1 until one is set.
         */
        public static final int END_COMPLETE = 0;
        public static final int END_USER = 1;
        public static final int END_ERROR = 2;
        Music logMusic;
        long startBufferingTime;
        int bufPercent;
        long startPlayTime;
        long bufferCompleteTime;
        int endType = -1;
        boolean isSeek = false;
    }

    /**
     * Letterboxes the video: the surface is fixed to the video size, and the view gets equal top
     * and bottom margins that keep the video's aspect at full width. Example: a 1280x720 view and
     * a 640x272 video give a height of 544 and margins of 88. Zero sizes are ignored, which avoids
     * dividing by zero.
     */
    public void doVideoSizeChanged(int videoWidth, int videoHeight) {
        if (mVideoView != null && videoWidth != 0 && videoHeight != 0) {
            if (margin <= 0) {
                final SurfaceHolder sh = mVideoView.getHolder();
                // 设置SurfaceView的宽度和高度
                sh.setFixedSize(videoWidth, videoHeight);
                int leftWidth = mVideoView.getWidth();
                int viewH = mVideoView.getHeight();
                // 算出正确的高度
                int nVideoViewHeight = leftWidth * videoHeight / videoWidth;
                margin = (viewH - nVideoViewHeight) / 2;
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                params.setMargins(0, margin, 0, margin);
                mVideoView.setLayoutParams(params);
            }
        }
    }

    /**
     * State 1 resets the log timings and notes the buffering start. States 2, 3 and 4 end a
     * pending switch, stop the timeout and hide the loading overlays; in state 2 the player is
     * started and sought to oldPlayPos, and reaching state 4 records the play start. Completion
     * logs a normal end and closes.
     */
    private BaseVideoPlayer.OnStateChangedListener mStateChangedListener = new BaseVideoPlayer.OnStateChangedListener() {
        @Override
        public void onStateChanged(BaseVideoPlayer mp) {
            refreshView();
            final SystemVideoPlayer player = getPlayer();
            LogMgr.d(Tag, "onStateChanged " + player.getPlayState());
            if (player.getPlayState() == 1) {
                loginfo.startBufferingTime = System.currentTimeMillis();
                loginfo.bufferCompleteTime = 0;
                loginfo.startPlayTime = 0;
            } else if (player.getPlayState() == 2
                    || player.getPlayState() == 4
                    || player.getPlayState() == 3) {
                if (player.getPlayState() == 2) {
                    LogMgr.d("seekto", "oldPlayPos:" + oldPlayPos);
                    player.start();
                    player.seekTo(oldPlayPos);
                }
                // The state is read again after start rather than reused from the check above.
                if (player.getPlayState() == 4) {
                    loginfo.startPlayTime = System.currentTimeMillis();
                }
                bChangingQuality = false;
                timeCount = -1;
                showLoading(false);
                showChangeQualityLoading(false);
            }

            if (player.isComplete()) {
                loginfo.endType = MvLogInfo.END_COMPLETE;
                closeFragment();
            }
        }
    };

    /**
     * Any player error logs an error end, shows a toast and closes the fragment.
     */
    private BaseVideoPlayer.OnErrorListener mErrorListener = new BaseVideoPlayer.OnErrorListener() {
        public boolean onError(BaseVideoPlayer mp, int what, int extra) {
            loginfo.endType = MvLogInfo.END_ERROR;
            LogMgr.d(Tag, "onError");
            ToastUtil.show("播放出错！！！");
            closeFragment();
            return false;
        }
    };

    /**
     * The duration saved here is what refreshView shows during a quality switch.
     */
    private BaseVideoPlayer.OnPreparedListener mPreparedListener = new BaseVideoPlayer.OnPreparedListener() {
        public void onPrepared(BaseVideoPlayer mp) {
            LogMgr.d(Tag, "onPrepared");
            SystemVideoPlayer player = getPlayer();
            oldDuration = player.getDuration();
        }
    };

    /**
     * The last percentage reported goes into the log, and reaching 100 records when buffering
     * completed.
     */
    private BaseVideoPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new BaseVideoPlayer.OnBufferingUpdateListener() {
        public void onBufferingUpdate(BaseVideoPlayer mp, int percent) {
            LogMgr.e(Tag, " buffer:" + percent + "state: " + mp.getPlayState());
            loginfo.bufPercent = percent;
            if (percent == 100) {
                loginfo.bufferCompleteTime = System.currentTimeMillis();
            }
        }
    };

    private BaseVideoPlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener = new BaseVideoPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(BaseVideoPlayer mp, int width, int height) {
            doVideoSizeChanged(width, height);
        }
    };

    /**
     * Fetches the shared video player from the play proxy on first use or after changeQuality
     * cleared the field; synchronized so the check and the assignment happen as one step.
     */
    synchronized SystemVideoPlayer getPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = MainService.getPlayProxy().getVideoPlayer();
        }
        return mediaPlayer;
    }
}
