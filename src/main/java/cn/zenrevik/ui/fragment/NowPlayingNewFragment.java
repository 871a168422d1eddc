/*
 * Drives the now-playing screen: cover art, song title, lyrics view, seek bar, transport and
 * action buttons, and an optional slide-up play list. The constructor picks the layout from screen
 * orientation and from whether the now-playing list is missing, a radio list or empty, which also
 * decides isRadioPage. onViewCreated binds the views, applies skin colors, starts a 500 ms KwTimer
 * that refreshes progress and ad state, and attaches the list, lyrics and play-control observers,
 * which onDestroyView detaches. Observer callbacks and the shared click listener act on
 * ModMgr.getPlayControl() and redraw through updateIcon, updateName, updateDurationBtn and
 * showLoading, which re-read the cached musicList and music fields.
 */
package cn.zenrevik.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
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
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import app.bitmap.ViewStyler;
import cn.zenrevik.base.imageloader.GlideUtils;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.log.sevicelevel.ServiceLogUtils;
import cn.zenrevik.base.uilib.DrawLyricView;
import cn.zenrevik.base.uilib.loadview.LoadView;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.imageloader.GlideRoundTransform;
import cn.zenrevik.base.util.KwTimer;
import cn.zenrevik.base.util.MusicListUtils;
import cn.zenrevik.base.util.PlayMusicHelper;
import cn.zenrevik.base.util.PlayTypeUtils;
import cn.zenrevik.base.util.QualityUtils;
import cn.zenrevik.base.util.RootItemView;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.ext.ListObserver;
import cn.zenrevik.core.observers.ext.LyricsObserver;
import cn.zenrevik.core.observers.ext.PlayControlObserver;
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
import cn.zenrevik.mod.subscrible.ISubscribeMgr;
import cn.zenrevik.mod.subscrible.SubscribeMgrImpl;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.ui.JumpUtils;
import cn.zenrevik.ui.adapter.BaseKuwoAdapter;
import cn.zenrevik.ui.adapter.NowPlayingAdapter;
import cn.zenrevik.ui.dialog.DialogUtils;
import android.support.v7.widget.DividerItemDecoration;

import com.zenrevik.tskit.open.bean.BookBean;

import java.util.List;

public class NowPlayingNewFragment extends BaseKuwoFragment implements ScrollToMusicHandler.OnScrollMusicListener, FullScreenFragmentInterface {
    /**
     * Indexed by the new play mode in the play_loop click branch, so entry order has to follow
     * play modes 0 to 3, the same order the switch in updateDurationBtn maps to mode strings.
     */
    final static String[] strtip = new String[]{"单曲循环", "顺序播放", "循环播放", "随机播放"};
    /**
     * Static, so it is shared by every instance; it holds the wall-clock time of the last accepted
     * back-button click and gives that button a second 500 ms debounce on top of the click
     * listener's own.
     */
    static long sTimes;
    private TextView iv_back;
    NowPlayingAdapter musiclistAdapter = null;
    /**
     * Read once when the fragment object is built, before the constructor body runs, so the
     * constructor's radio/empty test sees the list as it is at creation; updateDurationBtn, the
     * list observer and the item click refresh it later.
     */
    MusicList musicList = ModMgr.getPlayControl().getNowPlayingList();
    IndicatorSeekBar seekBar = null;
    KwTimer timer = null;
    /**
     * Last loading state applied by showLoading; a request for the same state returns early, so
     * the loading animation is not restarted on every buffering callback.
     */
    boolean bshowloading = false;

    /**
     * Now-playing music last read by updateIcon or updateName; updateModeIcon, updateAudioAd and
     * the stop and failure callbacks use it to tell whether the item has source type 2.
     */
    Music music;
    private TextView tv_song_name;
    private TextView tv_song_artist;
    private TextView tv_quality;
    private TextView iv_mode;
    private View titleAdLable;
    private TextView tvAdSkipTip;
    private View effect;
    private ValueAnimator animator = null;

    View bg;
    private KwRequestOptions options;
    private ImageView ivCover;
    TextView ivLike;
    TextView ivSubscribe;
    TextView ivDownload;
    private ImageView iv_pre;
    private ImageView iv_next;
    View playlistLayout;
    ImageView ivPlayPause;
    private TextView tv_close_playList;
    private TextView tv_effect;
    private TextView iv_playList;
    private TextView play_lower;
    private TextView play_lower1;
    private View quality;
    private LoadView lvLoading;
    private AnimationDrawable loadingDrawable;
    /**
     * Set in onViewCreated to true when a skin pack exists and its type is not 1; when true, cover
     * colors never reach bg and onStop leaves bg alone.
     */
    private boolean isDefautSkin = false;
    /**
     * Captured once when the fragment is constructed, so a skin change while the fragment lives is
     * not picked up here.
     */
    SkinPack skinPack = SkinManager.getInstance().getCurrentSkinPack();
    private RecyclerView rvPlayList;

    public NowPlayingNewFragment() {

        // In portrait the layout is fixed and only isRadioPage depends on the list; in landscape
        // the list also picks between a layout with a play list and one without.
        if (DeviceUtils.isVertical()) {
            setLayoutContentId(isZfx() ? R.layout.now_playing_fragment_zfx : R.layout.now_playing_fragment);
            if (musicList == null || musicList.getType() == ListType.LIST_RADIO || musicList.size() <= 0) {
                isRadioPage = true;
            }
        } else {
            if (musicList == null || musicList.getType() == ListType.LIST_RADIO || musicList.size() <= 0) {
                setLayoutContentId(R.layout.fragment_now_playing_port_without_play_list);
                isRadioPage = true;
            } else {
                setLayoutContentId(R.layout.fragment_now_playing_port);
            }
        }
    }

