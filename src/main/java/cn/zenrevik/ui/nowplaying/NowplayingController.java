/*
 * Drives the now-playing screen: it binds the playback buttons, progress and volume bars, loading
 * tip, artwork layers and lyric-side buttons found in the host activity, and keeps them in step
 * with the player. The constructor's init attaches the controller to main-layout, lyrics and
 * play-control messages and wires the listeners. release detaches them and stops the timer, so the
 * two calls must be paired. User actions go to the play-control module from ModMgr, and player
 * events come back as observer callbacks that mostly end in refreshView. onResume starts a 500 ms
 * timer whose ticks redraw the screen and count idle time, hiding the floating controls after
 * about five seconds of playback on the lyric tab.
 */
package cn.zenrevik.ui.nowplaying;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.KwTimer;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.IConfigMgrObserver;
import cn.zenrevik.core.observers.ILyricActionObserver;
import cn.zenrevik.core.observers.IMainLayoutObserver;
import cn.zenrevik.core.observers.IPlayControlObserver;
import cn.zenrevik.core.observers.ext.LyricsObserver;
import cn.zenrevik.kwmusiccar.MainActivity;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.mod.list.ISeldaTia;
import cn.zenrevik.unkeep.mod.lyric.ILyrics;
import cn.zenrevik.mod.lyric.LyricsDefine;
import cn.zenrevik.mod.playcontrol.IPlayControl;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.ui.fragment.MVFragment;
import cn.zenrevik.ui.fragment.dialog.DialogFragmentUtils;
import cn.zenrevik.ui.mine.MineUtility;
import cn.zenrevik.ui.topbar.TopBarController;

import java.util.List;
import java.util.Locale;

/**
 * Must be constructed after the activity's layout is set, because init looks up every view by id
 * and calls methods on the results directly.
 */
public class NowplayingController implements IMainLayoutObserver, IPlayControlObserver, KwTimer.Listener {

    /**
     * Toast labels shown after a mode change, indexed by the play-mode value 0 to 4, the same
     * range setPlayMode maps to icons.
     */
    private static final String[] strtip = { "单曲播放", "单曲循环", "顺序播放", "循环播放", "随机播放" };
    private static final String TAG = "NowplayingController";
    private FragmentActivity mainActivity = null;
    /**
     * Static, so the 500 ms click debounce in createBtnOnClickListener is shared by every
     * instance, not kept per controller.
     */
    private static long preActionTime = 0;
    private SongList    songList = null;

    private View lyricBkg = null;
    private View leftpanel = null;
    /**
     * Tick period in ms; updateFloatTime also multiplies the tick count by it to measure idle
     * time.
     */
    private final int TIMER_INTER = 500;
    /**
     * True only between onResume and onPause; ticks while it is false skip the redraw and idle
     * counting but still post the config save.
     */
    private boolean mIsResume = false;
    private KwTimer timer;

    /**
     * Becomes true once playback is seen, in init or on a pre-start event; the auto-hide in
     * updateFloatTime waits for it.
     */
    boolean bplaymusic = false;

    private TextView infoview = null;
    private SeekBar  seekbar = null;
    private TextView timeview = null;
    private ImageView playbtn = null;
    private SeekBar volseekbar = null;
    private TextView loadingtip = null;
    private ImageView listbtn = null;
    private ImageView modebtn = null;

    // 背景图区域
    private ImageView headercPic = null; // 背景中间的头像图片
    private ImageView bgPic = null; // 背景照片(可能为下载下来的照片,如果没有，则空)
    private View piclayer = null;   // 背景照片容器

    private ImageView favorbtn = null; // 喜欢按钮
    private ImageView downbtn = null; // 下载按钮
    private ImageView playMVbtn = null; // MV按钮
    // 分享按钮
    private ImageView sharebtn = null;
    private ImageView prebtn = null;
    private ImageView nextbtn = null;

    private ImageView volumnbtn = null;

    // search button
    private TextView searchLrc = null;
    private TextView searchPic = null;

    // 2/全屏歌词显示按钮
    private TextView twoLineLrc = null;
    /**
     * Mirrors the persisted lyric_fullscreen setting; setFullScreenLyric updates it last, after
     * notifying observers.
     */
    boolean       bFullLyric = true;

    private LinearLayout bottom = null;
    private View toppanel = null;

    private ImageView artistbtn = null;
    /**
     * True while the user drags that bar; refreshView and the volume callback then leave the bar
     * alone, so the thumb does not jump back under the finger.
     */
    private boolean  bdragingseekbar = false;
    private boolean  bdragingvolumn = false;
    private int leftSearchIconSize;

