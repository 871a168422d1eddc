/*
 * Runs a vinyl-style now-playing screen: cover art with a colour gradient taken from the art,
 * title and artist, a progress seek bar, transport, play-mode and collect buttons, and a playlist
 * panel that slides in. State comes from ModMgr.getPlayControl(). Four observers attached in
 * onViewCreated and detached in onDestroyView route player, list, lyrics-picture and collection
 * events into updateName, updateIcon, showLoading, setCover and scrollToMusic. A KwTimer created
 * in onViewCreated calls updateDurationBtn and updateAudioAd on each tick, which keep the seek bar
 * and the ad-related button locks current. The fields music, musicList and vinylAlbumInfo are
 * shared state that these update methods overwrite, and the click handlers read them.
 */
package cn.zenrevik.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.quku.VinylAlbumInfo;
import cn.zenrevik.base.image.Utils;
import cn.zenrevik.base.imageloader.GlideUtils;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.log.sevicelevel.ServiceLogUtils;
import cn.zenrevik.base.uilib.loadview.LoadView;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.imageloader.GlideRoundTransform;
import cn.zenrevik.base.util.KwTimer;
import cn.zenrevik.base.util.MultiOperationUtil;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.PlayTypeUtils;
import cn.zenrevik.base.util.RootItemView;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.ext.ListObserver;
import cn.zenrevik.core.observers.ext.LyricsObserver;
import cn.zenrevik.core.observers.ext.PlayControlObserver;
import cn.zenrevik.core.observers.ext.SelteDorObserver;
import cn.zenrevik.kwmusiccar.MainActivity;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.mod.lyric.LyricsDefine;
import cn.zenrevik.mod.mobilead.audioad.TencentAudioAdMgr;
import cn.zenrevik.kwmusiccar.util.ScrollToMusicHandler;
import cn.zenrevik.mod.seekbar.IndicatorSeekBar;
import cn.zenrevik.mod.seekbar.OnSeekChangeListener;
import cn.zenrevik.mod.seekbar.SeekParams;
import app.skin.SkinManager;
import cn.zenrevik.mod.skin.SkinPack;
import cn.zenrevik.mod.subscrible.ISelteDorMgr;
import cn.zenrevik.mod.subscrible.SelteDorImpl;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.ui.adapter.BaseKuwoAdapter;
import cn.zenrevik.ui.adapter.NowPlayingAdapter;
import cn.zenrevik.ui.dialog.DialogUtils;
import android.support.v7.widget.DividerItemDecoration;

import java.util.List;

/**
 * Also acts as the ScrollToMusicHandler callback target. The main activity's mini play controller
 * is hidden while this screen is resumed and shown again on stop and on view destruction.
 */
public class NowPlayingVinylFragment extends BaseKuwoFragment implements ScrollToMusicHandler.OnScrollMusicListener, FullScreenFragmentInterface {
    /**
     * Created in onViewCreated only when the now-playing list is a non-radio list with at least
     * one song; otherwise it stays null, which is why the observers check it before use.
     */
    NowPlayingAdapter musiclistAdapter = null;

    IndicatorSeekBar seekBar = null;
    KwTimer timer = null;
    /**
     * Last state applied by showLoading, so repeated calls with the same value return early and do
     * not restart the loading animation.
     */
    boolean bshowloading = false;
    private ValueAnimator animator = null;

    TextView ivLike;
    TextView iv_mode;
    ImageView ivPlayPause;
    MusicList musicList;
    Music music;
    private RecyclerView rvPlayList;
    private TextView iv_playList;
    View playlistLayout;
    private ImageView iv_pre;
    private ImageView iv_next;
    private TextView iv_back;
    private AnimationDrawable loadingDrawable;
    private TextView tv_song_name;
    private TextView tv_song_artist;
    private ImageView ivCover;
    private TextView tvAdSkipTip;
    /**
     * Toast texts indexed by the play-mode value, 0 to 3, that the mode button cycles through.
     */
    final static String[] strtip = {"单曲循环", "顺序播放", "循环播放", "随机播放"};
    private TextView tv_close_playList;
    private LoadView lvLoading;
    private KwRequestOptions options;
    /**
     * True when a skin pack is loaded and its type is not 1. It switches to fixed background
     * drawables and turns off the palette-derived gradient in setCover and onFragmentPause.
     */
    private boolean isDefautSkin = false;
    SkinPack skinPack = SkinManager.getInstance().getCurrentSkinPack();
    private View titleAdLable;

    /**
     * Captures the now-playing list at construction, so musicList is usable before the view
     * exists. The layout resource is picked once, by whether the device is in vertical
     * orientation.
     */
    public NowPlayingVinylFragment() {
        musicList = ModMgr.getPlayControl().getNowPlayingMusicList();
        setLayoutContentId(DeviceUtils.isVertical() ? R.layout.fragment_play_vinyl_vertical : R.layout.fragment_play_vinyl);
    }

