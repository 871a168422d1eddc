/*
 * Shows a floating lyric window above other apps while music plays in the background, plus a
 * control panel that opens beside it on tap. init inflates the lyric layout and two copies of the
 * control panel, one to sit above the lyric and one below. It wires every button to onClick,
 * subscribes to app, playback and config messages, and registers a broadcast receiver; release
 * undoes the subscriptions and the receiver. The background, playback and config callbacks all
 * lead into addLyricView and removeLyricView. addLyricView adds the window only when lyrics are
 * enabled in config, the app is in background and playback is playing or buffering. Colour, text
 * size, lock state and vertical position are kept through ConfMgr, and locking makes the window
 * ignore touches while an ongoing notification is posted.
 */
package cn.zenrevik.ui.desklyric;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.support.v4.app.NotificationCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Field;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.ScreenUtility;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.IConfigMgrObserver;
import cn.zenrevik.core.observers.ext.AppObserver;
import cn.zenrevik.core.observers.ext.PlayControlObserver;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.WelcomeActivity;
import cn.zenrevik.mod.notification.NotificationReceiver;
import cn.zenrevik.mod.playcontrol.IPlayControl;
import cn.zenrevik.service.PlayProxy;

public final class DeskLyricController implements View.OnClickListener, IConfigMgrObserver {
	/**
	 * Id under which the lock notification is posted and cancelled; sendNotification and
	 * cancleNotification must use the same id for the cancel to reach the posted notification.
	 */
	private static final int LOCK_NOTIFICATION_ID = 67585;
	/**
	 * Colour codes 0 to 4 each map to one pair of radio buttons (one per panel); -1 is the stored
	 * default before any choice, and setColorTagVisibility treats it like blue.
	 */
	public static final int LRC_COLOR_BLUE = 2;
	public static final int LRC_COLOR_DEFAULT = -1;
	public static final int LRC_COLOR_GREEN = 3;
	public static final int LRC_COLOR_ORANGE = 1;
	public static final int LRC_COLOR_PINK = 0;
	public static final int LRC_COLOR_PURPLE = 4;
	/**
	 * Text size codes; -1 means no stored choice, and setLyricSize turns it into mid (1).
	 */
	public static final int LRC_TEXT_SIZE_BIG = 2;
	public static final int LRC_TEXT_SIZE_DEFAULT = -1;
	public static final int LRC_TEXT_SIZE_MID = 1;
	public static final int LRC_TEXT_SIZE_SMALL = 0;
	private static final String TAG = "DeskLyricController";
	/**
	 * Static, so these are shared by all instances; each call to init overwrites them with the
	 * views of the most recently inflated panels.
	 */
	private static RelativeLayout mLrcPlayControlDown = null;
	private static RelativeLayout mLrcPlayControlUp = null;
	/**
	 * Id given to the DeskLyricView in init, so onClick can tell a tap on the lyric text apart
	 * from the panel buttons.
	 */
	private static final int DESK_LRC_VIEW_ID = 1;
	/**
	 * Root inflated from desk_lyricview; only its child mLyricViweLayout is added to the window,
	 * but this root's screen location and height position the panels.
	 */
	private RelativeLayout mDeskLrcView;
	private DeskLyricView mDeskLyricView;
	/**
	 * Open-icon drawables swapped on the expand button; loaded in onPrepare and left null if
	 * loading runs out of memory.
	 */
	private Drawable mDrawableOpen1;
	private Drawable mDrawableOpen2;
	private Drawable mDrawablePause;
	private Drawable mDrawablePlay;
	/**
	 * Visibility of the second background image (mBgUp2 / mBgDown2) serves as the "settings
	 * expanded" flag in onClick.
	 */
	private ImageView mBgDown1;
	private ImageView mBgDown2;
	private LinearLayout mDownLayout;
	/**
	 * Two copies of the control panel, and only one is added at a time: the Up copy above the
	 * lyric when the lyric sits in the lower half of the screen, the Down copy below it otherwise.
	 */
	private View mLrcControlViewDown;
	private View mLrcControlViewUp;
	/**
	 * Container actually added to WindowManager; its isShown() is used throughout as the test for
	 * "lyric window is on screen".
	 */
	private RelativeLayout mLyricViweLayout;
	private NotificationManager mNotificationManager;
	private ImageView mOpenDown;
	private ImageView mOpenUp;
	private ImageView mPlayOrPauseDown;
	private ImageView mPlayOrPauseUp;
	private RadioButton mRadioBlueDown;
	private RadioButton mRadioBlueUp;
	private RadioButton mRadioGreenDown;
	private RadioButton mRadioGreenUp;
	private RadioButton mRadioOrangeDown;
	private RadioButton mRadioOrangeUp;
	private RadioButton mRadioPinkDown;
	private RadioButton mRadioPinkUp;
	private RadioButton mRadioPurpleDown;
	private RadioButton mRadioPurpleUp;
	private TextView mTsizeBigDown;
	private TextView mTsizeBigUp;
	private TextView mTsizeDefaultDown;
	private TextView mTsizeDefaultUp;
	private TextView mTsizeSmallDown;
	private TextView mTsizeSmallUp;
	private LinearLayout mUpLayout;
	private ImageView mBgUp1;
	private ImageView mBgUp2;
	private Context mContext;
	/**
	 * Display height in pixels, captured in onPrepare; it stays 0 until init has run.
	 */
	private int mScreenHeight = 0;
	/**
	 * Window params of the lyric window, also handed out by getLayoutParams; locking and unlocking
	 * rewrite its flags in place.
	 */
	private WindowManager.LayoutParams mDeskLrcLayoutParams;
	private LayoutInflater inflater;
	private WindowManager mWindowManager;
	/**
	 * One params object shared by both panels, since only one panel is added at a time; onClick
	 * sets its y before each add.
	 */
	private WindowManager.LayoutParams mLyricControlParams;
	private BroadcastReceiver mNotificationReceiver;
	
	
	/**
	 * Only allocates the two window params and the receiver; no views exist yet, so every method
	 * that touches views needs init to have run first.
	 */
	public DeskLyricController(Context context) {
		super();
		mDeskLrcLayoutParams = new WindowManager.LayoutParams();
		mLyricControlParams = new WindowManager.LayoutParams();
		mNotificationReceiver = new NotificationReceiver(this);
		this.mContext = context;
	}