    // 是否显示下面的控制条
    private boolean bshowfloat = true;
    /**
     * Counts open popups reported through IMainLayoutOb_PopNowplayFloatView; auto-hide only
     * advances while it is 0.
     */
    private int     nPopViewNum = 0; // 当前隐藏控制条的时弹出的view的数目
    /**
     * Timer ticks counted toward auto-hide; user actions, showing the float view, tab changes and
     * playback events reset it to 0.
     */
    private int     nfloattime = 0;
    // 当前在哪个Tab
    private int nCurTab = TopBarController.Tab_MusicLib;

    /**
     * The timer is created before init so it exists when onResume starts it.
     */
    public NowplayingController(FragmentActivity activity) {
        mainActivity = activity;
        timer = new KwTimer(this);
        init();
    }

    static final String IMAGE_SIMPLELYRIC = "floatview_simplelyric";
    static final String IMAGE_FULLLYRIC = "floatview_fulllyric";

    /**
     * One listener is shared by every button and dispatches on the clicked view's id.
     */
    private View.OnClickListener createBtnOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset before the debounce check, so even a dropped click delays auto-hide.
                nfloattime = 0;

                // A click within 500 ms of the last accepted one returns early without moving the
                // timestamp. For example, with a click accepted at t=0 and taps at 300 and 600 ms,
                // the 300 ms tap is dropped and the 600 ms tap is accepted. The very first click
                // only sets the stamp and proceeds.
                if(preActionTime == 0) {
                    preActionTime = System.currentTimeMillis();
                } else {
                    if (System.currentTimeMillis() - preActionTime < 500)
                        return;
                }
                preActionTime = System.currentTimeMillis();

