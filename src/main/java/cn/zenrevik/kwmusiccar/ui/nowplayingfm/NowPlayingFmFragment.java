/*
 * Now-playing page for FM radio that shows the app name, slogan, a like icon and a play or pause
 * indicator from the player state. It renders the current state once its view is built, then gets
 * updates from a listener registered in onResume and removed in onStop. One click handler serves
 * back, the like button (login prompt or play toggle), play/pause on the FM control, and opening
 * the program list for the current content. The static open methods check for current FM content
 * before navigating.
 */
package cn.zenrevik.kwmusiccar.ui.nowplayingfm;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.navigation.Navigation;

import app.log.LogManager;
import app.navigation.NavControllerProxy;
import app.navigation.PageBundles;
import app.playcontrol.FmControl;
import app.player5.ServiceHub;
import app.nowplaying.NowPlayingStateListener;
import app.skin.SkinManager;
import app.playback3.ToastUtil;
import app.userinfo.UserInfoHelper;

import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.service.PlayDelegate;

public class NowPlayingFmFragment extends BaseKuwoFragment implements View.OnClickListener {

    public NowPlayingFmFragment() {
        setGroupLayoutRes(R.layout.frg_fm_now_playing);
    }

    /**
     * Shows a toast and stays put when no FM content is current; otherwise navigates by content
     * URI.
     */
    public static void openProgramList() {

        FMContent fmContent = ServiceHub.getNetworkState().getCurrentContent();
        if (fmContent == null) {
            ToastUtil.postDefaultShow("请选择FM电台播放");
            return;
        }

        NavControllerProxy.navigateToUri(Uri.parse("content://cn.zenrevik.kwmusiccar.nowPlayingFmFrg"));
    }

    public static void openNowPlayingPage() {
        openProgramList();
    }

    public static void show() {
        openProgramList();
    }

    private TextView titleView;
    private TextView subtitleView;
    private ImageView modeButton;
    private View playPauseButton;
    private ImageView programListButton;

    private ImageView playStateIcon;
    private ImageView coverImage;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Static entry points that forward a new state to the given fragment's render code.
     */
    public static void dispatchPlayerState(NowPlayingFmFragment fmFragment, PlayerState state) {
        fmFragment.applyPlayerState(state);
    }

    public static void handlePlayerStateChanged(NowPlayingFmFragment fmFragment, PlayerState state) {
        dispatchPlayerState(fmFragment, state);
    }

    private void applyPlayerState(PlayerState state) {
        updatePlayerState(state);
    }

    /**
     * Any other play mode is logged and ignored, leaving the views as they were.
     */
    private void updatePlayerState(PlayerState playerState) {

        // 5 为 FM 播放类型
        if (playerState.getPlayMode() != 5) {
            LogManager.error("NowPlayingFmFrg", "play type not fm");
            return;
        }


        titleView.setText(playerState.getAppName());

        subtitleView.setText(playerState.getSlogan());

        // 根据相关情况，显示收藏服
        modeButton.setImageDrawable(SkinManager.getInstance().getDrawable(playerState.isPlaying() ? R.drawable.ic_like_yes : R.drawable.ic_like_no));


        //更新播放状态
        switch (playerState.getStatus()) {
            case BUFFERING:
            case FAILED:
            case STOP:
            case INIT:
            case PAUSE:
                playStateIcon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.ic_indicator_play));
                break;
            case PLAYING:
                if (playStateIcon != null) {
                    playStateIcon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.ic_indicator_pause));
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvBack:
                Navigation.findNavController(v).navigateUp();
                break;
            case R.id.ivCollect:
                // Without a local session a login dialog opens if the main activity exists; with
                // one the click toggles play and pause.
                if (!UserInfoHelper.hasLocalSession()) {
                    // 未登录
                    final MainActivity mainActivity = MainActivity.getMainActivity();
                    if (mainActivity != null) {
                        DialogUtils.showLoginDialog(mainActivity);
                    }
                } else {
                    PlayerStateManager.getInstance().togglePlayPause();
                }

                break;
            case R.id.btn_play_pause:
                final FmControl fmControl = ServiceHub.getNetworkState();
                // Pauses only when PLAYING; any other status, buffering included, calls
                // continuePlay.
                if (fmControl.getStatus() == PlayDelegate.Status.PLAYING) {

                    fmControl.pause();
                } else {
                    fmControl.continuePlay();
                }
                break;
            case R.id.ivListPlayFM:
                // Needs a current FM content; it is passed under the "fmContent" key that
                // FmProgramFragment reads in onCreate.
                final FMContent fmContent = ServiceHub.getNetworkState().getCurrentContent();
                if (fmContent == null) {
                    ToastUtil.postDefaultShow(getString(R.string.str_fm_not_select));
                    return;
                }

                NavControllerProxy.navigateTo(FmProgramFragment.class, PageBundles.newBuilder().put("fmContent", fmContent).getBundle());


                break;
            default:
                break;

        }
    }

    /**
     * Created once per fragment so the same instance can be added and removed.
     */
    private final PlayerStateManager.PlayerStateListener playerStateListener = new NowPlayingStateListener(this);


    @Override
    public void onResume() {
        super.onResume();
        // Registered each time the page resumes and removed in onStop, so updates only reach the
        // fragment in between.
        PlayerStateManager.getInstance().addPlayerStateListener(playerStateListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        // 移除监听器
        PlayerStateManager.getInstance().removePlayerStateListener(playerStateListener);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        TextView backButton = view.findViewById(R.id.tvBack);
        backButton.setOnClickListener(this);

        this.titleView = view.findViewById(R.id.tvTitle);
        this.subtitleView = view.findViewById(R.id.tv_song_labels);
        this.modeButton = view.findViewById(R.id.ivCollect);
        this.playStateIcon = view.findViewById(R.id.ivPlayFM);
        this.playPauseButton = view.findViewById(R.id.btn_play_pause);
        this.programListButton = view.findViewById(R.id.ivListPlayFM);

        this.coverImage = view.findViewById(R.id.ivSong);
        // The cover always shows the placeholder drawable.
        this.coverImage.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.zhanweitu_kuohao));

        this.modeButton.setOnClickListener(this);
        this.playPauseButton.setOnClickListener(this);
        this.programListButton.setOnClickListener(this);


        // Renders the stored state right away so the page is filled before the first callback; it
        // must be non-null, as updatePlayerState reads it without a check.
        PlayerState playerState = PlayerStateManager.getInstance().getPlayerState();


        updatePlayerState(playerState);
    }


}