    /**
     * Single click handler shared by every button on the screen, dispatching on the view id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        // Minimum gap between two accepted clicks. Because lastClickTime is shared, a tap on any
        // button blocks taps on all the others for 500 ms.
        private static final long CLICK_TIME_INTERVAL = 500;
        private long lastClickTime = 0;

        public void onClick(View view) {
            // elapsedRealtime is monotonic, so a change to the wall clock cannot unblock or block
            // clicks.
            long currentTime = SystemClock.elapsedRealtime();
            long time = currentTime - lastClickTime;
            if (time < CLICK_TIME_INTERVAL) {
                return;
            }
            lastClickTime = currentTime;
            // Captured once per click. Only the like branch uses this local; the other branches
            // query the player again.
            Music music = ModMgr.getPlayControl().getNowPlayingMusic();
            switch (view.getId()) {
                case R.id.btnDurationDown:
                    if (ModMgr.getPlayControl().getNowPlayingMusic() == null) {
                        ToastUtil.showDefault("暂无播放歌曲");
                        return;
                    }
                    // Marks the track change as user-initiated before asking the player to move,
                    // in both the previous and next branches.
                    PlayTypeUtils.setPlayNextType(PlayTypeUtils.PlayType.ACTIVE);
                    ModMgr.getPlayControl().playPre();
                    break;
                case R.id.btnDurationUp:
                    if (ModMgr.getPlayControl().getNowPlayingMusic() == null) {
                        ToastUtil.showDefault("暂无播放歌曲");
                        return;
                    }
                    PlayTypeUtils.setPlayNextType(PlayTypeUtils.PlayType.ACTIVE);
                    ModMgr.getPlayControl().playNext();
                    break;
                case R.id.btnLike:
                    if (music != null) {
                        if (!NetworkStateUtil.isAvaliable()) {
                            ToastUtil.show("没有网络");
                            return;
                        }
                        if (UserInfoHelper.isLogin()) {
                            // vinylAlbumInfo was built by the last updateIcon call from the
                            // now-playing song. The callback result sets the label: 5 shows the
                            // collected text in the accent colour, 6 shows the uncollected text, 7
                            // shows a failure toast, and any other value changes nothing.
                            SelteDorImpl.getInstance().toggleCollection(vinylAlbumInfo, new ISelteDorMgr.OnCollectionListener() {
                                @Override
                                public void onResult(int i) {
                                    switch (i) {
                                        case 5:
                                            ivLike.setText(R.string.collected);
                                            ivLike.setTextColor(SkinManager.getInstance().getColor(R.color.colorAccent));
                                            break;
                                        case 6:
                                            ivLike.setText(R.string.uncollected);
                                            ivLike.setTextColor(SkinManager.getInstance().getColor(R.color.colorPrimaryContent));
                                            break;
                                        case 7:
                                            ToastUtil.show("收藏失败");
                                            break;
                                    }
                                }
                            });
                        } else {
                            DialogUtils.showToLoginDialog(getResources().getString(R.string.please_login_to_collected));
                        }
                    }
                    break;
                case R.id.btnMode:
                    // Radio lists have no selectable play mode, so the click is ignored there and
                    // when no list is loaded.
                    if (musicList == null || musicList.getType() == ListType.LIST_RADIO) {
                        return;
                    }
                    int index = ModMgr.getPlayControl().getPlayMode();
                    // Cycles 0→1→2→3→0. For example, mode 3 gives (3 + 1) % 4 = 0, which wraps to
                    // strtip[0].
                    index = (index + 1) % 4;
                    ModMgr.getPlayControl().setPlayMode(index);
                    ToastUtil.showDefault(strtip[index]);
                    break;
                case R.id.btnPlay:
                    if (ModMgr.getPlayControl().getNowPlayingMusic() == null) {
                        ToastUtil.showDefault("暂无播放歌曲");
                        return;
                    }
                    // A second debounce from a shared utility, on top of the 500 ms gate above,
                    // applied to play/pause only.
                    if (!MultiOperationUtil.isCanToClick()) {
                        LogMgr.e("kwtest", "频繁点击");
                        return;
                    }
                    PlayTypeUtils.setPlayNextType(PlayTypeUtils.PlayType.ACTIVE);

                    // Only PLAYING counts as playing here. Every other status, including
                    // buffering, leads to continuePlay.
                    if (ModMgr.getPlayControl().getStatus() == PlayProxy.Status.PLAYING)
                        ModMgr.getPlayControl().pause();
                    else
                        ModMgr.getPlayControl().continuePlay();
                    break;
                case R.id.btnPlayList:
                    Log.e("kwTest", "show me whether run click the play list!!");
                    showOrHidePlayList(true);
                    break;
                case R.id.message_popmenu_close:
                    showOrHidePlayList(false);
                    break;
                case R.id.iv_back:
                    // Uses a static timestamp, so the 500 ms back guard also holds across
                    // instances of this fragment, not just across clicks in this one.
                    if (System.currentTimeMillis() - sTimes > 500) {
                        sTimes = System.currentTimeMillis();
                        KwFragmentController.getInstance().back();
                    }
                    break;
                case R.id.iv_close_index:
                    Activity activity = NowPlayingVinylFragment.this.getActivity();
                    // Sends the whole task to the background instead of closing the activity.
                    activity.moveTaskToBack(false);
                    break;
                case R.id.play_image:
                    // Tapping the cover reports an ad click to the ad manager, then returns like
                    // the default branch.
                    TencentAudioAdMgr.getInstance().onAdClick();
                default:
                    return;
            }
        }
    };
    /**
     * Tracks whether the playlist panel is shown. onKeyDown reads it to let the back key close the
     * panel first.
     */
    private boolean isShowPlayList = false;
    /**
     * When true, the mode and playlist buttons are hidden in onViewCreated, in the play-failed and
     * play-stop callbacks, and in updateAudioAd.
     */
    boolean isRadioPage = false; // 判断当前是不是radio