    /**
     * Ending, rather than cancelling, makes a running animator jump to its final value; nothing
     * happens when the animator is null or idle.
     */
    private void endLastAnimatorIfNeeded() {
        if (animator != null && animator.isRunning()) {
            animator.end();
        }
    }

    //编译时需要注意该boolean
    private boolean isZfx() {
        // The value is a constant, so the portrait branch of the constructor always selects
        // now_playing_fragment_zfx.
        boolean ZfxDevice = true;
        return ZfxDevice;
    }

    /**
     * 滚动到指定歌曲
     */
    final void scrollToMusic(Music music) {
        // musiclistAdapter is null whenever onViewCreated found no usable list, so radio and
        // empty-list pages never scroll.
        if (music == null || musiclistAdapter == null) {
            return;
        }
        // Looks up the cached musicList; a negative index means the song is not in it and the list
        // stays where it is.
        int index = musicList.indexOfMusic(music);
        if (index >= 0 && rvPlayList != null) {
            rvPlayList.getLayoutManager().scrollToPosition(index);
        }
    }

    /**
     * Loads the bitmap into the cover with the rounded Glide options, so options must already be
     * built, as onViewCreated does before its first call. For non-default skins a usable bitmap
     * then feeds an asynchronous Palette pass that paints bg; a null or recycled bitmap paints bg
     * with the flat RootItemView color instead.
     */
    private void setCover(Bitmap bitmap) {
        GlideUtils.with(getContext()).load(bitmap).apply(options).into(ivCover);
        if (bitmap != null && !bitmap.isRecycled()) {
            if (!isDefautSkin) {
                //获取封面的主题色
                Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {
                    public void onGenerated(Palette palette) {
                        int mutedColor;
                        Palette.Swatch darkVibrantSwatch;
                        // Uses the vibrant swatch; a null palette or a bitmap with no vibrant
                        // swatch falls back to RootItemView.getColor() and logs the failure.
                        if (palette != null && (darkVibrantSwatch = palette.getVibrantSwatch()) != null) {
                            mutedColor = darkVibrantSwatch.getRgb();
                        } else {
                            mutedColor = RootItemView.getColor();
                            LogMgr.e("coverColorTest", "获取主题色失败");
                        }

                        // Each gradient stop is the swatch's packed ARGB int minus a fixed parsed
                        // color constant, plain integer subtraction on the whole int, drawn from
                        // bottom to top.
                        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP
                                , new int[]{mutedColor - Color.parseColor("#dd0A0B0C"), mutedColor - Color.parseColor("#dd272A2D")});
                        bg.setBackground(gradientDrawable);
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
     * Only a SUCCESS status uses the bitmap; a null or any other status shows the default cover
     * drawable and leaves the bg color unchanged.
     */
    final void setCover(LyricsDefine.DownloadStatus status, Bitmap bitmap) {
        if (status != null && status == LyricsDefine.DownloadStatus.SUCCESS) {
            setCover(bitmap);
        } else {
            ivCover.setImageResource(R.drawable.nowplayingdefault);
        }
    }

    /**
     * Reads the current music from play control rather than the cached field; quality codes 0 to 4
     * each map to a label, and any other code keeps the previous text.
     */
    final void setMusicQualityText() {
        Music curMusic = ModMgr.getPlayControl().getNowPlayingMusic();

        switch (QualityUtils.curPlayQuality(curMusic)) {
            case 0:
                tv_quality.setText("自动");
                break;
            case 1:
                tv_quality.setText("流畅");
                break;
            case 2:
                tv_quality.setText("高品");
                break;
            case 3:
                tv_quality.setText("超品");
                break;
            case 4:
                tv_quality.setText("无损");
                break;
            default:
                break;
        }
    }

    @Override
    public void onScrollToMusic(Music curMusic, List<Music> list, int index) {

        // Replaces the adapter contents with the supplied list before scrolling, so the index
        // refers to the new rows.
        musiclistAdapter.update(list);

        // 在播放页滚动
        if (index >= 0 && rvPlayList != null) {
            // A valid index animates the list to that row; otherwise only the title is refreshed.
            rvPlayList.smoothScrollToPosition(index);
        }
        else {
            updateName();
        }
    }

    final void showOrHidePlayList(boolean bShow) {
        // The flag changes before the animation starts, so onKeyDown sees the new state even while
        // the panel is still moving.
        isShowPlayList = bShow;
        if (bShow) {
            Interpolator linearInterpolator = new AccelerateDecelerateInterpolator();
            // Slides the panel back to its resting position over 500 ms; it is made visible at
            // animation start because onViewCreated leaves it GONE.
            playlistLayout.animate().translationY(0).setDuration(500).setInterpolator(linearInterpolator).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    playlistLayout.setVisibility(View.VISIBLE);
                }
            }).start();
        } else {
            Interpolator linearInterpolator = new AccelerateDecelerateInterpolator();
            // Hiding slides the panel down by its own height over 500 ms and leaves its visibility
            // as it was; it depends on playlistLayout being non-null, which holds only for layouts
            // that include include_play_fill.
            playlistLayout.animate().translationY(playlistLayout.getHeight()).setDuration(500).setInterpolator(linearInterpolator).start();
        }

    }

    /**
     * Runs once from onViewCreated and then on every 500 ms timer tick: sets the play-mode label
     * and its enabled state, then refreshes the seek bar's range, progress and buffered position
     * from play control.
     */
    final void updateDurationBtn() {

        int runMode = ModMgr.getPlayControl().getPlayMode();
        int strid = -1;

        if (musicList != null && musicList.getType() == ListType.LIST_RADIO) {
            // A radio list always shows mode 3's label, whatever mode play control reports.
            runMode = 3;
        }

        switch (runMode) {
            case 0: {
                strid = R.string.playmode_single;
                break;
            }
            case 1: {
                strid = R.string.playmode_sequence;
                break;
            }
            case 2: {
                strid = R.string.playmode_loop;
                break;
            }
            case 3: {
                strid = R.string.playmode_random;
                break;
            }
        }
        iv_mode.setText(strid);

        // The enabled state is only touched for non-radio pages and items without source type 2;
        // in those other cases updateModeIcon hides the button anyway.
        if (isRadioPage != true && (music == null || music.getSourceType() != 2)) {
            if (musicList == null) {
                iv_mode.setEnabled(false);
                iv_mode.setTextColor(SkinManager.getInstance().getColor(cn.zenrevik.skinlibrary.R.attr.text_color_disable));
            } else {
                iv_mode.setEnabled(true);
                iv_mode.setTextColor(SkinManager.getInstance().getColor(R.attr.text_color_default));
            }
        }

        // The list is refreshed only after the checks above, so those checks use the list cached
        // at the previous tick or event.
        musicList = ModMgr.getPlayControl().getNowPlayingList();
        int time = 0;
        int totalTime = 0;
        int bufpos = 0;
        // With no list the bar's max, progress and secondary progress all become 0.
        if (musicList == null) {
            totalTime = time;
            bufpos = 0;
        } else {
            totalTime = ModMgr.getPlayControl().getDuration();
            time = ModMgr.getPlayControl().getCurrentPos();
            // Clamps progress to the duration, for example a position of 180400 with a duration of
            // 180000 shows 180000, so the thumb never passes the bar's end.
            if (time > totalTime) {
                time = totalTime;
            }
            bufpos = ModMgr.getPlayControl().getBufferingPos();
        }

        // Values are passed in play control's own units; onStopTrackingTouch hands the bar's
        // progress straight back to seek, so both sides use the same unit.
        seekBar.setMax(totalTime);
        seekBar.setProgress(time);
        seekBar.setSecondaryProgress(bufpos);

        ServiceLogUtils.recordTime(SystemClock.elapsedRealtime());
    }

    final void updateIcon() {
        // Refreshes the cached music; with no current music every action button keeps its state
        // and only the play/pause icon below is updated.
        music = ModMgr.getPlayControl().getNowPlayingMusic();
        if (music != null) {
            ivLike.setEnabled(true);
            if (ivLike != null) {
                // A favorite song shows the cancel label in the skin accent color; otherwise the
                // plain like label in the default color.
                boolean isLike = MusicListUtils.isFavorite(music);
                if (isLike) {
                    ivLike.setText(R.string.music_like_cancel);
                    ivLike.setTextColor(SkinManager.getInstance().getColor(R.attr.text_color_skin));
                } else {
                    ivLike.setText(R.string.music_like);
                    ivLike.setTextColor(SkinManager.getInstance().getColor(R.attr.text_color_default));
                }
            }
            if (ivDownload != null) {
                // Download is enabled only for items with a positive rid.
                ivDownload.setEnabled(music != null && music.rid > 0);
                if (MusicListUtils.isDownloadedOrLocal(music)) {
                    ivDownload.setText(R.string.music_downloaded);
                } else if (music == null || music.isNoCopyright()) {
                    ivDownload.setText(R.string.music_download_no_copyright);
                } else {
                    ivDownload.setText(R.string.music_download);
                }
            }
            // Only the grey color is set here; the normal color comes from onViewCreated.
            if (music.isForbidDownload()) {
                ivDownload.setTextColor(SkinManager.getInstance().getColor(R.attr.text_color_gray));
            }
            // Source type 2 swaps the lyrics view and the like button for the subscribe button,
            // whose label is filled in by the asynchronous subscription check.
            if (music.getSourceType() == 2) {
                drawLyricView.setVisibility(View.GONE);
                ivLike.setVisibility(View.GONE);
                ivSubscribe.setVisibility(View.VISIBLE);

                //订阅状态
                SubscribeMgrImpl.getInstance().checkSubscribed(music.albumId, new ISubscribeMgr.OnIsSubscribeCallBack() {
                    @Override
                    public void callback(int subscribeValue) {
                        // A value of 2 means the album is subscribed, so the button offers to
                        // unsubscribe in red; any other value offers to subscribe.
                        if (subscribeValue == 2) {
                            ivSubscribe.setText(R.string.unsubscribe);
                            ivSubscribe.setTextColor(SkinManager.getInstance().getColor(R.attr.text_color_red));
                        } else {
                            ivSubscribe.setText(R.string.subscribe);
                            ivSubscribe.setTextColor(SkinManager.getInstance().getColor(R.attr.text_color_default_new));
                        }
                    }
                });
            } else {
                drawLyricView.setVisibility(View.VISIBLE);
                ivSubscribe.setVisibility(View.GONE);
                ivLike.setVisibility(View.VISIBLE);
            }
            updateModeIcon();
        }

        // INIT, BUFFERING, STOP and PAUSE show the play icon; every other status, such as PLAYING,
        // shows the pause icon.
        PlayProxy.Status status = ModMgr.getPlayControl().getStatus();
        if (status == PlayProxy.Status.INIT
                || status == PlayProxy.Status.BUFFERING
                || status == PlayProxy.Status.STOP
                || status == PlayProxy.Status.PAUSE) {
            ivPlayPause.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.live_play));
        } else {
            ivPlayPause.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.live_pause));
        }
    }

    final void updateModeIcon() {
        // The play-mode button is hidden on radio pages and for source type 2 items, and shown in
        // every other case.
        if (isRadioPage == true || (music != null && music.getSourceType() == 2)) {
            ViewStyler.hide(iv_mode);
        } else {
            ViewStyler.show(iv_mode);
        }
    }

    final void updateName() {
        // Returns without touching the views when nothing is playing, so the last title stays on
        // screen.
        music = ModMgr.getPlayControl().getNowPlayingMusic();
        if (music == null) {
            return;
        }

        if (DeviceUtils.isVertical()) {
            tv_song_name.setText(music.name);
            tv_song_name.setFocusable(true);
            tv_song_name.setTextColor(SkinManager.getInstance().getColor(R.attr.text_color_default_new));
            // tv_song_artist is only looked up when the layout has a play-list panel, so it can be
            // null here.
            if (tv_song_artist != null) {
                tv_song_artist.setTextColor(SkinManager.getInstance().getColor(R.attr.text_color_secondary_new));
                tv_song_artist.setText(music.artist);
            }
        } else {

            // Landscape shows one line "name - artist"; for name "Abc" and artist "Xy" the text is
            // "Abc - Xy", the name span covers 0 to 3 and the rest covers 3 to 8.
            String testRaw = music.name + " - " + music.artist;
            SpannableString content = new SpannableString(testRaw);
            ForegroundColorSpan foregroundSongnameColor = new ForegroundColorSpan(SkinManager.getInstance().getColor(R.attr.text_color_default_new));
            ForegroundColorSpan foregroundOtherColor = new ForegroundColorSpan(SkinManager.getInstance().getColor(R.attr.text_color_secondary_new));
            // The name gets the default color and bold style, the separator and artist get the
            // secondary color and normal style.
            content.setSpan(foregroundSongnameColor, 0, music.name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            content.setSpan(foregroundOtherColor, music.name.length(), testRaw.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            StyleSpan foregroundSongnameStyle = new StyleSpan(Typeface.BOLD);
            StyleSpan foregroundOtherStyle = new StyleSpan(Typeface.NORMAL);
            content.setSpan(foregroundSongnameStyle, 0, music.name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            content.setSpan(foregroundOtherStyle, music.name.length(), testRaw.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            tv_song_name.setText(content);

            tv_song_name.setFocusable(true);
        }

    }

    private void updatePlayListIcon() {
        // The play-list button is hidden on radio pages and shown otherwise.
        if (isRadioPage == true) {
            ViewStyler.hide(iv_playList);
        } else {
            ViewStyler.show(iv_playList);
        }
    }

    @Override
    public void onDestroyView() {
        // Undoes onViewCreated: brings back the activity's mini play controller, detaches the
        // three observers, stops the timer so no further ticks reach the views, and releases the
        // lyrics view.
        super.onDestroyView();
        try {
            // Any exception while showing the mini controller is swallowed so the rest of the
            // teardown still runs.
            if (MainActivity.getInstance() != null) {
                MainActivity.getInstance().playController.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {

        }
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_LIST, listObserver);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_LYRICS, lyricsObserver);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_PLAYCONTROL, playControlObserver);
        timer.stop();
        if (drawLyricView != null) {
            drawLyricView.release();
        }
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
    }

    @Override
    public void onFragmentResume() {
        // The mini play controller is hidden while this page is showing, and its loading state is
        // copied onto this page's play button.
        super.onFragmentResume();
        MainActivity.getInstance().playController.setVisibility(View.GONE);
        showLoading(MainActivity.getInstance().playController.bshowloading);

        if (drawLyricView != null) {
            drawLyricView.resume();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open play list and consumes the key; otherwise the default handling
        // runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isShowPlayList) {
                showOrHidePlayList(!isShowPlayList);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private DrawLyricView drawLyricView;

    @Override
    public void onStop() {
        // For non-default skins the cover-derived gradient is replaced by the fixed drawable,
        // lyrics drawing pauses, and the mini controller is shown again.
        super.onStop();

        if (!isDefautSkin) {
            bg.setBackground(getContext().getResources().getDrawable(R.drawable.bg_gradient_newplayingfragment));
        }
        if (drawLyricView != null) {
            drawLyricView.pause();
        }
        MainActivity.getInstance().playController.setVisibility(View.VISIBLE);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Order matters here: isDefautSkin, bg and options have to exist before the first setCover
        // call, and the observers are attached before the initial refresh calls at the end.
        super.onViewCreated(view, savedInstanceState);

        drawLyricView = (DrawLyricView) view.findViewById(R.id.lyric_view);

        ivCover = (ImageView) view.findViewById(R.id.iv_cover);
        ivCover.setOnClickListener(onClickListener);
        // Default-skin mode puts the skin background on the main container, removes bg's
        // background and pads the cover image.
        isDefautSkin = skinPack != null && skinPack.getType() != 1;
        bg = (View) view.findViewById(R.id.ll_bg);
        if (isDefautSkin) {
            View view1 = (View) view.findViewById(R.id.play_main);

            view1.setBackground(SkinManager.getInstance().getDrawable(R.drawable.default_skin_ui_bg));

            bg.setBackground(null);
            int padding = getResources().getDimensionPixelOffset(R.dimen.now_playing_ui_cover_padding);
            ivCover.setPadding(padding, padding, padding, padding);
        }
        ivCover.setBackground(SkinManager.getInstance().getDrawable(R.drawable.pls_pic_bg));
        // Glide options for the cover: placeholder while loading, error drawable on failure, and
        // corners rounded by the IMG_CORNER dimension.
        options =
                GlideUtils.createOptions(4).placeholder(R.drawable.nowplayingdefault)
                        .error(R.drawable.nowplaying_error)
                        .transform(new GlideRoundTransform(getContext(),
                                getResources().getDimensionPixelOffset(R.dimen.IMG_CORNER)));
        // Shows whatever head picture the lyrics module already holds; a null picture takes the
        // flat-color path of setCover.
        setCover(ModMgr.getLyrics().getHeadPic());

        ivLike = (TextView) view.findViewById(R.id.iv_like);
        ivLike.setOnClickListener(onClickListener);
        ivSubscribe = (TextView) view.findViewById(R.id.iv_subscribe);
        ivSubscribe.setOnClickListener(onClickListener);
        iv_next = (ImageView) view.findViewById(R.id.iv_next);
        iv_next.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.live_next));
        iv_next.setOnClickListener(onClickListener);
        ivPlayPause = (ImageView) view.findViewById(R.id.iv_play_pause);
        ivPlayPause.setOnClickListener(onClickListener);
        iv_pre = (ImageView) view.findViewById(R.id.iv_pre);
        iv_pre.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.live_pre));
        tv_song_name = (TextView) view.findViewById(R.id.tv_song_name);
        titleAdLable = (View) view.findViewById(R.id.tv_ad_lable);
        tv_quality = (TextView) view.findViewById(R.id.tv_quality);
        tv_effect = (TextView) view.findViewById(R.id.tv_effect);
        tv_quality.setTextColor(SkinManager.getInstance().getColor(R.attr.text_color_default_new));
        tv_effect.setTextColor(SkinManager.getInstance().getColor(R.attr.text_color_default_new));
        quality = (View) view.findViewById(R.id.iv_quality);
        quality.setBackground(SkinManager.getInstance().getDrawable(R.drawable.play_bg_selector_new));
        quality.setOnClickListener(onClickListener);
        effect = (View) view.findViewById(R.id.iv_effect);
        effect.setBackground(SkinManager.getInstance().getDrawable(R.drawable.play_bg_selector_new));
        effect.setOnClickListener(onClickListener);
        iv_pre.setOnClickListener(onClickListener);
        iv_mode = (TextView) view.findViewById(R.id.play_loop);
        iv_mode.setTextColor(SkinManager.getInstance().getColor(R.attr.text_color_default));
        iv_mode.setOnClickListener(onClickListener);
        seekBar = (IndicatorSeekBar) view.findViewById(R.id.play_seekbar);
        seekBar.setThumbDrawable(SkinManager.getInstance().getDrawable(R.drawable.play_voice_selector_new));
        // Dragging stops the timer so periodic updates do not move the thumb under the finger;
        // releasing seeks to the thumb position and restarts the timer.
        seekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
                timer.stop();
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                ModMgr.getPlayControl().seek(seekBar.getProgress());

                // The timer is stopped before it is started, so a restart always begins a fresh
                // 500 ms cycle.
                if (timer.isRunning()) {
                    timer.stop();
                }
                timer.start(500);
            }
        });

        // Every 500 ms tick refreshes the seek bar and mode label, then the ad state; the first
        // tick is scheduled right away.
        timer = new KwTimer(new KwTimer.Listener() {


            @Override
            public void onTimer(KwTimer kwTimer) {
                updateDurationBtn();
                updateAudioAd();
            }
        });
        timer.start(500);

        ivDownload = (TextView) view.findViewById(R.id.iv_download);
        ivDownload.setTextColor(SkinManager.getInstance().getColor(R.attr.text_color_default));
        ivDownload.setOnClickListener(onClickListener);
        lvLoading = (LoadView) view.findViewById(R.id.lv_loading);


        // Attached here and detached in onDestroyView, so callbacks only arrive while this view
        // exists.
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_LIST, listObserver);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_LYRICS, lyricsObserver);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_PLAYCONTROL, playControlObserver);

        iv_back = (TextView) view.findViewById(R.id.iv_back_last_page);
        iv_back.setTextColor(SkinManager.getInstance().getColor(R.attr.text_color_default_new));
        iv_back.setOnClickListener(onClickListener);
        play_lower = (TextView) view.findViewById(R.id.play_lower);
        play_lower.setTextColor(SkinManager.getInstance().getColor(R.attr.text_color_default_new));
        play_lower1 = (TextView) view.findViewById(R.id.play_lower1);
        play_lower1.setTextColor(SkinManager.getInstance().getColor(R.attr.text_color_default_new));
        iv_back.setOnClickListener(onClickListener);
        rvPlayList = (RecyclerView) view.findViewById(R.id.play_list);
        rvPlayList.setBackground(SkinManager.getInstance().getDrawable(R.drawable.play_lyric_bg_new));
        playlistLayout = (View) view.findViewById(R.id.include_play_fill);


        // Only layouts with the play-list panel have the artist view, the close button and the
        // play-list button; without the panel those fields stay null.
        if (playlistLayout != null) {

            tv_song_artist = (TextView) view.findViewById(R.id.tv_song_artist);
            playlistLayout.setBackgroundColor(SkinManager.getInstance().getColor(R.attr.play_two_color));
            tv_close_playList = (TextView) view.findViewById(R.id.tv_close_playList);
            tv_close_playList.setBackground(SkinManager.getInstance().getDrawable(R.drawable.play_lyric_bg_new));
            tv_close_playList.setTextColor(SkinManager.getInstance().getColor(R.attr.text_color_default_new));
            tv_close_playList.setOnClickListener(onClickListener);
            // Starts GONE; showOrHidePlayList makes it visible when its slide-in begins.
            playlistLayout.setVisibility(View.GONE);
            iv_playList = (TextView) view.findViewById(R.id.iv_play_list);

            if (isRadioPage) {
                iv_playList.setVisibility(View.GONE);
            } else {
                iv_playList.setOnClickListener(onClickListener);
                iv_playList.setTextColor(SkinManager.getInstance().getColor(R.attr.text_color_default));
            }
        }

        // Same test as the constructor, on the cached list: a missing, radio or empty list hides
        // the RecyclerView and leaves musiclistAdapter null, which other methods check before
        // using it.
        if (musicList == null || musicList.getType() == ListType.LIST_RADIO || musicList.size() <= 0) {
            rvPlayList.setVisibility(View.GONE);
        } else {
            rvPlayList.setLayoutManager(new LinearLayoutManager(this.getContext(), LinearLayoutManager.VERTICAL, false));
            DividerItemDecoration decoration = new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL);

            decoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.bg_playlist_divider));
            rvPlayList.addItemDecoration(decoration);

            musiclistAdapter = new NowPlayingAdapter(getContext());
            rvPlayList.setAdapter(musiclistAdapter);
            musiclistAdapter.setOnItemClickListener(new BaseKuwoAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseKuwoAdapter adapter, int position) {


                    // Marks the play as user-started, then re-reads the current index and list
                    // from play control.
                    PlayTypeUtils.setPlayNextType(PlayTypeUtils.PlayType.ACTIVE);

                    int index = ModMgr.getPlayControl().getNowPlayMusicIndex();
                    musicList = ModMgr.getPlayControl().getNowPlayingList();

                    // Another row plays that position; tapping the current row toggles it, pausing
                    // when PLAYING or BUFFERING and continuing in any other state.
                    if (index != position) {
                        ModMgr.getPlayControl().play(musicList, position);
                    } else {
                        PlayProxy.Status status = ModMgr.getPlayControl().getStatus();
                        if (status == PlayProxy.Status.PLAYING || status == PlayProxy.Status.BUFFERING) {
                            ModMgr.getPlayControl().pause();
                        } else {
                            ModMgr.getPlayControl().continuePlay();
                        }
                    }

                    // Redraws every row so the highlighted current song follows the change; in
                    // portrait the panel then slides away.
                    adapter.notifyDataSetChanged();
                    // 竖屏时隐藏播放列表
                    if (DeviceUtils.isVertical()) {
                        showOrHidePlayList(false);
                    }
                }
            });
            musiclistAdapter.update(musicList);
        }

        tvAdSkipTip = (TextView) view.findViewById(R.id.tv_ad_skip_tip);

        // 初始化显示
        updateIcon();
        // updateIcon above has already refreshed music, which scrollToMusic uses below to find the
        // current row.
        updateName();
        updateDurationBtn();
        updateAudioAd();
        scrollToMusic(music);
        setMusicQualityText();
    }

    private boolean isShowPlayList = false;
    /**
     * Field initializers run before the constructor body, so the value the constructor assigns
     * here is the one that remains.
     */
    private boolean isRadioPage = false;

    private LyricsObserver lyricsObserver = new LyricsObserver() {

        @Override
        public void ILyricObserver_HeadPic(LyricsDefine.DownloadStatus status, final Bitmap bitmap) {
            super.ILyricObserver_HeadPic(status, bitmap);
            setCover(status, bitmap);
        }
    };

    private cn.zenrevik.core.observers.ext.ListObserver listObserver = new ListObserver() {

        @Override
        public void IListObserver_updateMusic(String msg, List<Music> curMusicList, List<Music> heartList) {
            if (musiclistAdapter != null) {
                musicList = ModMgr.getPlayControl().getNowPlayingList();
                musiclistAdapter.update(musicList);

                BaseKuwoFragment curfrg = KwFragmentController.getInstance().getTopFragment();
                if ((musicList == null || musicList.size() == 0) && curfrg instanceof NowPlayingNewFragment) {
                    KwFragmentController.getInstance().back();
                }
            }
            updateIcon();
        }

    };


    /**
     * One 500 ms debounce window shared by all buttons on this listener: a tap at 1000 ms blocks
     * any button until 1500 ms.
     */
    private final static long CLICK_TIME_INTERVAL = 500;

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        private long lastClickTime = 0;

        @Override
        public void onClick(View v) {
            long currentTime = SystemClock.elapsedRealtime();
            if ((currentTime - lastClickTime) < CLICK_TIME_INTERVAL) {
                return;
            }
            lastClickTime = currentTime;
            // Read once per click for the like, subscribe and download branches; the transport
            // branches ask play control again.
            Music music = ModMgr.getPlayControl().getNowPlayingMusic();
            switch (v.getId()) {
                case R.id.iv_cover:
                    // Tapping the cover is reported to the audio ad manager as an ad click.
                    TencentAudioAdMgr.getInstance().onAdClick();
                    break;
                case R.id.iv_next:
                    if (ModMgr.getPlayControl().getNowPlayingMusic() == null) {
                        ToastUtil.showDefault("暂无播放歌曲");
                    } else {
                        PlayTypeUtils.setPlayNextType(PlayTypeUtils.PlayType.ACTIVE);
                        ModMgr.getPlayControl().playNext();
                    }
                    break;
                case R.id.iv_pre:
                    if (ModMgr.getPlayControl().getNowPlayingMusic() == null) {
                        ToastUtil.showDefault("暂无播放歌曲");
                    } else {
                        PlayTypeUtils.setPlayNextType(PlayTypeUtils.PlayType.ACTIVE);
                        ModMgr.getPlayControl().playPre();
                    }
                    break;
                case R.id.iv_play_pause:
                    if (ModMgr.getPlayControl().getNowPlayingMusic() == null) {
                        ToastUtil.showDefault("暂无播放歌曲");
                    } else {
                        PlayTypeUtils.setPlayNextType(PlayTypeUtils.PlayType.ACTIVE);
                        // Only PLAYING pauses; any other status, including BUFFERING, calls
                        // continuePlay.
                        if (ModMgr.getPlayControl().getStatus() == PlayProxy.Status.PLAYING) {
                            ModMgr.getPlayControl().pause();
                        } else {
                            ModMgr.getPlayControl().continuePlay();
                        }
                    }
                    break;
                case R.id.iv_play_list:
                    Log.e("kwTest", "show me whether run click the play list!!");
                    showOrHidePlayList(true);
                    break;
                case R.id.iv_like:
                    if (music != null) {
                        MusicListUtils.favoriteSong(music);
                    }
                    break;
                case R.id.iv_subscribe:
                    if (music != null) {
                        // Subscribing needs a logged-in user; otherwise a login dialog opens and
                        // the click ends.
                        if (!UserInfoHelper.isUserLogon()) {
                            DialogUtils.showLoginDialog(getContext());
                            return;
                        }
                        // toggle
                        BookBean bookBean = new BookBean();
                        bookBean.mBookId = music.albumId;
                        bookBean.mName = music.album;
                        SubscribeMgrImpl.getInstance().toggleSubscribe(bookBean, new ISubscribeMgr.OnSubscriptCallBack() {
                            @Override
                            public void success(final boolean isSubscribe) {
                                ToastUtil.showDefault(isSubscribe ? "订阅成功" : "取消订阅成功");
                                MessageManager.getInstance().asyncRun(new MessageManager.Runner() {
                                    @Override
                                    public void call() {
                                        updateIcon();
                                    }
                                });
                            }

                            @Override
                            public void fail() {
                            }
                        });
                    }
                    break;
                case R.id.play_loop:
                    // Only for non-radio lists: the mode steps 0, 1, 2, 3 and wraps from 3 back to
                    // 0, and the toast shows strtip at the new mode.
                    if (musicList != null && musicList.getType() != ListType.LIST_RADIO) {
                        int newMode = (ModMgr.getPlayControl().getPlayMode() + 1) % 4;
                        ModMgr.getPlayControl().setPlayMode(newMode);
                        ToastUtil.showDefault(NowPlayingNewFragment.strtip[newMode]);
                    }
                    break;
                case R.id.iv_download:
                    if (music != null) {
                        // Items that forbid download show a toast instead of starting the
                        // download.
                        if (music.isForbidDownload()) {
                            ToastUtil.showDefault(getResources().getString(R.string.playpage_music_cannot_download));
                        } else {
                            MusicListUtils.downloadMusic(getContext(), music);
                        }
                    }
                    break;
                case R.id.iv_quality:
                    // The quality dialog opens only when PlayMusicHelper allows quality changes.
                    if (PlayMusicHelper.canSetMusicQuality()) {
                        cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils.showQualitySelectDialog(v.getContext(), v, null);
                    }
                    break;
                case R.id.iv_effect:
                    cn.zenrevik.base.util.JumpUtils.jumpToSoundEffect(null, cn.zenrevik.statistics.SourceType.getRootPath());
                    break;
                case R.id.iv_home:
                    getActivity().moveTaskToBack(false);
                    break;
                case R.id.iv_back_last_page:
                    // Back uses a second 500 ms window on wall-clock time stored in the static
                    // sTimes.
                    if(System.currentTimeMillis()-sTimes>500){
                        sTimes = System.currentTimeMillis();
                        KwFragmentController.getInstance().back();
                    }
                    break;
                case R.id.tv_close_playList:
                    showOrHidePlayList(false);
                    break;
            }
        }
    };

    public void showLoading(boolean bshow) {
        // 如果 lv_loading 是 AnimationDrawable
        if (lvLoading.getDrawable() != null && lvLoading.getDrawable() instanceof AnimationDrawable) {
            lvLoading.setImageResource(R.drawable.icon_play_load);
            loadingDrawable = ((AnimationDrawable) lvLoading.getDrawable());
        }

        if (lvLoading == null || ivPlayPause == null) {
            return;
        }

        // Repeating the current state does nothing, so only a real change swaps the button and the
        // loading view.
        if (bshowloading == bshow) {
            return;
        }

        bshowloading = bshow;

        if (bshow) {
            // Showing swaps the play button for the looping animation; hiding swaps back and picks
            // the icon from the current status, pause only for PLAYING.
            ivPlayPause.setVisibility(View.GONE);
            lvLoading.setVisibility(View.VISIBLE);
            if (loadingDrawable != null) {
                loadingDrawable.setOneShot(false);
                loadingDrawable.start();
            }
        } else {
            lvLoading.setVisibility(View.GONE);
            ivPlayPause.setVisibility(View.VISIBLE);
            PlayProxy.Status status = ModMgr.getPlayControl().getStatus();
            if (status == PlayProxy.Status.PLAYING) {
                ivPlayPause.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.live_pause));
            } else {
                ivPlayPause.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.live_play));
            }
            if (loadingDrawable != null) {
                loadingDrawable.stop();
            }
        }
    }

    private PlayControlObserver playControlObserver = new PlayControlObserver() {

        // Audio has actually started: the loading view goes away, the pause icon shows, and rows
        // redraw for the new song.
        @Override
        public void IPlayControlObserver_RealPlay(Music music) {
            showLoading(false);
            ivPlayPause.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.live_pause));
            if (music != null && musiclistAdapter != null) {
                musiclistAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void IPlayControlObserver_Play(Music music) {
            updateName();
            showLoading(true);
            setMusicQualityText();
            scrollToMusic(music);
        }

        @Override
        public void IPlayControlObserver_PlayFailed(PlayDelegate.ErrorCode arg0, boolean arg1) {
            showLoading(false);
            updateIcon();
            if (seekBar != null) {
                seekBar.setEnabled(true);
            }
            if (!(music != null && music.getSourceType() == 2)) {
                ViewStyler.show(ivLike);
            }
            ViewStyler.show(ivDownload);
            updateModeIcon();
        }

        @Override
        public void IPlayControlObserver_ReadyPlay(Music music) {
            updateName();
            scrollToMusic(music);
            if (musiclistAdapter != null) {
                musiclistAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void IPlayControlObserver_PlayStop(boolean byBuffTimeOut) {
            updateName();
            ivPlayPause.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.live_play));
            if (seekBar != null) {
                seekBar.setEnabled(true);
            }
            if (!(music != null && music.getSourceType() == 2)) {
                ViewStyler.show(ivLike);
            }
            ViewStyler.show(ivDownload);
            updateModeIcon();
        }

        @Override
        public void IPlayControlObserver_Pause() {
            showLoading(false);
            ivPlayPause.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.live_play));

            if (music != null && musiclistAdapter != null) {
                musiclistAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void IPlayControlObserver_Continue() {
            super.IPlayControlObserver_Continue();
            ivPlayPause.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.live_pause));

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

    /**
     * Runs on every timer tick. While an ad plays it shows the ad label, hides like, download and
     * quality, and during the skip window also disables seeking, hides previous and next, and
     * shows a countdown tip; once the window has passed those come back. With no ad every control
     * is restored.
     */
    public void updateAudioAd() {
        if (TencentAudioAdMgr.getInstance().isPlayingAd()) {
            ViewStyler.show(titleAdLable);
            ViewStyler.invisible(ivLike);
            ViewStyler.invisible(ivDownload);
            updateModeIcon();
            updatePlayListIcon();
            ViewStyler.hide(quality);
            int curPos = ModMgr.getPlayControl().getCurrentPos();
            // Skip window in milliseconds: with 5 skip seconds and a position of 2300 ms, loadPos
            // is 5000 and the window is still open.
            int loadPos = TencentAudioAdMgr.getInstance().getSkipSeconds() * 1000;
            if (curPos < loadPos) {
                if (seekBar != null) {
                    seekBar.setEnabled(false);
                }
                ViewStyler.show(tvAdSkipTip);
                ViewStyler.invisible(iv_pre);
                ViewStyler.invisible(iv_next);
                if (tvAdSkipTip != null) {
                    // Integer division truncates the remaining time, so 2700 ms left passes 2
                    // seconds to getSkipTip.
                    String str = TencentAudioAdMgr.getInstance().getSkipTip((loadPos - curPos) / 1000);
                    // A null tip from the ad manager clears the text instead of keeping an old
                    // countdown.
                    if (str != null) {
                        tvAdSkipTip.setText(str);
                    } else {
                        tvAdSkipTip.setText("");
                    }
                }
                return;
            }
            if (seekBar != null) {
                seekBar.setEnabled(true);
            }
            ViewStyler.hide(tvAdSkipTip);
            ViewStyler.show(iv_pre);
            ViewStyler.show(iv_next);
        } else {
            ViewStyler.hide(titleAdLable);
            if (seekBar != null) {
                seekBar.setEnabled(true);
            }
            ViewStyler.hide(tvAdSkipTip);
            ViewStyler.show(iv_pre);
            ViewStyler.show(iv_next);
            // The like button comes back only for items without source type 2, matching
            // updateIcon, which shows subscribe for those.
            if (!(music != null && music.getSourceType() == 2)) {
                ViewStyler.show(ivLike);
            }
            ViewStyler.show(ivDownload);
            updateModeIcon();
            updatePlayListIcon();
            ViewStyler.show(quality);
        }
    }
}