                switch (view.getId()) {

                    case R.id.search_lyric:
                    {
                        SearchLyricAndPic lyric = new SearchLyricAndPic(mainActivity);
                        lyric.showSearchLyricDialog();
                    }
                        break;
                    case R.id.search_pic:
                    {
                        SearchLyricAndPic lyric = new SearchLyricAndPic(mainActivity);
                        lyric.showSearchBackgroundPicDialog();
                    }
                        break;
                    case R.id.two_line_lrc:
                    {
                        // Toggles between the two lyric modes; setFullScreenLyric persists the
                        // choice and tells the lyric observers.
                        setFullScreenLyric(!bFullLyric);
                    }
                        break;

                    case R.id.musicplay:
                    {
                        // Any status other than PLAYING, including buffering or stopped, asks the
                        // player to continue.
                        IPlayControl ctrl = ModMgr.getPlayControl();
                        PlayProxy.Status status = ctrl.getStatus();
                        if (status == PlayProxy.Status.PLAYING) {
                            ctrl.pause();
                        } else {
                            ctrl.continuePlay();
                        }

                    }
                        break;
                    case R.id.musicpre:
                    {
                        ModMgr.getPlayControl().playPre();
                    }
                        break;
                    case R.id.musicnext:
                    {
                        ModMgr.getPlayControl().playNext();
                    }
                        break;
                    case R.id.defaultpic:
                    {
                        // Broadcast synchronously to the main-layout observers; this controller is
                        // one of them, but its own handler does nothing.
                        MessageManager.getInstance()
                                .syncNotify(MessageID.OBSERVER_MAINLAYOUT, new MessageManager.Caller<IMainLayoutObserver>() {
                                    @Override
                                    public void call() {
                                        ob.IMainLayoutOb_HeaderPicClick();
                                    }
                                });

                    }
                        break;
                    case R.id.musicfavor: {
                        Music music = ModMgr.getPlayControl().getNowPlayingMusic();
                        if (music != null) {
                            MineUtility.favoriteSong(music);
                        }

                    }
                        break;
                    case R.id.musicshare: {
                        Music music = ModMgr.getPlayControl().getNowPlayingMusic();
                        if (music != null) {
                            DialogFragmentUtils.showShareDialog(music, mainActivity);
                        }

                    }
                        break;
                    case R.id.musicdown:
                    {
                        Music music = ModMgr.getPlayControl().getNowPlayingMusic();
                        if (music != null) {
                            MineUtility.downloadMusic(music);
                        }
                    }
                        break;

                    case R.id.mvPlay:
                    {
                        // The network check comes first, so with no connection even a local song
                        // gets the toast.
                        if (!NetworkStateUtil.isAvaliable()) {
                            ToastUtil.show("没有网络连接，无法进行MV播放");
                            return;
                        }
                        Music music = ModMgr.getPlayControl().getNowPlayingMusic();
                        // Nothing happens for local files. The cast below requires the host
                        // activity to be MainActivity, or it throws ClassCastException.
                        if (music != null && !music.isLocalFile()) {
                            MainActivity mainActivity = ((MainActivity) NowplayingController.this.mainActivity);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("music", music);
                            mainActivity.getFragmentCtroller().turnToFragment(mainActivity.getSupportFragmentManager(),
                                    MVFragment.class, "mv_fragment", bundle);
                        }
                    }
                        break;

                    case R.id.volumnbtn:
                    {
                        // Only flips the player's mute flag; the icon is redrawn when
                        // IPlayControlObserver_SetMute calls setMuteStats.
                        ModMgr.getPlayControl().setMute(!ModMgr.getPlayControl().isMute());
                    }
                        break;

                    case R.id.playmode: {
                        // Cycles through 0..4 and wraps, so mode 4 becomes 0. The new value
                        // indexes strtip for the toast, and setPlayMode redraws the icon.
                        int cur = ModMgr.getPlayControl().getPlayMode();
                        cur++;
                        if (cur > 4)
                            cur = 0;
                        ModMgr.getPlayControl().setPlayMode(cur);

                        setPlayMode();
                        ToastUtil.showDefault(strtip[cur]);

                    }
                        break;

                    case R.id.showlist: {
                        // The list popup is anchored to the lyric background view.
                        songList.showMyList(lyricBkg);
                    }
                        break;
                    default:
                        break;
                }

            }
        };

    }

    /**
     * One listener serves both the progress bar and the volume bar, told apart by view id.
     */
    private SeekBar.OnSeekBarChangeListener createSeekBarOnClickListener() {
        return new SeekBar.OnSeekBarChangeListener() {
            // 当拖动条的滑块位置发生改变时触发该方法,在这里直接使用参数progress，即当前滑块代表的进度值
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Only user moves reset idle time; the programmatic setProgress calls from
                // refreshView arrive with fromUser false.
                if (fromUser)
                    nfloattime = 0;
                if (seekBar.getId() == R.id.volumn_seekbar) {
                    // Volume follows the thumb live while dragging, scaled from the bar range to
                    // the player range. For example, max volume 15, bar max 100 and progress 40
                    // give 15*40/100 = 6.
                    if (fromUser) {
                        IPlayControl ctrl = ModMgr.getPlayControl();
                        int volume = ctrl.getMaxVolume();
                        ctrl.setVolume(volume * progress / seekBar.getMax());
                    }
                }
            }

            @Override
            // 滑动条开始滑动时调用该方法
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Dragging the progress bar does not seek; the seek happens only on release, in
                // onStopTrackingTouch.
                if (seekBar.getId() == R.id.musicprogress) {
                    bdragingseekbar = true;
                } else if (seekBar.getId() == R.id.volumn_seekbar) {
                    bdragingvolumn = true;
                }

            }

            // 滑动条停止滑动时调用该方法
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (seekBar.getId() == R.id.musicprogress) {
                    IPlayControl ctrl = ModMgr.getPlayControl();
                    {
                        int duration = ctrl.getDuration();
                        // Progress runs on a 0..1000 scale, so the target position is duration *
                        // progress / 1000; e.g. duration 240000 ms and progress 250 seek to 60000
                        // ms. The product is computed in long before dividing.
                        int curpos   = (int) ((long) duration * seekBar.getProgress() / 1000);
                        ctrl.seek(curpos);

                    }
                    // Cleared after the seek so the next refresh takes over the bar again from the
                    // new position.
                    bdragingseekbar = false;
                } else if (seekBar.getId() == R.id.volumn_seekbar) {
                    IPlayControl ctrl = ModMgr.getPlayControl();
                    // Applies the final thumb position once more on release with the same integer
                    // scaling, then hands the bar back to refreshView.
                    int volume = (int) (seekBar.getProgress()
                            * ctrl.getMaxVolume() / seekBar.getMax());
                    ctrl.setVolume(volume);
                    bdragingvolumn = false;
                }
            }
        };
    }

    /**
     * Hides both artwork layers; used when no song is left after a stop and when playback fails.
     */
    private void hidePicLayer() {
        piclayer.setVisibility(View.INVISIBLE);
        headercPic.setVisibility(View.INVISIBLE);
    }

    private void init() {

        // Each attach here has a matching detach in release.
        MessageManager.getInstance().attachMessage(
                MessageID.OBSERVER_MAINLAYOUT, this);
        MessageManager.getInstance().attachMessage(
                MessageID.OBSERVER_LYRICS, lyricsObserver);
        MessageManager.getInstance().attachMessage(
                MessageID.OBSERVER_PLAYCONTROL, this);



        infoview = (TextView) mainActivity.findViewById(R.id.musicinfo);
        seekbar = (SeekBar) mainActivity.findViewById(R.id.musicprogress);
        timeview = (TextView) mainActivity.findViewById(R.id.musictime);
        playbtn = (ImageView) mainActivity.findViewById(R.id.musicplay);
        volseekbar = (SeekBar) mainActivity.findViewById(R.id.volumn_seekbar);


        loadingtip = (TextView) mainActivity.findViewById(R.id.loadingtip);
        listbtn = (ImageView) mainActivity.findViewById(R.id.showlist);
        modebtn = (ImageView) mainActivity.findViewById(R.id.playmode);



        // 上方
        bottom = (LinearLayout)mainActivity.findViewById(R.id.playcontrol);
        toppanel = mainActivity.findViewById(R.id.toppanel);
        lyricBkg = mainActivity.findViewById(R.id.lyricbk);
        leftpanel = mainActivity.findViewById(R.id.leftsearchpanel);

        //  图层
        headercPic = (ImageView) mainActivity.findViewById(R.id.artistpic);
        bgPic = (ImageView) mainActivity.findViewById(R.id.musicpic);
        piclayer = mainActivity.findViewById(R.id.piclayer);

        favorbtn = (ImageView) mainActivity.findViewById(R.id.musicfavor);
        downbtn = (ImageView) mainActivity.findViewById(R.id.musicdown);
        playMVbtn = (ImageView) mainActivity.findViewById(R.id.mvPlay);



        artistbtn = (ImageView) mainActivity.findViewById(R.id.defaultpic);
        sharebtn = (ImageView) mainActivity.findViewById(R.id.musicshare);

        prebtn = (ImageView) mainActivity.findViewById(R.id.musicpre);
        nextbtn = (ImageView) mainActivity.findViewById(R.id.musicnext);


        volumnbtn = (ImageView) mainActivity.findViewById(R.id.volumnbtn);

        // search buttons
        searchLrc = (TextView) mainActivity.findViewById(R.id.search_lyric);
        // The icon size comes from an integer resource and is reused for every left-panel
        // drawable, including those in setFullScreenLyric, so it must be read before
        // setFullScreenLyric runs below.
        leftSearchIconSize = mainActivity.getResources().getInteger(R.integer.left_search_iconsize);
        {
            Drawable drw = mainActivity.getResources().getDrawable(R.drawable.searchlyric_button_drawable);
            drw.setBounds(0, 0, leftSearchIconSize, leftSearchIconSize);
            searchLrc.setCompoundDrawables(drw, null, null, null);
        }
        searchPic = (TextView) mainActivity.findViewById(R.id.search_pic);
        {
            Drawable drw = mainActivity.getResources().getDrawable(R.drawable.searchpic_button_drawable);
            drw.setBounds(0, 0, leftSearchIconSize, leftSearchIconSize);
            searchPic.setCompoundDrawables(drw, null, null, null);
        }
        twoLineLrc = (TextView)mainActivity.findViewById(R.id.two_line_lrc);
        // Restores the saved lyric mode, defaulting to full screen, then re-persists and
        // broadcasts it through setFullScreenLyric.
        bFullLyric = ConfMgr.getBoolValue("nowplay", "lyric_fullscreen", true);
        setFullScreenLyric(bFullLyric);

        View.OnClickListener clicklisten = createBtnOnClickListener();
        // 图片
        artistbtn.setOnClickListener(clicklisten);

        // 上方注入点击事件
        favorbtn.setOnClickListener(clicklisten);
        sharebtn.setOnClickListener(clicklisten);
        downbtn.setOnClickListener(clicklisten);
        playMVbtn.setOnClickListener(clicklisten);
        // 下方注入点击事件
        prebtn.setOnClickListener(clicklisten);
        playbtn.setOnClickListener(clicklisten);
        modebtn.setOnClickListener(clicklisten);
        listbtn.setOnClickListener(clicklisten);
        nextbtn.setOnClickListener(clicklisten);
        // 声音注入点击事件
        volumnbtn.setOnClickListener(clicklisten);

        // seach lyric and pic
        searchLrc.setOnClickListener(clicklisten);
        searchPic.setOnClickListener(clicklisten);
        twoLineLrc.setOnClickListener(clicklisten);

        // 图层注入点击事件
        piclayer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    boolean b = !bshowfloat;
                    showFloatView(b);

                }
                return true;
            }
        });
        //--------------------------------------------
        SeekBar.OnSeekBarChangeListener osbchangelisten = createSeekBarOnClickListener();
        seekbar.setOnSeekBarChangeListener(osbchangelisten);
        volseekbar.setOnSeekBarChangeListener(osbchangelisten);
        // 刷新显示
        refreshView();
        setPlayMode();
        setMuteStats();
        {
            IPlayControl ctrl = ModMgr.getPlayControl();

            if (ctrl.getStatus() == PlayProxy.Status.PLAYING) {
                bplaymusic = true;
            }
        }

        // Created last; the showlist click dereferences it.
        songList = new SongList(mainActivity);
    }

    /**
     * 刷新界面当前显示
     */
    private void refreshView() {

        IPlayControl ctrl = ModMgr.getPlayControl();
        Music curmusic = ctrl.getNowPlayingMusic();

        if (!bdragingvolumn) {
            int vol = ctrl.getMaxVolume();
            // A zero max volume maps to 0 instead of dividing by zero. Otherwise the volume is
            // scaled to the bar, e.g. 6 of 15 on a bar of max 100 gives 40.
            volseekbar.setProgress((vol == 0) ? 0
                    : ctrl.getVolume() * volseekbar.getMax() / vol);
        }

        // With no song, every display field goes back to its idle state.
        if (curmusic == null) {
            loadingtip.setVisibility(View.INVISIBLE);
            infoview.setText("听音乐，用酷我");
            seekbar.setProgress(0);
            seekbar.setSecondaryProgress(0);
            timeview.setText("00:00 | 00:00");
            playbtn.setImageResource(R.drawable.play_button_drawable);
        } else {

            // The buffering percent is written only while the tip is visible and only for 1..99,
            // so 0 and 100 leave the previous text in place.
            if(loadingtip.getVisibility() == View.VISIBLE) {
                int per = ctrl.getPreparePercent();
                if(per > 0 && per < 100)
                    loadingtip.setText(" 缓冲" + per + "%");
            }

            String infostr = curmusic.name;

            if (!curmusic.artist.isEmpty())
                infostr += " - " + curmusic.artist;

            infoview.setText(infostr);
            int curpos = ctrl.getCurrentPos();
            int duration = ctrl.getDuration();

            // Positions are in ms and minutes are not wrapped at 60, so 125000 ms shows 02:05 and
            // 3723000 ms shows 62:03.
            int curs = curpos / 1000 % 60;
            int curm = curpos / 60000;
            int ds = duration / 1000 % 60;
            int dm = duration / 60000;

            String str = String.format(Locale.getDefault(),
                    "%02d:%02d | %02d:%02d", curm, curs, dm, ds);
            timeview.setText(str);

            if(!bdragingseekbar)
            {
                // The bar runs 0..1000 as permille of the duration, computed in long so the
                // product cannot overflow; position 60000 of 240000 gives 250. A zero duration
                // shows an empty bar.
                if (duration != 0) {
                    seekbar.setProgress((int) ((long) curpos * 1000 / duration));
                    int buffPos = ctrl.getBufferingPos();
                    seekbar.setSecondaryProgress((int) ((long) buffPos * 1000
                            / duration));
                } else {
                    seekbar.setProgress(0);
                    seekbar.setSecondaryProgress(0);
                }
            }


            // The pause icon is shown only for states outside these four, such as PLAYING.
            if (ctrl.getStatus() == PlayProxy.Status.INIT
                    || ctrl.getStatus() == PlayProxy.Status.BUFFERING
                    || ctrl.getStatus() == PlayProxy.Status.STOP
                    || ctrl.getStatus() == PlayProxy.Status.PAUSE) {

                playbtn.setImageResource(R.drawable.play_button_drawable);

            } else {
                playbtn.setImageResource(R.drawable.pause_button_drawable);
            }

            MusicList curlist = ctrl.getNowPlayingList();
            // For the radio list the mode is fixed: random icon and a disabled button. Other lists
            // restore the mode icon from setPlayMode and re-enable it.
            if(curlist != null && curlist.getName().equals(ListType.LIST_RADIO.getTypeName())) {
                listbtn.setImageResource(R.drawable.showradiolist_button_drawable);
                modebtn.setImageResource(R.drawable.radomplay_button_drawable);
                modebtn.setEnabled(false);
            } else {
                setPlayMode();
                modebtn.setEnabled(true);
                listbtn.setImageResource(R.drawable.showlist_button_drawable);
            }

        }
    }

    /**
     * Sets the icon and label, persists the flag, synchronously tells lyric-action observers the
     * line mode, and only then updates bFullLyric.
     */
    private void setFullScreenLyric(final boolean bfull) {
        if(bfull) {
            {
                Drawable drw = mainActivity.getResources().getDrawable(R.drawable.lyricmode_drawable);
                drw.setBounds(0, 0, leftSearchIconSize, leftSearchIconSize);
                twoLineLrc.setCompoundDrawables(drw, null, null, null);
                twoLineLrc.setText("全屏歌词");
            }
        } else {
            {
                Drawable drw = mainActivity.getResources().getDrawable(R.drawable.enjoymode_drawable);
                drw.setBounds(0, 0, leftSearchIconSize, leftSearchIconSize);
                twoLineLrc.setCompoundDrawables(drw, null, null, null);
                twoLineLrc.setText("欣赏模式");
            }
        }
        ConfMgr.setBoolValue("nowplay", "lyric_fullscreen", bfull, false);
        MessageManager.getInstance()
                .syncNotify(MessageID.OBSERVER_LYRICSACTION, new MessageManager.Caller<ILyricActionObserver>() {
                    @Override
                    public void call() {
                        ob.ILyricActionObserver_LineNumSet(bfull);
                    }
                });
        bFullLyric = bfull;
    }


    /**
     * Reads the bitmap from the lyrics manager rather than from a callback argument, so onResume
     * can call it too.
     */
    private void setHeadPic() {

        Bitmap headPic = ModMgr.getLyricsMgr().getHeadPic();
        headercPic.setImageBitmap(headPic);

        headercPic.setVisibility(View.VISIBLE);
    }

    private void setMuteStats() {
        if(ModMgr.getPlayControl().isMute())
            volumnbtn.setImageResource(R.drawable.volumnmute_button_drawable);
        else
            volumnbtn.setImageResource(R.drawable.volumn_button_drawable);
    }

    /**
     * Values outside 0..4 leave the current icon unchanged.
     */
    private void setPlayMode() {

        int rn = ModMgr.getPlayControl().getPlayMode();
        if (rn == 1) {
            modebtn.setImageResource(R.drawable.repeatplay_button_drawable);
        } else if (rn == 0) {
            modebtn.setImageResource(R.drawable.singleplay_button_drawable);
        } else if (rn == 2) {
            modebtn.setImageResource(R.drawable.orderplay_button_drawable);
        } else if (rn == 3) {
			modebtn.setImageResource(R.drawable.cycledplay_button_drawable);
        } else if (rn == 4) {
			modebtn.setImageResource(R.drawable.radomplay_button_drawable);
        }

    }

    // 相应界面的状态变化
    @Override
    public void IMainLayoutOb_TabClick(int newtab, int oldtab) {
        // The tab is stored even when unchanged, because updateFloatTime reads it on every tick.
        nCurTab = newtab;
        if(newtab != oldtab) {
            // The lyric tab reveals the lyric background and left panel. Other tabs hide them and
            // force the float controls visible, so they are not left hidden on those tabs.
            if(newtab == TopBarController.Tab_Lyric) {
                lyricBkg.setVisibility(View.VISIBLE);
                leftpanel.setVisibility(View.VISIBLE);
            } else {
                showFloatView(true);
                lyricBkg.setVisibility(View.INVISIBLE);
                leftpanel.setVisibility(View.INVISIBLE);
                nfloattime = 0;
            }
        }
    }

    @Override
    public void IMainLayoutOb_HeaderPicClick() {
    }

    @Override
    public void IMainLayoutOb_ListSelect(String title) {
    }

    @Override
    public void IMainLayoutOb_HasNoCopyright() {

    }

    @Override
    public void IMainLayouOb_NoEnoughSDSpace() {

    }

    @Override
    public void IMainLayoutOb_PopNowplayFloatView(Boolean bpop) {
        // The counter clamps at 0, so an unmatched close cannot drive it negative; when it reaches
        // 0 the idle count restarts.
        if (bpop) {
            nPopViewNum++;
        } else {
            nPopViewNum--;
        }
        if (nPopViewNum <= 0) {
            nPopViewNum = 0;
            nfloattime = 0;
        }
    }

    @Override
    public void IMainLayoutOb_ChangeFloatState(boolean bTitleClick) {
        // A title click only ever shows the controls; any other request toggles them.
        if (bTitleClick) {
            showFloatView(true);
        } else {
            showFloatView(!bshowfloat);
        }
    }

    // 动态界面状态相关
    @Override
    public void IPlayControlObserver_Progress(int min, int max) {

    }

    @Override
    public void IPlayControlObserver_Pause() {
        refreshView();
    }

    @Override
    public void IPlayControlObserver_Continue() {
        refreshView();
        nfloattime = 0;
    }

    @Override
    public void IPlayControlObserver_Seek(int pos) {

    }

    @Override
    public void IPlayControlObserver_SetVolumn(int newvolumn) {
        // Skipped while the volume bar is dragged, so player updates do not fight the thumb.
        if (!bdragingvolumn) {
            IPlayControl ctrl = ModMgr.getPlayControl();
            int vol = ctrl.getMaxVolume();
            volseekbar.setProgress(volseekbar.getMax() * newvolumn / vol);
        }
    }

    // 歌曲状态的状态
    @Override
    public void IPlayControlObserver_ReadyPlay(Music curmusic) {
        // A null song is ignored.
        if (curmusic != null) {
            refreshView();

            updateStateIcon(false);

        }
    }

    // 歌曲状态的状态
    void updateStateIcon(boolean bloading) {

        IPlayControl mgr = ModMgr.getPlayControl();
        Music curmusic = mgr.getNowPlayingMusic();
        if (curmusic != null && !curmusic.isLocalFile()) {
            favorbtn.setEnabled(true);
            downbtn.setEnabled(true);

            // 已经喜欢
            ISeldaTia seldatia = ModMgr.getSeldaTia();
            String card_list = "我喜欢听";

            String singer_list = mgr.getNowPlayingList().getName();
            // The favourite icon is shown when the playing list has that name, or when
            // ISeldaTia.indexOf finds the song in the list with that name.
            if (singer_list.equals("我喜欢听") || seldatia.indexOf(card_list, curmusic) >= 0) {
                favorbtn.setImageResource(R.drawable.favor_button_drawable);
            } else {
                favorbtn.setImageResource(R.drawable.nofavor_button_drawable);
            }

            // 显示loading
            if (bloading) {
                loadingtip.setText(" 正在缓冲...");
                if(loadingtip.getVisibility() != View.VISIBLE) {
                    showLoadingTip(true);
                }
            }
            LogMgr.d(TAG, "curmusic.mHasHighMv： " + curmusic.hasHighMv()
                    + "curmusic.mhasLowMv: " + curmusic.mvQuality);
            if(!curmusic.hasHighMv() && curmusic.hasLowMv()) {
            }
        } else {// 本地歌曲禁用下载和喜欢按钮
            favorbtn.setEnabled(false);
            downbtn.setEnabled(false);
        }

    }

    /**
     * Fades in over 300 ms or out over 500 ms; visibility is set straight after the animation
     * starts.
     */
    void showLoadingTip(boolean bshow) {
        if(bshow) {// appear
            AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
            anim.setDuration(300);
            loadingtip.startAnimation(anim);
            loadingtip.setVisibility(View.VISIBLE);
        } else { // hide
            AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
            anim.setDuration(500);
            loadingtip.startAnimation(anim);
            loadingtip.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void IPlayControlObserver_RealPlay(Music curmusic) {
        // After 1000 ms the tip hides if its text is still this message or preparation has reached
        // 100%. If another message was set meanwhile, the tip stays unless preparation is
        // complete.
        if(loadingtip.getVisibility() == View.VISIBLE) {
            loadingtip.setText(" 缓冲完毕，等待播放");
            MessageManager.getInstance().asyncRun(1000, new MessageManager.Runner() {
                @Override
                public void call() {
                    int per = ModMgr.getPlayControl().getPreparePercent();
                    if(loadingtip.getText().equals(" 缓冲完毕，等待播放") || per >= 100)
                        showLoadingTip(false);
                }
            });
        }
        refreshView();
    }

    @Override
    public void IPlayControlObserver_Play(Music music) {
    }

    @Override
    public void IPlayControlObserver_PreSart(Music curmusic, boolean bbuff) {
        // Marks that playback has started, redraws, restarts the idle count, and lets bbuff decide
        // whether the buffering tip appears.
        bplaymusic = true;
        refreshView();
        nfloattime = 0;
        updateStateIcon(bbuff);
    }

    /**
     * Reads the bitmap from the lyrics manager, fades it in over 500 ms and makes the layer
     * visible whatever the bitmap is.
     */
    void setBackgroudPic() {
        Bitmap bitmap = ModMgr.getLyricsMgr().getBackgroundPic();
        bgPic.setImageBitmap(bitmap);

        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(500);
        bgPic.startAnimation(anim);
        piclayer.setVisibility(View.VISIBLE);

    }

    /**
     * Initialized at declaration, so it is already set when init, run from the constructor,
     * attaches it.
     */
    private LyricsObserver lyricsObserver = new LyricsObserver() {
        @Override
        public void ILyricObserver_Lyrics(LyricsDefine.DownloadStatus status, ILyrics lyrics,
                                          ILyrics tranLyrics, boolean isSynch) {
        }

        @Override
        public void ILyricObserver_SearchList(LyricsDefine.DownloadStatus status,
                                              List<LyricsDefine.LyricsListItem> list) {
            // Success with a non-empty list applies the first result; success with an empty list
            // does nothing.
            if (status == LyricsDefine.DownloadStatus.SUCCESS && list != null) {
                if(list.size() > 0){
                    ModMgr.getLyricsMgr().resetLyrics(list.get(0));
                }
            } else if(status == LyricsDefine.DownloadStatus.FAILED){
                ToastUtil.show("网络异常，请稍后再试");
            } else if(status == LyricsDefine.DownloadStatus.NONE){
                ToastUtil.show("没有找到对应的歌词");
            }
        }

        @Override
        public void ILyricObserver_HeadPic(LyricsDefine.DownloadStatus status, Bitmap bmp) {
            setHeadPic();
        }

        @Override
        public void ILyricObserver_BackgroundPic(LyricsDefine.DownloadStatus status, Bitmap bmp,
                                                 boolean isSearchTrigger) {
            // Success, or any result not triggered by a search, redraws from the lyrics manager.
            // Failure toasts appear only for user-triggered searches.
            if(status == LyricsDefine.DownloadStatus.SUCCESS){
                setBackgroudPic();
            } else if (isSearchTrigger) {
                if (status == LyricsDefine.DownloadStatus.FAILED) {
                    ToastUtil.show("网络异常，请稍后再试");
                } else if (status == LyricsDefine.DownloadStatus.NONE) {
                    ToastUtil.show("暂无写真");
                }
            } else {
                setBackgroudPic();
            }
        }
    };

    @Override
    public void IPlayControlObserver_PlayStop(boolean bManualStop) {
        // Artwork is hidden only when no song remains, and then the loading tip is hidden only for
        // stops that were not manual.
        if(ModMgr.getPlayControl().getNowPlayingMusic() == null) {
            hidePicLayer();
            if(!bManualStop)
                loadingtip.setVisibility(View.INVISIBLE);
        }

        refreshView();
    }

    @Override
    public void IPlayControlObserver_ChangeCurList() {

    }

    @Override
    public void IPlayControlObserver_PlayFailed(PlayDelegate.ErrorCode err) {
        refreshView();
        hidePicLayer();

        // Same pattern as IPlayControlObserver_RealPlay: after 1000 ms the tip hides only if it
        // still shows the failure text.
        if(loadingtip.getVisibility() == View.VISIBLE)
        {
            loadingtip.setText("缓冲失败");
            MessageManager.getInstance().asyncRun(1000, new MessageManager.Runner() {
                @Override
                public void call() {
                    if(loadingtip.getText().equals("缓冲失败"))
                    showLoadingTip(false);
                }
            });
        }
    }

   @Override
    public void IPlayControlObserver_SetMute(boolean bmute) {
        setMuteStats();
    }

    @Override
    public void IPlayControlObserver_ChangePlayMode(int nplt) {

    }

    @Override
    public void IPlayControlObserver_WaitForBuffering() {

    }

    @Override
    public void IPlayControlObserver_WaitForBufferingFinish() {

    }

    /**
     * The timer keeps running; only the redraw and idle counting in onTimer stop.
     */
    public void onPause() {
        mIsResume = false;
    }

    /**
     * Each resume starts the timer and reloads both pictures from the lyrics manager.
     */
    public void onResume() {
        mIsResume = true;
        timer.start(TIMER_INTER);

        setHeadPic();
        setBackgroudPic();
    }

    @Override
    public void onTimer(KwTimer timer) {
        if (mIsResume) {
            refreshView();

            updateFloatTime();
        }
        // Posted asynchronously on every tick, whether or not the screen is resumed.
        MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_CONF,
                new MessageManager.Caller<IConfigMgrObserver>() {

                    @Override
                    public void call() {
                        ob.IConfigMgrObserver_RealTimeSave();
                    }
                });
    }

    /**
     * Undoes the three attaches made in init and stops the timer.
     */
    public void release() {
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_MAINLAYOUT, this);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_LYRICS, lyricsObserver);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_PLAYCONTROL, this);
        timer.stop();
    }

    /**
     * A request to show always resets the idle count, but the view work runs only when the state
     * actually changes. Hiding slides the bottom bar down by its height and the left panel left by
     * its width, and fades the top panel out, all over 800 ms. Showing restores all three at once
     * without animation.
     */
    public void showFloatView(boolean bShow) {
        if(bShow)
            nfloattime = 0;
        if(bshowfloat != bShow) {
            bshowfloat = bShow;
            if(!bShow) {
                {// 隐藏底部播放控制条
                    int nheight = bottom.getHeight();
                    TranslateAnimation anim = new TranslateAnimation(0, 0, 0, nheight);
                    anim.setDuration(800);
                    bottom.startAnimation(anim);
                    bottom.setVisibility(View.INVISIBLE);
                    // 左边按钮
                    {
                        int nwidth = leftpanel.getWidth();
                        TranslateAnimation anim2 = new TranslateAnimation(0, -nwidth, 0, 0);
                        anim2.setDuration(800);
                        leftpanel.startAnimation(anim2);
                        leftpanel.setVisibility(View.INVISIBLE);
                    }
                }
                {// top bar
                    AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
                    anim.setDuration(800);
                    toppanel.startAnimation(anim);
                    toppanel.setVisibility(View.INVISIBLE);
                }
                nfloattime = 0;
            } else {
                bottom.setVisibility(View.VISIBLE);
                toppanel.setVisibility(View.VISIBLE);
                leftpanel.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Called once per tick while resumed, inside the lyric-action notification, because it needs
     * the observer's drag state. A drag resets the count. Otherwise the count grows only while
     * playing on the lyric tab with the controls shown and no popups. Once count*500 > 5000, at
     * the 11th tick or about 5.5 s, the controls hide.
     */
    public void updateFloatTime() {
        MessageManager.getInstance()
                .syncNotify(MessageID.OBSERVER_LYRICSACTION, new MessageManager.Caller<ILyricActionObserver>() {
                    @Override
                    public void call() {
                        if (ob.ILyricActionObserver_isDragging()) {
                            nfloattime = 0;
                            return;
                        }

                        if ( bplaymusic && nCurTab == TopBarController.Tab_Lyric &&
                                bshowfloat  && nPopViewNum == 0 &&
                                ModMgr.getPlayControl().getStatus() == PlayProxy.Status.PLAYING) {
                            nfloattime++;
                            if (nfloattime * TIMER_INTER > 5000) {
                                showFloatView(false);
                            }
                        }
                    }
                });

    }
}