    /**
     * A change in collection state only re-checks the collected label and play icon for the
     * current song.
     */
    private SelteDorObserver selteDorObserver = new SelteDorObserver() {
        @Override
        public void IListObserver_Change() {
            updateIcon();
        }
    };

    private LyricsObserver lyricsObserver = new LyricsObserver() {
        @Override
        public void ILyricObserver_HeadPic(LyricsDefine.DownloadStatus DownloadStatus, Bitmap bitmap) {
            super.ILyricObserver_HeadPic(DownloadStatus, bitmap);
            // Forwards the picture and its download status. Only a successful download replaces
            // the cover.
            setCover(DownloadStatus, bitmap);
        }

    };

    private ListObserver listObserver = new ListObserver() {

        @Override
        public void IListObserver_updateMusic(String list, List<Music> adds, List<Music> deletes) {
            if (musiclistAdapter != null) {
                musicList = ModMgr.getPlayControl().getNowPlayingMusicList();
                musiclistAdapter.update(musicList);
            }
            updateIcon();
        }
    };
    private PlayControlObserver playControlObserver = new PlayControlObserver() {
        @Override
        public void IPlayControlObserver_Continue() {
            super.IPlayControlObserver_Continue();
            // Resuming playback switches the button to the pause icon. The list is redrawn so the
            // adapter can mark the playing row.
            ivPlayPause.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.play_icon_pause_selector));
            if (music != null && musiclistAdapter != null) {
                musiclistAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void IPlayControlObserver_Pause() {
            showLoading(false);
            ivPlayPause.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.play_icon_play_selector));
            if (music != null && musiclistAdapter != null) {
                musiclistAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void IPlayControlObserver_Play(Music play) {
            updateName();
            showLoading(true);
            scrollToMusic(play);
        }

        @Override
        public void IPlayControlObserver_PlayFailed(PlayDelegate.ErrorCode err, boolean isOnline) {
            // After a failure the spinner is cleared and the controls that updateAudioAd may have
            // locked during an ad are restored.
            showLoading(false);
            updateIcon();
            if (seekBar != null) {
                seekBar.setEnabled(true);
            }
            Utils.show(ivLike);
            if (!isRadioPage) {
                Utils.show(iv_mode);
            } else {
                Utils.hide(iv_mode);
            }
        }

        @Override
        public void IPlayControlObserver_PlayStop(boolean force) {
            updateName();
            ivPlayPause.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.play_icon_play_selector));
            if (seekBar != null) {
                seekBar.setEnabled(true);
            }
            Utils.show(ivLike);
            if (!isRadioPage) {
                Utils.show(iv_mode);
            } else {
                Utils.hide(iv_mode);
            }
        }

        @Override
        public void IPlayControlObserver_ReadyPlay(Music music) {
            updateName();
            updateIcon();
            scrollToMusic(music);
            if (musiclistAdapter != null) {
                musiclistAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void IPlayControlObserver_RealPlay(Music music) {
            showLoading(false);
            ivPlayPause.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.play_icon_pause_selector));
            if (music != null && musiclistAdapter != null) {
                musiclistAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void IPlayControlObserver_WaitForBuffering() {
            showLoading(true);
        }

        @Override
        public void IPlayControlObserver_WaitForBufferingFinish() {
            showLoading(false);
        }
    };
    View bg;

    /**
     * Jumps the list without animation to the row of the given song. indexOf returns -1 when the
     * song is not in musicList, and then nothing scrolls.
     */
    final void scrollToMusic(Music playMusic) {
        if (playMusic != null && musiclistAdapter != null) {
            int position = musicList.indexOf(playMusic);
            if (position >= 0) {
                if (rvPlayList != null) {
                    rvPlayList.getLayoutManager().scrollToPosition(position);
                }
            }
        }
    }

    private void endLastAnimatorIfNeeded() {
        if (animator != null && animator.isRunning()) {
            animator.end();
        }
    }

    /**
     * Displays the cover through Glide and, for non-default skins, tints the background from the
     * picture. A null or recycled bitmap skips the palette and uses the plain colour from
     * RootItemView instead.
     */
    private void setCover(Bitmap bitmap) {
        Music item = ModMgr.getPlayControl().getNowPlayingMusic();

        // The request options are built once and reused: a placeholder, an error image and a
        // rounded-corner transform whose radius is read from dimens.
        if (options == null) {
            options = GlideUtils.requestOptions(1)
                    .placeholder(R.drawable.default_pad_cover)
                    .error(R.drawable.default_cover)
                    .transform(new GlideRoundTransform(MainActivity.getInstance(), MainActivity.getInstance().getResources().getDimensionPixelOffset(R.dimen.play_album_image_radius)));
        }

        // With no current song the default cover is set first. The Glide load below still runs
        // afterwards with whatever bitmap was passed.
        if (item == null) {
            ivCover.setImageResource(R.drawable.default_cover);
        }
        GlideUtils
                .with(NowPlayingVinylFragment.this)
                .load(bitmap)
                .apply(options)
                .into(ivCover);

        if (bitmap != null && !bitmap.isRecycled()) {
            if (!isDefautSkin) {
                // Palette runs asynchronously, so bg is updated later from the listener. The
                // vibrant swatch is preferred, and RootItemView's colour is the fallback when none
                // exists.
                Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {
                    public void onGenerated(Palette p) {
                        // Use generated instance
                        int color;
                        Palette.Swatch sw;
                        if (p != null && (sw = p.getVibrantSwatch()) != null) {
                            color = sw.getRgb();
                        } else {
                            color = RootItemView.getColor();
                            LogMgr.e("paletteTest", "获取主题色失败");
                        }
                        // The two gradient stops are derived by subtracting fixed ARGB constants
                        // from the chosen colour as plain integers. The result is then painted
                        // bottom to top on bg.
                        int lightBlueTransColor = color - Color.parseColor("#dd0A0B0C");
                        int blueTransColor = color - Color.parseColor("#dd272A2D");
                        GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                                new int[]{lightBlueTransColor, blueTransColor});
                        bg.setBackground(gradient);
                    }
                });
            }
        } else {
            if (!isDefautSkin) {
                bg.setBackgroundColor(RootItemView.getColor());
            }
        }
    }

    /**
     * Only a SUCCESS status loads the bitmap. Any other status, or null, shows the pad default
     * cover and leaves the background untouched.
     */
    final void setCover(LyricsDefine.DownloadStatus DownloadStatus, Bitmap bitmap) {
        if (DownloadStatus != null && DownloadStatus == LyricsDefine.DownloadStatus.SUCCESS) {
            setCover(bitmap);
        } else {
            ivCover.setImageResource(R.drawable.default_pad_cover);
        }
    }

    /**
     * Slides the playlist panel over 500 ms. Showing it moves translationY to 0 and makes it
     * visible when the animation starts. Hiding it moves it down by its own height and leaves it
     * visible but off-screen. The panel begins GONE from onViewCreated, so the first show depends
     * on the listener.
     */
    final void showOrHidePlayList(final boolean show) {
        isShowPlayList = show;
        ViewPropertyAnimator animator;
        if (show) {
            animator = playlistLayout.animate().translationY(0f).setDuration(500).setInterpolator(
                    new AccelerateDecelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    playlistLayout.setVisibility(View.VISIBLE);
                }
            });
        } else {
            animator = playlistLayout.animate().translationY(playlistLayout.getHeight()).setDuration(500).setInterpolator(
                    new AccelerateDecelerateInterpolator());
        }
        animator.start();
    }

    /**
     * Called on each timer tick and once from onViewCreated. It refreshes the mode label and its
     * enabled state, then syncs the seek bar's max, progress and buffered position from the
     * player.
     */
    final void updateDurationBtn() {

        int mode = ModMgr.getPlayControl().getPlayMode();
        int modeRes;
        // Radio lists always show the label for mode 3, whatever mode the player reports.
        if (musicList != null && musicList.getType() == ListType.LIST_RADIO) {
            mode = 3;
        }
        switch (mode) {
            case 0:
                modeRes = 2131492933;
                break;
            case 1:
                modeRes = 2131492934;
                break;
            case 2:
                modeRes = 2131492929;
                break;
            case 3:
                modeRes = 2131492937;
                break;
            default:
                // Any mode outside 0 to 3 maps to -1, which is then passed to setText.
                modeRes = -1;
        }
        iv_mode.setText(modeRes);

        if (musicList != null && musicList.getType() != ListType.LIST_RADIO) {
            iv_mode.setEnabled(true);
            iv_mode.setTextColor(SkinManager.getInstance().getColor(R.color.colorPrimary));
        } else {
            iv_mode.setEnabled(false);
            iv_mode.setTextColor(SkinManager.getInstance().getColor(R.color.primaryLightGray));
        }
        // musicList is re-read from the player here, so the mode check above uses the value from
        // the previous tick.
        musicList = ModMgr.getPlayControl().getNowPlayingMusicList();
        int max = 0;
        int progress = 0;
        int buffering = 0;

        if (musicList != null) {
            max = ModMgr.getPlayControl().getDuration();
            progress = ModMgr.getPlayControl().getCurrentPos();
            // Progress is clamped to the duration. For example, a duration of 200000 with a
            // position of 200300 puts the thumb at 200000.
            if (progress > max) {
                progress = max;
            }
            buffering = ModMgr.getPlayControl().getBufferingPos();
        }

        // With no list, all three values stay 0, which empties the bar.
        seekBar.setMax(max);
        seekBar.setProgress(progress);
        seekBar.setSecondaryProgress(buffering);
        ServiceLogUtils.logTime(SystemClock.elapsedRealtime());
    }

    VinylAlbumInfo vinylAlbumInfo;

    /**
     * Rebuilds vinylAlbumInfo from the current song for the like click, asks for the song's
     * collected state, and sets the play/pause icon from the player status.
     */
    final void updateIcon() {
        music = ModMgr.getPlayControl().getNowPlayingMusic();
        // A new object is made on every call, even with no song, so the like handler never sees
        // info for a previous song's fields.
        vinylAlbumInfo = new VinylAlbumInfo();

        if (music != null) {
            vinylAlbumInfo.setAlbumId(music.albumId);
            vinylAlbumInfo.setArtist(music.artist);
            vinylAlbumInfo.setAlbumName(music.album);
            vinylAlbumInfo.setRid(music.rid);
            ivLike.setEnabled(music != null);
            SelteDorImpl.getInstance().isCollected(music.rid, new ISelteDorMgr.OnIsCollectListener() {
                @Override
                public void onResult(int result) {
                    // Result 3 shows the collected label in the accent colour. Results 4, 1 and 2
                    // show the uncollected label, and 1 and 2 are also logged.
                    switch (result) {
                        case 3:
                            ivLike.setText(R.string.collected);
                            ivLike.setTextColor(SkinManager.getInstance().getColor(R.color.colorAccent));
                            break;
                        case 4:
                            ivLike.setText(R.string.uncollected);
                            ivLike.setTextColor(SkinManager.getInstance().getColor(R.color.colorPrimary));
                            break;
                        case 1:
                        case 2:
                            ivLike.setText(R.string.uncollected);
                            ivLike.setTextColor(SkinManager.getInstance().getColor(R.color.colorPrimary));
                            Log.e("NowPlayingVinylFragment", "检查是否收藏 状态 = " + result);
                            break;
                    }
                }
            });
        }

        PlayProxy.Status status = ModMgr.getPlayControl().getStatus();
        // INIT, BUFFERING, STOP and PAUSE show the play icon. Every other status shows the pause
        // icon.
        if (status == PlayProxy.Status.INIT || status == PlayProxy.Status.BUFFERING || status == PlayProxy.Status.STOP
                || status == PlayProxy.Status.PAUSE) {
            ivPlayPause.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.play_icon_play_selector));
        } else {
            ivPlayPause.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.play_icon_pause_selector));
        }
    }

    /**
     * Writes the title with no effect when nothing is playing. Vertical layouts use separate title
     * and artist views. Other layouts combine both into one styled string in the title view.
     */
    final void updateName() {
        music = ModMgr.getPlayControl().getNowPlayingMusic();
        if (music == null) return;
        if (DeviceUtils.isVertical()) {
            tv_song_name.setText(music.name);
            tv_song_name.setFocusable(true);
            tv_song_name.setTextColor(SkinManager.getInstance().getColor(R.color.colorPrimaryContent));
            tv_song_artist.setTextColor(SkinManager.getInstance().getColor(R.color.colorPrimarySubContent));
            tv_song_artist.setText(music.artist);
        } else {
            // For example, name "Song" and artist "X" give "Song - X", 8 characters. Spans [0,4)
            // get the content colour and bold, and [4,8) get the sub-content colour and normal
            // weight, so the " - " separator is styled like the artist.
            String musicInfo = music.name + " - " + music.artist;
            SpannableString musicInfoSpan = new SpannableString(musicInfo);
            musicInfoSpan.setSpan(
                    new ForegroundColorSpan(SkinManager.getInstance().getColor(R.color.colorPrimaryContent)), 0,
                    music.name.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE
            );
            musicInfoSpan.setSpan(
                    new ForegroundColorSpan(SkinManager.getInstance().getColor(R.color.colorPrimarySubContent)),
                    music.name.length(), musicInfo.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE
            );
            musicInfoSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, music.name.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            musicInfoSpan.setSpan(new StyleSpan(Typeface.NORMAL), music.name.length(), musicInfo.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            );

            tv_song_name.setText(musicInfoSpan);
            tv_song_name.setFocusable(true);
        }
    }

    @Override
    public void onDestroyView() {
        // Restores the main play controller and detaches every observer, so no callback touches
        // this fragment's released views. Stopping the timer ends the periodic progress and ad
        // updates.
        super.onDestroyView();
        // Any exception from restoring the controller is swallowed, so the observer detach below
        // still runs.
        try {
            if (MainActivity.getInstance() != null) {
                MainActivity.getInstance().playController.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
        }

        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_LIST, listObserver);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_LYRICS, lyricsObserver);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_PLAYCONTROL, playControlObserver);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_VINYL_COLLECT, selteDorObserver);
        timer.stop();
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        // On pause, the palette gradient is replaced by a fixed gradient drawable for non-default
        // skins.
        if (!isDefautSkin) {
            bg.setBackground(getContext().getResources().getDrawable(cn.zenrevik.kwmusiccar.R.drawable.mask_gradient_bottom));
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Hides the activity's mini controller while this full-screen player is shown and copies
        // its loading state, so the spinner matches what the mini controller showed.
        MainActivity.getInstance().playController.setVisibility(View.GONE);
        showLoading(MainActivity.getInstance().playController.bshowloading);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the playlist panel is open, the first back press only closes it and is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isShowPlayList) {
                showOrHidePlayList(!isShowPlayList);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onScrollToMusic(Music playMusic, List<Music> musiclist, int index) {
        musiclistAdapter.update(musiclist);
        if (index >= 0) {
            if (rvPlayList != null) {
                rvPlayList.smoothScrollToPosition(index);
                return;
            }
        }
        updateName();
    }

    @Override
    public void onStop() {
        super.onStop();
        MainActivity.getInstance().playController.setVisibility(View.VISIBLE);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ivCover = (ImageView) view.findViewById(R.id.play_image);
        ivCover.setOnClickListener(onClickListener);

        // Must be computed before setCover below, which reads it to decide on the palette
        // gradient.
        isDefautSkin = skinPack != null && skinPack.getType() != 1;

        bg = view.findViewById(R.id.bg);

        if (isDefautSkin) {
            view.findViewById(R.id.iv_play_vinyl_bg).setBackground(SkinManager.getInstance().getDrawable(R.drawable.play_bg));
            bg.setBackground(null);
            int dimen = getResources().getDimensionPixelOffset(R.dimen.common_15_dp);
            ivCover.setPadding(dimen, dimen, dimen, dimen);
        }
        ivCover.setBackground(SkinManager.getInstance().getDrawable(R.drawable.cover_bg));

        // Seeds the cover with the picture the lyrics manager already holds. Later pictures arrive
        // through lyricsObserver.
        setCover(ModMgr.getLyricsMgr().getHeadPic());

        ivLike = (TextView) view.findViewById(R.id.btnLike);
        ivLike.setOnClickListener(onClickListener);

        iv_next = (ImageView) view.findViewById(R.id.btnDurationUp);
        iv_next.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.play_icon_next_selector));
        iv_next.setOnClickListener(onClickListener);

        ivPlayPause = (ImageView) view.findViewById(R.id.btnPlay);
        ivPlayPause.setOnClickListener(onClickListener);

        iv_pre = (ImageView) view.findViewById(R.id.btnDurationDown);
        iv_pre.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.play_icon_pre_selector));


        tv_song_name = (TextView) view.findViewById(R.id.title);
        titleAdLable = view.findViewById(R.id.tv_ad_flag);

        iv_pre.setOnClickListener(onClickListener);

        iv_mode = (TextView) view.findViewById(R.id.btnMode);
        iv_mode.setTextColor(SkinManager.getInstance().getColor(R.color.colorPrimary));
        iv_mode.setOnClickListener(onClickListener);

        seekBar = (IndicatorSeekBar) view.findViewById(R.id.body_progress);
        seekBar.setThumbDrawable(SkinManager.getInstance().getDrawable(R.drawable.bg_bottom_play_seekbar));
        seekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {

            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
                // Stops the tick while the user drags, because updateDurationBtn would otherwise
                // reset the thumb to the player's position mid-drag.
                timer.stop();
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                // Seeks to the released position, then restarts the timer with the same 500
                // argument used at creation, so updates resume.
                ModMgr.getPlayControl().seek(seekBar.getProgress());
                if (timer.isRunnig()) {
                    timer.stop();
                }
                timer.start(500);
            }
        });

        // Created after the seek listener above, which only touches the timer inside its
        // callbacks, when the field is already set.
        timer = new KwTimer(new KwTimer.Listener() {
            @Override
            public void onTimer(KwTimer timer) {
                updateDurationBtn();
                updateAudioAd();

            }
        });
        timer.start(500);
        lvLoading = (LoadView) view.findViewById(R.id.loadView);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_LIST, listObserver);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_LYRICS, lyricsObserver);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_PLAYCONTROL, playControlObserver);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_VINYL_COLLECT, selteDorObserver);

        iv_back = (TextView) view.findViewById(R.id.iv_back);
        iv_back.setTextColor(SkinManager.getInstance().getColor(R.color.colorPrimaryContent));
        iv_back.setOnClickListener(onClickListener);
        iv_back.setOnClickListener(onClickListener);

        rvPlayList = (RecyclerView) view.findViewById(R.id.rv_play_list);
        rvPlayList.setBackground(SkinManager.getInstance().getDrawable(R.drawable.common_selector));
        playlistLayout = view.findViewById(R.id.fl_play_list);
        // The panel and its close and playlist buttons are set up only when the layout contains
        // the panel view. tv_song_artist is also bound only in that case.
        if (playlistLayout != null) {
            tv_song_artist = (TextView) view.findViewById(R.id.tv_song_artist);
            playlistLayout.setBackgroundColor(SkinManager.getInstance().getColor(R.color.colorGrey));
            tv_close_playList = (TextView) view.findViewById(R.id.message_popmenu_close);
            tv_close_playList.setBackground(SkinManager.getInstance().getDrawable(R.drawable.common_selector));
            tv_close_playList.setTextColor(SkinManager.getInstance().getColor(R.color.colorPrimaryContent));
            tv_close_playList.setOnClickListener(onClickListener);
            playlistLayout.setVisibility(View.GONE);

            iv_playList = (TextView) view.findViewById(R.id.btnPlayList);
            if (isRadioPage) {
                iv_playList.setVisibility(View.GONE);
                iv_mode.setVisibility(View.GONE);
            } else {
                iv_playList.setOnClickListener(onClickListener);
                iv_playList.setTextColor(SkinManager.getInstance().getColor(R.color.colorPrimary));
            }
        }

        if (musicList != null && musicList.getType() != ListType.LIST_RADIO && musicList.size() > 0) {
            // Vertical linear layout, not reversed. The first argument 1 is the vertical
            // orientation constant, and the divider uses the same value.
            rvPlayList.setLayoutManager(new LinearLayoutManager(getContext(), 1, false));
            DividerItemDecoration decoration = new DividerItemDecoration(getContext(), 1);
            decoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.line_divider));
            rvPlayList.addItemDecoration(decoration);
            musiclistAdapter = new NowPlayingAdapter(getContext());
            rvPlayList.setAdapter(musiclistAdapter);
            musiclistAdapter.setOnItemClickListener(new BaseKuwoAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseKuwoAdapter adapter, int position) {
                    PlayTypeUtils.setPlayNextType(PlayTypeUtils.PlayType.ACTIVE);
                    // Tapping a different row plays the list from that position. Tapping the
                    // current row toggles pause and continue, where PLAYING and BUFFERING both
                    // count as playing.
                    int curIndex = ModMgr.getPlayControl().getNowPlayingIndex();
                    musicList = ModMgr.getPlayControl().getNowPlayingMusicList();
                    if (curIndex != position) {
                        ModMgr.getPlayControl().play(musicList, position);
                    } else {
                        PlayProxy.Status status = ModMgr.getPlayControl().getStatus();
                        if (PlayProxy.Status.PLAYING == status || PlayProxy.Status.BUFFERING == status) {
                            ModMgr.getPlayControl().pause();
                        } else {
                            ModMgr.getPlayControl().continuePlay();
                        }
                    }
                    adapter.notifyDataSetChanged();
                    // Vertical layouts close the panel after a pick, so the player view is visible
                    // again.
                    if (DeviceUtils.isVertical())
                        showOrHidePlayList(false);
                }
            });
            musiclistAdapter.update(musicList);
        } else {
            rvPlayList.setVisibility(View.GONE);
        }

        tvAdSkipTip = (TextView) view.findViewById(R.id.ad_skip_tip_label);
        // This order matters: updateIcon and updateName set the music field that scrollToMusic
        // reads on the last line.
        updateIcon();
        updateName();
        updateDurationBtn();
        updateAudioAd();
        scrollToMusic(music);
    }

    /**
     * Swaps the play/pause button for the loading view and back. When hiding the spinner, the
     * restored icon follows whether the player is currently PLAYING.
     */
    public void showLoading(boolean show) {
        // When the loading view already holds an AnimationDrawable, it is reset to the loading
        // resource and its drawable is cached for start and stop below.
        if (lvLoading.getDrawable() != null && lvLoading.getDrawable() instanceof AnimationDrawable) {
            lvLoading.setImageResource(R.drawable.player_button_loading);
            loadingDrawable = (AnimationDrawable) lvLoading.getDrawable();
        }
        if (lvLoading == null || ivPlayPause == null || bshowloading == show) {
            return;
        }

        bshowloading = show;
        if (show) {
            ivPlayPause.setVisibility(View.GONE);
            lvLoading.setVisibility(View.VISIBLE);
            if (loadingDrawable != null) {
                loadingDrawable.setOneShot(false);
                loadingDrawable.start();
            }
        } else {
            lvLoading.setVisibility(View.GONE);
            ivPlayPause.setVisibility(View.VISIBLE);
            if (ModMgr.getPlayControl().getStatus() == PlayProxy.Status.PLAYING) {
                ivPlayPause.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.play_icon_pause_selector));
            } else {
                ivPlayPause.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.play_icon_play_selector));
            }
            if (loadingDrawable != null) {
                loadingDrawable.stop();
            }
        }
    }

    /**
     * Timestamp of the last accepted back click. It is static, so every instance of this fragment
     * shares it.
     */
    static long sTimes;

    /*****
     * 更新广告
     */
    public void updateAudioAd() {
        // While an ad plays, the like button is disabled and the ad label shown. The playlist
        // button is disabled on non-radio pages, and the mode and playlist buttons are hidden on
        // radio pages.
        if (TencentAudioAdMgr.getInstance().isAdPlaying()) {
            Utils.show(titleAdLable);
            Utils.disable(ivLike);
            if (!isRadioPage) {
                Utils.show(iv_mode);
                Utils.disable(iv_playList);
            } else {
                Utils.hide(iv_mode);
                Utils.hide(iv_playList);
            }
            int currentProgress = ModMgr.getPlayControl().getCurrentPos();
            // The ad duration is in seconds and is converted to milliseconds to compare with the
            // player position.
            int totalAdPlayTime = TencentAudioAdMgr.getInstance().getAdDuration() * 1000;//单位是毫秒

            // Until the ad's length has played, seeking, previous and next are locked and the skip
            // tip is shown.
            if (currentProgress < totalAdPlayTime) {
                if (seekBar != null) {
                    seekBar.setEnabled(false);
                }
                Utils.show(tvAdSkipTip);
                Utils.disable(iv_pre);
                Utils.disable(iv_next);

                //设置跳过广告文案
                if (tvAdSkipTip != null) {
                    // The remaining whole seconds are passed for the tip. For example, a 15 s ad
                    // gives 15000 ms, and at position 6200 that is (15000 - 6200) / 1000 = 8,
                    // because integer division drops the 0.8. A null tip clears the label.
                    String str = TencentAudioAdMgr.getInstance().getSkipTip((totalAdPlayTime - currentProgress) / 1000);
                    if (str != null) {
                        tvAdSkipTip.setText(str);
                    } else {
                        tvAdSkipTip.setText("");
                    }
                }

            } else {
                if (seekBar != null) {
                    seekBar.setEnabled(true);
                }
                Utils.hide(tvAdSkipTip);
                Utils.show(iv_pre);
                Utils.show(iv_next);
            }

        } else {
            // With no ad playing, every control that the ad branch may have locked or hidden is
            // restored, except on radio pages, where mode and playlist stay hidden.
            Utils.hide(titleAdLable);
            if (seekBar != null) {
                seekBar.setEnabled(true);
            }
            Utils.hide(tvAdSkipTip);
            Utils.show(iv_pre);
            Utils.show(iv_next);
            Utils.show(ivLike);
            if (!isRadioPage) {
                Utils.show(iv_mode);
                Utils.show(iv_playList);
            } else {
                Utils.hide(iv_mode);
                Utils.hide(iv_playList);
            }

        }
    }
}