	/**
	 * Starts from a fallback of 25 dp in pixels (density 2.0 gives 50). It then reads the
	 * framework's status_bar_height resource id by reflection and resolves it through the
	 * resources. Any exception in that chain is printed and the fallback is kept.
	 */
	private int getStatusBarHeight(final Context context)
    {
        int statusHeight = (int) (25.0f * context.getResources()
                .getDisplayMetrics().density);
        Class<?> c = null;
        Object obj = null;
        Field field = null;
        int x = 0;
        try
        {
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            x = Integer.parseInt(field.get(obj).toString());
            statusHeight = context.getResources().getDimensionPixelSize(x);
        }
        catch (final Exception e)
        {
            e.printStackTrace();
        }

        LogMgr.d(TAG, "statusBarHeight" + statusHeight);
        return statusHeight;
    }

	/**
	 * Last step of init: loads four drawables, records the screen height and registers the
	 * receiver. The receiver covers six actions, including the one the lock notification's
	 * PendingIntent broadcasts; release must unregister it.
	 */
	private void onPrepare() {
		try {
	        mDrawablePause = mContext.getResources().getDrawable(
	                R.drawable.desk_lyric_player_pause);
	        mDrawablePlay = mContext.getResources().getDrawable(
	                R.drawable.desk_lyric_player_play);
	        mDrawableOpen1 = mContext.getResources().getDrawable(
	                R.drawable.desk_lyric_open1);
	        mDrawableOpen2 = mContext.getResources().getDrawable(
	                R.drawable.desk_lyric_open2);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
       
        // Used in onClick to split the screen into an upper and lower half when choosing which
        // panel to open.
        mScreenHeight = getWindowManager().getDefaultDisplay().getHeight();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("kuwo.musichd_car.desklrc.lock");
        intentFilter.addAction("kuwo.musichd_car.desklrc.enable");
        intentFilter.addAction("kuwo.musichd_car.next");
        intentFilter.addAction("kuwo.musichd_car.pre");
        intentFilter.addAction("kuwo.musichd_car.playing");
        intentFilter.addAction("kuwo.musichd_car.exitapp");
        mContext.registerReceiver(mNotificationReceiver, intentFilter);
	}

	/**
	 * Applies a colour code to the lyric text, mirrors it on both panels' radio buttons so either
	 * panel shows the same choice, then persists the code. The view gets the code when it is in
	 * 0..4 and blue (2) otherwise; for example -1 becomes 2.
	 */
	private void setColorTagVisibility(int value) {
        mDeskLyricView.setLrcColor((value >= 0 && value <= 4) ? value : 2);
        // Values outside -1..4 match no case, so the radio buttons keep their previous state.
        switch (value) {
        case -1:
        case LRC_COLOR_BLUE: /* 2 */
            mRadioPinkUp.setChecked(false);
            mRadioOrangeUp.setChecked(false);
            mRadioBlueUp.setChecked(true);
            mRadioGreenUp.setChecked(false);
            mRadioPurpleUp.setChecked(false);

            mRadioPinkDown.setChecked(false);
            mRadioOrangeDown.setChecked(false);
            mRadioBlueDown.setChecked(true);
            mRadioGreenDown.setChecked(false);
            mRadioPurpleDown.setChecked(false);
            break;

        case LRC_COLOR_PINK: /* 0 */
            mRadioPinkUp.setChecked(true);
            mRadioOrangeUp.setChecked(false);
            mRadioBlueUp.setChecked(false);
            mRadioGreenUp.setChecked(false);
            mRadioPurpleUp.setChecked(false);

            mRadioPinkDown.setChecked(true);
            mRadioOrangeDown.setChecked(false);
            mRadioBlueDown.setChecked(false);
            mRadioGreenDown.setChecked(false);
            mRadioPurpleDown.setChecked(false);
            break;

        case LRC_COLOR_ORANGE: /* 1 */
            mRadioPinkUp.setChecked(false);
            mRadioOrangeUp.setChecked(true);
            mRadioBlueUp.setChecked(false);
            mRadioGreenUp.setChecked(false);
            mRadioPurpleUp.setChecked(false);

            mRadioPinkDown.setChecked(false);
            mRadioOrangeDown.setChecked(true);
            mRadioBlueDown.setChecked(false);
            mRadioGreenDown.setChecked(false);
            mRadioPurpleDown.setChecked(false);
            break;

        case LRC_COLOR_GREEN: /* 3 */
            mRadioPinkUp.setChecked(false);
            mRadioOrangeUp.setChecked(false);
            mRadioBlueUp.setChecked(false);
            mRadioGreenUp.setChecked(true);
            mRadioPurpleUp.setChecked(false);

            mRadioPinkDown.setChecked(false);
            mRadioOrangeDown.setChecked(false);
            mRadioBlueDown.setChecked(false);
            mRadioGreenDown.setChecked(true);
            mRadioPurpleDown.setChecked(false);
            break;

        case LRC_COLOR_PURPLE: /* 4 */
            mRadioPinkUp.setChecked(false);
            mRadioOrangeUp.setChecked(false);
            mRadioBlueUp.setChecked(false);
            mRadioGreenUp.setChecked(false);
            mRadioPurpleUp.setChecked(true);

            mRadioPinkDown.setChecked(false);
            mRadioOrangeDown.setChecked(false);
            mRadioBlueDown.setChecked(false);
            mRadioGreenDown.setChecked(false);
            mRadioPurpleDown.setChecked(true);
            break;
        }
        // Stored as given, so a stored -1 stays -1 and is shown as blue the next time the panel
        // expands.
        ConfMgr.setLongValue("", "desk_lrc_text_color", value, false);
    }
	
	/**
	 * Clamps the code to 0..2, turning any other value, including the stored default -1, into mid
	 * (1); for example 5 becomes 1 and is saved as 1. Both panels then mark the chosen label with
	 * the selection background and yellow text, and give the other labels no background and white
	 * text.
	 */
	private void setLyricSize(int value) {
        if ((value < 0) || (value > 2)) {
            value = 1;
        }

        mDeskLyricView.setTextSize(value);
        // Colours are read fresh on each call rather than cached.
        int iColorWhite = mContext.getResources().getColor(R.color.white);
        int iColorYellow = mContext.getResources().getColor(R.color.desk_lyric_tsize);
        switch (value) {
        case -1:
        case LRC_TEXT_SIZE_MID: /* 1 */
            mTsizeBigDown.setBackgroundResource(0);
            mTsizeBigUp.setBackgroundResource(0);
            mTsizeBigUp.setTextColor(iColorWhite);
            mTsizeBigDown.setTextColor(iColorWhite);
            mTsizeDefaultUp
                    .setBackgroundResource(R.drawable.desk_lyric_textsize_sel);
            mTsizeDefaultDown
                    .setBackgroundResource(R.drawable.desk_lyric_textsize_sel);
            mTsizeDefaultUp.setTextColor(iColorYellow);
            mTsizeDefaultDown.setTextColor(iColorYellow);
            mTsizeSmallDown.setBackgroundResource(0);
            mTsizeSmallUp.setBackgroundResource(0);
            mTsizeSmallUp.setTextColor(iColorWhite);
            mTsizeSmallDown.setTextColor(iColorWhite);
            break;

        case LRC_TEXT_SIZE_SMALL: /* 0 */
            mTsizeBigDown.setBackgroundResource(0);
            mTsizeBigUp.setBackgroundResource(0);
            mTsizeBigUp.setTextColor(iColorWhite);
            mTsizeBigDown.setTextColor(iColorWhite);
            mTsizeDefaultUp.setBackgroundResource(0);
            mTsizeDefaultDown.setBackgroundResource(0);
            mTsizeDefaultUp.setTextColor(iColorWhite);
            mTsizeDefaultDown.setTextColor(iColorWhite);
            mTsizeSmallDown
                    .setBackgroundResource(R.drawable.desk_lyric_textsize_sel);
            mTsizeSmallUp.setBackgroundResource(R.drawable.desk_lyric_textsize_sel);
            mTsizeSmallUp.setTextColor(iColorYellow);
            mTsizeSmallDown.setTextColor(iColorYellow);
            break;

        case LRC_TEXT_SIZE_BIG: /* 2 */
            mTsizeBigDown.setBackgroundResource(R.drawable.desk_lyric_textsize_sel);
            mTsizeBigUp.setBackgroundResource(R.drawable.desk_lyric_textsize_sel);
            mTsizeBigUp.setTextColor(iColorYellow);
            mTsizeBigDown.setTextColor(iColorYellow);
            mTsizeDefaultUp.setBackgroundResource(0);
            mTsizeDefaultDown.setBackgroundResource(0);
            mTsizeDefaultUp.setTextColor(iColorWhite);
            mTsizeDefaultDown.setTextColor(iColorWhite);
            mTsizeSmallDown.setBackgroundResource(0);
            mTsizeSmallUp.setBackgroundResource(0);
            mTsizeSmallUp.setTextColor(iColorWhite);
            mTsizeSmallDown.setTextColor(iColorWhite);
            break;
        }
        ConfMgr.setLongValue("", "desk_lrc_text_size", value, false);
    }
	
	/**
	 * Only the desk_lrc_enable key is handled; all other keys are ignored. It re-reads the flag,
	 * adds or removes the lyric window to match, then has the notification module refresh with the
	 * song now playing.
	 */
	public void IConfigMgrObserver_ItemChanged(String tableName, String keySecstion) {
        if (keySecstion.equals("desk_lrc_enable")) {
            boolean bIsEnable = ConfMgr.getBoolValue("", "desk_lrc_enable",
                    false);
            if (!bIsEnable) {
                removeLyricView();
            } else {
                addLyricView();
            }
            Music music = ModMgr.getPlayControl().getNowPlayingMusic();
            ModMgr.getNotificationMgr().notifyPlay(music, null);
        }
    }
	/**
	 * Required by IConfigMgrObserver; this controller needs no action here or on update finish.
	 */
	public void IConfigMgrObserver_RealTimeSave() {
    }
	public void IConfigMgrObserver_UpdateFinish(boolean isServer) {
    }
	
	
	/**
	 * Adds the window only if every condition holds: lyrics enabled in config, isHome set by the
	 * background callback, playback playing or buffering, and the window not already shown. The
	 * last check avoids adding the same view twice, which WindowManager rejects. After adding, the
	 * stored lock state is reapplied (locked posts the notification, unlocked calls
	 * cancleNotification) and the lyric view resumes.
	 */
	public void addLyricView() {
		LogMgr.i(TAG, "addLyricView");
        boolean bIsEnable = ConfMgr
                .getBoolValue("", "desk_lrc_enable", false);
        boolean bIsLocked = ConfMgr.getBoolValue("",
                "desk_lrc_lock_status", false);

        if (bIsEnable) {
            if (isHome) {
                IPlayControl playControl = ModMgr.getPlayControl();
                PlayProxy.Status status = playControl.getStatus();
                if (PlayProxy.Status.PLAYING == status
                        || PlayProxy.Status.BUFFERING == status) {
                    if (!mLyricViweLayout.isShown()) {
                        mWindowManager.addView(mLyricViweLayout,
                                mDeskLrcLayoutParams);
                        if (bIsLocked) {
                            sendNotification(R.string.desk_lyric_islock_title,
                                    R.string.desk_lyric_islock_message,
                                    R.drawable.desk_lytic_notification_locked);
                        } else {
                            cancleNotification();
                        }

                        mDeskLyricView.resume();
                    }
                }
            }
        }
    }
	/**
	 * Subscribes the app and playback observers and this object for config changes; release
	 * detaches the same three.
	 */
	public void attachMsg() {
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_APP,
                appObserver);
        MessageManager.getInstance().attachMessage(
                MessageID.OBSERVER_PLAYCONTROL, playControlObserver);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_CONF,
                this);
    }
	
	
	/**
	 * Unlock counterpart of sendNotification. If the lyric window is shown, it drops
	 * FLAG_NOT_TOUCHABLE so the window takes touches again, then cancels the lock notification.
	 * Any exception is printed and swallowed.
	 */
	public void cancleNotification() {
		try {
	        if (mLyricViweLayout.isShown()) {
	            // Same two flags that init sets, without FLAG_NOT_TOUCHABLE.
	            mDeskLrcLayoutParams.flags = (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
	            mWindowManager.updateViewLayout(mLyricViweLayout,
	                    mDeskLrcLayoutParams);
	        }
	        if (this.mNotificationManager == null) {
	            this.mNotificationManager = (NotificationManager) this.mContext
	                    .getSystemService(Context.NOTIFICATION_SERVICE);
	        }
	        this.mNotificationManager.cancel(LOCK_NOTIFICATION_ID);
		} catch (Exception e) {
			e.printStackTrace();
		}        
    }
	
	/**
	 * Returns null while the window is not on screen, so callers must check the result.
	 */
	public RelativeLayout getDeskLrcView(){
		return mLyricViweLayout.isShown()?mLyricViweLayout:null;
	}
	
	public WindowManager.LayoutParams getLayoutParams() {
		return mDeskLrcLayoutParams;
	}
	
	/**
	 * Fetched lazily if still null; init also assigns it directly.
	 */
	public WindowManager getWindowManager() {
		if (null == mWindowManager) {
			mWindowManager = (WindowManager) this.mContext
					.getSystemService("window");
		}
		return mWindowManager;
	}
	
	/**
	 * Must run once before any call that touches views. It restores the saved y (default 100 px)
	 * into the lyric params and configures both param sets as top-left anchored overlays. It then
	 * builds the lyric hierarchy and both panels, attaches observers and registers the receiver.
	 */
	public void init() {
        int y = (int) ConfMgr.getLongValue("",
                "desk_lrc_location_y", 100);
        mWindowManager = (WindowManager) this.mContext
                .getSystemService("window");
        inflater = (LayoutInflater) this.mContext
                .getSystemService("layout_inflater");
        this.mDeskLrcLayoutParams.type = 2002;
        this.mDeskLrcLayoutParams.format = -2;

        // FLAG_NOT_FOCUSABLE keeps key input with the app underneath; FLAG_NOT_TOUCH_MODAL sends
        // touches outside the window's bounds to the windows behind it.
        this.mDeskLrcLayoutParams.flags = (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        this.mDeskLrcLayoutParams.gravity = (Gravity.LEFT | Gravity.TOP);
        // Width -1 (MATCH_PARENT) spans the screen; height wraps the 120 dp lyric view added
        // below.
        this.mDeskLrcLayoutParams.width = -1;
        this.mDeskLrcLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.mDeskLrcLayoutParams.x = 0;
        this.mDeskLrcLayoutParams.y = y;

        // Panel params use the same type, format and flags but wrap their width; x stays 0 and
        // onClick overwrites y.
        this.mLyricControlParams.type = 2002;
        this.mLyricControlParams.format = -2;
        this.mLyricControlParams.flags = (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        this.mLyricControlParams.gravity = (Gravity.LEFT | Gravity.TOP);
        this.mLyricControlParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        this.mLyricControlParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.mLyricControlParams.x = 0;
        this.mLyricControlParams.y = 0;

        mDeskLrcView = (RelativeLayout) this.inflater.inflate(
                R.layout.desk_lyricview, null);
        mLyricViweLayout = (RelativeLayout) mDeskLrcView
                .findViewById(R.id.desk_lyric_layout);

        // Created in code and given id 1 so its clicks reach the DESK_LRC_VIEW_ID case; it gets
        // full width and a fixed 120 dp height.
        mDeskLyricView = new DeskLyricView(this.mContext);
        mDeskLyricView.setId(DESK_LRC_VIEW_ID);

        
        RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(-1, ScreenUtility.dip2px(mContext, 120));
        mDeskLyricView.setLayoutParams(layoutparams);
        mLyricViweLayout.addView(mDeskLyricView);

        // The touch listener gets this controller and the lyric view, giving it access to the
        // public methods such as getLayoutParams, getWindowManager and onClick.
        mLyricViweLayout.setOnTouchListener(new LrcOnTouchListener(this, mDeskLyricView));

        // 初始化UP
        mLrcControlViewUp = inflater.inflate(R.layout.desk_lyric_up, null);
        // Up panel: bg1/bg2 mark the collapsed and expanded look, and every button onClick handles
        // is wired to this controller.
        mBgUp1 = (ImageView) mLrcControlViewUp.findViewById(R.id.bg1);
        mBgUp2 = (ImageView) mLrcControlViewUp.findViewById(R.id.bg2);
        mUpLayout = (LinearLayout) mLrcControlViewUp
                .findViewById(R.id.upLayout);
        mLrcPlayControlUp = (RelativeLayout) mLrcControlViewUp
                .findViewById(R.id.controlLayout);
        mLrcPlayControlUp.findViewById(R.id.preBtn).setOnClickListener(this);
        mLrcPlayControlUp.findViewById(R.id.nexBtn).setOnClickListener(this);
        mPlayOrPauseUp = (ImageView) mLrcPlayControlUp
                .findViewById(R.id.pauBtn);
        mPlayOrPauseUp.setOnClickListener(this);
        mOpenUp = (ImageView) mLrcPlayControlUp.findViewById(R.id.open);
        mOpenUp.setOnClickListener(this);
        mLrcPlayControlUp.findViewById(R.id.gotoKW).setOnClickListener(this);

        // 字体风格
        mUpLayout.findViewById(R.id.lock).setOnClickListener(this);
        mUpLayout.findViewById(R.id.gone).setOnClickListener(this);
        mUpLayout.findViewById(R.id.text_size_big).setOnClickListener(this);
        mUpLayout.findViewById(R.id.text_size_default).setOnClickListener(
                this);
        mUpLayout.findViewById(R.id.text_size_small).setOnClickListener(this);

        mTsizeBigUp = (TextView) mUpLayout.findViewById(R.id.tv_big);
        mTsizeDefaultUp = (TextView) mUpLayout.findViewById(R.id.tv_default);
        mTsizeSmallUp = (TextView) mUpLayout.findViewById(R.id.tv_small);

        // 歌词样式
        mRadioPinkUp = (RadioButton) mUpLayout.findViewById(R.id.radio_pink);
        mRadioOrangeUp = (RadioButton) mUpLayout
                .findViewById(R.id.radio_orange);
        mRadioBlueUp = (RadioButton) mUpLayout.findViewById(R.id.radio_blue);
        mRadioGreenUp = (RadioButton) mUpLayout.findViewById(R.id.radio_green);
        mRadioPurpleUp = (RadioButton) mUpLayout
                .findViewById(R.id.radio_purple);
        mRadioPinkUp.setOnClickListener(this);
        mRadioOrangeUp.setOnClickListener(this);
        mRadioBlueUp.setOnClickListener(this);
        mRadioGreenUp.setOnClickListener(this);
        mRadioPurpleUp.setOnClickListener(this);

        // 初始化Down
        mLrcControlViewDown = inflater.inflate(R.layout.desk_lyric_down, null);
        mBgDown1 = (ImageView) mLrcControlViewDown.findViewById(R.id.bg1);
        mBgDown2 = (ImageView) mLrcControlViewDown.findViewById(R.id.bg2);
        mDownLayout = (LinearLayout) mLrcControlViewDown
                .findViewById(R.id.upLayout);
        mLrcPlayControlDown = (RelativeLayout) mLrcControlViewDown
                .findViewById(R.id.controlLayout);

        mLrcPlayControlDown.findViewById(R.id.preBtn).setOnClickListener(this);
        mLrcPlayControlDown.findViewById(R.id.nexBtn).setOnClickListener(this);
        mPlayOrPauseDown = (ImageView) mLrcPlayControlDown
                .findViewById(R.id.pauBtn);
        mPlayOrPauseDown.setOnClickListener(this);
        mOpenDown = (ImageView) mLrcPlayControlDown.findViewById(R.id.open);
        mOpenDown.setOnClickListener(this);
        mLrcPlayControlDown.findViewById(R.id.gotoKW)
                .setOnClickListener(this);

        // 字体风格
        mDownLayout.findViewById(R.id.lock).setOnClickListener(this);
        mDownLayout.findViewById(R.id.gone).setOnClickListener(this);
        mDownLayout.findViewById(R.id.text_size_big).setOnClickListener(this);
        mDownLayout.findViewById(R.id.text_size_default).setOnClickListener(
                this);
        mDownLayout.findViewById(R.id.text_size_small)
                .setOnClickListener(this);

        mTsizeBigDown = (TextView) mDownLayout.findViewById(R.id.tv_big);
        mTsizeDefaultDown = (TextView) mDownLayout.findViewById(R.id.tv_default);
        mTsizeSmallDown = (TextView) mDownLayout.findViewById(R.id.tv_small);

        // 歌詞样式
        mRadioPinkDown = (RadioButton) mDownLayout.findViewById(R.id.radio_pink);
        mRadioOrangeDown = (RadioButton) mDownLayout
                .findViewById(R.id.radio_orange);
        mRadioBlueDown = (RadioButton) mDownLayout.findViewById(R.id.radio_blue);
        mRadioGreenDown = (RadioButton) mDownLayout.findViewById(R.id.radio_green);
        mRadioPurpleDown = (RadioButton) mDownLayout
                .findViewById(R.id.radio_purple);
        mRadioPinkDown.setOnClickListener(this);
        mRadioOrangeDown.setOnClickListener(this);
        mRadioBlueDown.setOnClickListener(this);
        mRadioGreenDown.setOnClickListener(this);
        mRadioPurpleDown.setOnClickListener(this);

        // Views must exist before these two calls, because observer callbacks and broadcasts touch
        // the panels right away.
        attachMsg();
        onPrepare();
    }

	/**
	 * Dispatches on view id. Both panels share ids, so each case handles the same button on either
	 * panel.
	 */
	@Override
	public void onClick(View v) {
		IPlayControl playControl = ModMgr.getPlayControl();
		switch (v.getId()) {
            // Closes whichever panel is open; if none is open, opens one on the side with more
            // room. Example with a screen height of 1080 and the lyric at y 700: 700 > 540, so the
            // Up panel goes at 700 − (115 dp in px) − lyric height, or 230 if those are 230 and
            // 240. With the lyric at y 300, the Down panel goes at 300 + 240 = 540.
            case DESK_LRC_VIEW_ID:
                if (mLrcControlViewUp.isShown()) {
                    mWindowManager.removeView(mLrcControlViewUp);
                } else if (mLrcControlViewDown.isShown()) {
                    mWindowManager.removeView(mLrcControlViewDown);
                } else {
                    int[] location = new int[2];
                    mDeskLrcView.getLocationOnScreen(location);
                    if (location[1] > (mScreenHeight / 2)) {
                        mLyricControlParams.x = 0;
                        mLyricControlParams.y = location[1] - ScreenUtility.dip2px(115.0F) - mDeskLrcView.getHeight();
                        mWindowManager.addView(mLrcControlViewUp,
                                mLyricControlParams);
                        // The open icon follows the expanded state that bg2's visibility records.
                        if (this.mBgUp2.isShown()) {
                            mOpenUp.setImageDrawable(mDrawableOpen2);
                        } else {
                            mOpenUp.setImageDrawable(mDrawableOpen1);
                        }
                    } else {
                        mLyricControlParams.x = 0;
                        mLyricControlParams.y = location[1]
                                + mDeskLrcView.getHeight();

                        mWindowManager.addView(mLrcControlViewDown,
                                mLyricControlParams);
                        if (this.mBgDown2.isShown()) {
                            mOpenDown.setImageDrawable(mDrawableOpen1);
                        } else {
                            mOpenDown.setImageDrawable(mDrawableOpen2);
                        }
                    }
                }
                break;

            case R.id.preBtn: {
                playControl.playPre();
            }
                break;

            // Only PAUSE and PLAYING toggle, so a tap during buffering or any other state does
            // nothing. The icon is updated later by the playback observer, not here.
            case R.id.pauBtn: {
                PlayProxy.Status status = playControl.getStatus();
                // 暂停状态，点击播放
                if (PlayProxy.Status.PAUSE == status) {
                    playControl.continuePlay();
                }

                // 播放状态点击暂停
                if (PlayProxy.Status.PLAYING == status) {
                    playControl.pause();
                }
            }
                break;

            case R.id.nexBtn: {
                playControl.playNext();
            }
                break;

            // Expands or collapses the settings on both panels together, so they match whichever
            // panel opens next. Collapsing hides the settings and bg2 and shows bg1. Expanding
            // first re-reads the stored colour and size so the controls reflect config before they
            // appear.
            case R.id.open:
                if (this.mBgUp2.isShown() || this.mBgDown2.isShown()) {
                    mUpLayout.setVisibility(View.GONE);
                    mBgUp2.setVisibility(View.GONE);
                    mBgUp1.setVisibility(View.VISIBLE);

                    this.mDownLayout.setVisibility(View.GONE);
                    mBgDown2.setVisibility(View.GONE);
                    mBgDown1.setVisibility(View.VISIBLE);

                    if (mLrcControlViewUp.isShown()) {
                        mOpenUp.setImageDrawable(mDrawableOpen1);
                    } else {
                        mOpenDown.setImageDrawable(mDrawableOpen2);
                    }
                } else {
                    mOpenUp.setImageDrawable(mDrawableOpen2);
                    long selTextColor = ConfMgr.getLongValue("",
                            "desk_lrc_text_color", -1);
                    setColorTagVisibility((int) selTextColor);
                    mUpLayout.setVisibility(View.VISIBLE);
                    mBgUp2.setVisibility(View.VISIBLE);
                    mBgUp1.setVisibility(View.GONE);

                    mOpenDown.setImageDrawable(mDrawableOpen2);
                    this.mDownLayout.setVisibility(View.VISIBLE);
                    this.mBgDown2.setVisibility(View.VISIBLE);
                    this.mBgDown1.setVisibility(View.GONE);

                    long size = ConfMgr.getLongValue("", "desk_lrc_text_size", -1);
                    setLyricSize((int) size);

                    if (mLrcControlViewUp.isShown()) {
                        mOpenUp.setImageDrawable(mDrawableOpen2);
                    } else {
                        mOpenDown.setImageDrawable(mDrawableOpen1);
                    }
                }
                break;

            // sendNotification closes the panels and makes the window untouchable. Persisting the
            // lock lets addLyricView restore it the next time the window is added.
            case R.id.lock:
                this.sendNotification(R.string.desk_lyric_islock_title,
                        R.string.desk_lyric_islock_message,
                        R.drawable.desk_lytic_notification_locked);

                ToastUtil.showDeskLrcToast(this.mContext,
                        R.string.desk_lyric_notification_msg, true);
                ConfMgr.setBoolValue("", "desk_lrc_lock_status", true, true);
                break;

            // Persisting enable=false keeps addLyricView from showing the window again until
            // desk_lrc_enable is set back to true.
            case R.id.gone:
                removeLyricView();
                ToastUtil.showDeskLrcToast(mContext, R.string.desk_lyric_lock_tip,
                        true);
                ConfMgr.setBoolValue("", "desk_lrc_enable", false, true);
                break;

            case R.id.text_size_small: {
                setLyricSize(LRC_TEXT_SIZE_SMALL);
            }
                break;

            case R.id.text_size_default: {
                setLyricSize(LRC_TEXT_SIZE_MID);
            }
                break;

            case R.id.text_size_big: {
                setLyricSize(LRC_TEXT_SIZE_BIG);
            }
                break;

            case R.id.radio_pink: {
                setColorTagVisibility(LRC_COLOR_PINK);
            }
                break;

            case R.id.radio_orange: {
                setColorTagVisibility(LRC_COLOR_ORANGE);
            }
                break;

            case R.id.radio_blue: {
                setColorTagVisibility(LRC_COLOR_BLUE);
            }
                break;

            case R.id.radio_green: {
                setColorTagVisibility(LRC_COLOR_GREEN);
            }
                break;

            case R.id.radio_purple: {
                setColorTagVisibility(LRC_COLOR_PURPLE);
            }
                break;

            // Brings the app's launcher entry to the front; FLAG_ACTIVITY_NEW_TASK is required
            // when starting an activity from a context that is not an Activity.
            case R.id.gotoKW: {
                Intent intent = new Intent();
                intent.setClass(mContext, WelcomeActivity.class);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setAction(Intent.ACTION_MAIN);
                intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                this.mContext.startActivity(intent);
            }
                break;
        }
	}
	
	/**
	 * Undoes what init set up; calling it when the receiver is not registered, for example a
	 * second time, makes unregisterReceiver throw IllegalArgumentException.
	 */
	public void release() {
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_APP,
                appObserver);
        MessageManager.getInstance().detachMessage(
                MessageID.OBSERVER_PLAYCONTROL, playControlObserver);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_CONF,
                this);
        mContext.unregisterReceiver(mNotificationReceiver);
    }
	
	/**
	 * Closes whichever panel is shown and leaves the lyric window in place.
	 */
	public void removeLrcControlView() {
        if (mLrcControlViewUp.isShown()) {
            mWindowManager.removeView(mLrcControlViewUp);
        }

        if (mLrcControlViewDown.isShown()) {
            mWindowManager.removeView(mLrcControlViewDown);
        }
    }
	
	/**
	 * Does nothing if the window is not shown. Otherwise it saves y first, while the window still
	 * has a screen position. Only the notification is cancelled when locked; the lock stays in
	 * config so the next add posts it again. Then the window and any open panel are removed and
	 * the lyric view is paused.
	 */
	public void removeLyricView() {
		LogMgr.i(TAG, "removeLyricView");
        if (mLyricViweLayout.isShown()) {
            saveLocationY();
            if (ConfMgr.getBoolValue("", "desk_lrc_lock_status",
                    false)) {
                cancleNotification();
            }
            mWindowManager.removeView(mLyricViweLayout);

            if (mLrcControlViewUp.isShown()) {
                mWindowManager.removeView(mLrcControlViewUp);
            }

            if (mLrcControlViewDown.isShown()) {
                mWindowManager.removeView(mLrcControlViewDown);
            }

            mDeskLyricView.pause();
        }
    }
	
	/**
	 * Stores only the vertical screen coordinate, which init reads back as the window's y.
	 */
	public void saveLocationY() {
        if (mLyricViweLayout.isShown()) {
            int locationY[] = new int[2];
            mLyricViweLayout.getLocationOnScreen(locationY);
            ConfMgr.setLongValue("", "desk_lrc_location_y",
                    locationY[1], false);
        }
    }
	
	/**
	 * Lock side: closes both panels and adds FLAG_NOT_TOUCHABLE so touches pass through the lyric
	 * to whatever lies beneath. It then posts an ongoing notification whose tap broadcasts the
	 * desklrc.lock action registered in onPrepare. A window error is printed and the notification
	 * is still posted.
	 */
	public void sendNotification(int titleRes, int contentRes, int iconResId) {
        try {
            if (mLrcControlViewUp.isShown()) {
                mWindowManager.removeView(mLrcControlViewUp);
            }

            if (mLrcControlViewDown.isShown()) {
                mWindowManager.removeView(mLrcControlViewDown);
            }

            mDeskLrcLayoutParams.flags = (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            mWindowManager.updateViewLayout(mLyricViweLayout,
                    mDeskLrcLayoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // update notification
        mNotificationManager = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);

        Intent queryIntent = new Intent();
        queryIntent.setAction("kuwo.musichd_car.desklrc.lock");

        // Creates the PendingIntent
        PendingIntent contentIntent = PendingIntent.getBroadcast(
                this.mContext, 0, queryIntent, 0);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                        this.mContext);
        builder.setSmallIcon(R.drawable.desk_lytic_notification_locked);
        builder.setContentTitle(mContext.getString(titleRes));
        builder.setContentText(mContext.getString(contentRes));
        builder.setContentIntent(contentIntent);
        // Ongoing, so the user cannot swipe it away; it is removed only through cancel with
        // LOCK_NOTIFICATION_ID.
        builder.setOngoing(true);
        Notification noti = builder.build();
        mNotificationManager.notify(LOCK_NOTIFICATION_ID, noti);
    }

	/**
	 * True while the app is in background; addLyricView shows the window only then.
	 */
	boolean isHome = false;
    /**
     * Going to background shows the window, subject to addLyricView's checks; coming to foreground
     * hides it.
     */
    private AppObserver appObserver = new AppObserver() {

		@Override
        public void IAppObserver_OnBackground() {
        	LogMgr.i(TAG, "IAppObserver_OnBackground");
        	isHome = true;
        	addLyricView();
        }

        @Override
        public void IAppObserver_OnForground() {
        	LogMgr.i(TAG, "IAppObserver_OnForground");
        	isHome = false;
        	removeLyricView();
        }
    };
    
    /**
     * Keeps both panels' play/pause icons in sync with playback, showing the window on play or
     * continue and hiding it on pause; addLyricView still applies its own checks.
     */
    private PlayControlObserver playControlObserver = new PlayControlObserver() {

        @Override
        public void IPlayControlObserver_Continue() {
        	LogMgr.i(TAG, "IPlayControlObserver_Continue");
            mPlayOrPauseUp.setImageDrawable(mDrawablePause);
            mPlayOrPauseDown.setImageDrawable(mDrawablePause);
            addLyricView();
        }

        @Override
        public void IPlayControlObserver_Pause() {
        	LogMgr.i(TAG, "IPlayControlObserver_Pause");
            mPlayOrPauseUp.setImageDrawable(mDrawablePlay);
            mPlayOrPauseDown.setImageDrawable(mDrawablePlay);
            removeLyricView();
        }

        @Override
        public void IPlayControlObserver_RealPlay(Music music) {
        	LogMgr.i(TAG, "IPlayControlObserver_Play");
            mPlayOrPauseUp.setImageDrawable(mDrawablePause);
            mPlayOrPauseDown.setImageDrawable(mDrawablePause);
            addLyricView();
        }
    };
    

}
