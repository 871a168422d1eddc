/*
 * Builds the root page of the settings dialog. Some rows open sub-pages: quality pickers, download
 * path, sleep, cache clearing and about. Other rows flip ToggleButtons whose states are saved to
 * ConfMgr, and the rest check for updates, open feedback or exit the app. init wires the views,
 * loads the saved toggle states and registers this object for config-change messages; onDestrory
 * undoes that registration and stops the timer. Each call to show refreshes the quality summaries
 * and the update badge, then starts a one-second KwTimer. Every tick of that timer redraws the
 * sleep countdown through setTime. The config observer keeps the two desktop-lyric toggles in step
 * when their keys change elsewhere.
 */
package cn.zenrevik.ui.setting;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.db.DataBaseManager;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.KwTimer;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IConfigMgrObserver;
import cn.zenrevik.kwmusiccar.App;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.mod.upgrade.UpgradeManager;
import cn.zenrevik.ui.fragment.dialog.FragmentItem;

import com.umeng.fb.FeedbackAgent;

public class SettingRoot extends FragmentItem implements  KwTimer.Listener, IConfigMgrObserver {
	private TextView mSleepTime;	
	private TextView mListenQuality;	
	private TextView mDownloadQuality;
	private ToggleButton mTbDownloadAtListen;
	private ToggleButton mTbAllowUse3G;
	private ToggleButton mTbAutoGetBigPic;
	private ToggleButton mTbStartMusic;
	private ToggleButton mTbDesktopLrc;
	private ToggleButton mTbLockLrc;
	private ImageView mIsHasUpdate = null;

	/**
	 * Calls back onTimer on this object. show starts it with a 1000 interval and onDestrory stops
	 * it.
	 */
	private KwTimer timer = new KwTimer(this);
	
	/**
	 * Sub-pages get the same parent dialog and are shown on top of this root page. Toggle rows
	 * flip their button in code, so tapping anywhere on the row changes the setting.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			SettingDialogFragment parent = getParent();
			SettingRoot root = SettingRoot.this;
			switch (v.getId()) {
			case R.id.item_listen_quality:
				SettingListenQuality local = new SettingListenQuality(parent);
				local.show(root);
				break;
			case R.id.item_download_quality:
				SettingDownloadQuality downloadQuality = new SettingDownloadQuality(parent);
				downloadQuality.show(root);
				break;
				
			case R.id.item_download_path:
				SelectDownloadPathItem downloaPathItem = new SelectDownloadPathItem(parent);
				downloaPathItem.show(root);
				break;
			case R.id.item_download_at_listening:
				// toggle() changes the checked state and so also fires mOnCheckedChangeListener.
				// That means the following write stores the same value the listener has already
				// saved.
				SettingRoot.this.mTbDownloadAtListen.toggle();
				ConfMgr.setBoolValue("", "download_when_play_setting_enable", mTbDownloadAtListen.isChecked(), false);
				break;
			case R.id.item_start_music:
				SettingRoot.this.mTbStartMusic.toggle();
				ConfMgr.setBoolValue("", "need_play_start_sound", mTbStartMusic.isChecked(), false);
				break;
			case R.id.item_desktop_lrc:
				SettingRoot.this.mTbDesktopLrc.toggle();
				ConfMgr.setBoolValue("", "desk_lrc_enable", mTbDesktopLrc.isChecked(), true);
				break;
			case R.id.item_lock_lrc:
				SettingRoot.this.mTbLockLrc.toggle();
				ConfMgr.setBoolValue("", "desk_lrc_lock_status", mTbLockLrc.isChecked(), true);
				break;
			case R.id.item_sleep:
				SettingSleep sleepItem = new SettingSleep(
						parent);
				sleepItem.show(root);
				break;
			case R.id.item_clean_cache:
				SettingClearCache clearCache = new SettingClearCache(parent);
				clearCache.show(root);
				break;
			case R.id.item_check_update:
				UpgradeManager.manualCheckUpdate();
				break;
			case R.id.item_suggestion:
				// In debug builds, the database is copied to the SD card before the feedback
				// screen opens.
				if(App.IS_DEBUG)
					DataBaseManager.getInstance().copyDatabaseToSdcard(null);
				// Opens the Umeng feedback activity, then dismisses the whole settings dialog.
				FeedbackAgent agent = new FeedbackAgent(getParent().getActivity());
				agent.startFeedbackActivity();
	            getParent().dismiss();			
				break;
			case R.id.item_about:
				// The about page is a plain FragmentItem built on the spot. Its text is "酷我音乐HD",
				// then DeviceUtils.VERSION_CODE, then the about_alert_content string resource.
				FragmentItem dialog = new FragmentItem(parent, R.layout.dialog_about);
				TextView aboutTextView = ((TextView) dialog.getView().findViewById(R.id.about_textview));
				String con = getParent().getActivity().getResources().getString(R.string.about_alert_content);
				aboutTextView.setText("酷我音乐HD " + DeviceUtils.VERSION_CODE + con);
				dialog.setTitle("关于酷我");
				dialog.show(root);
				break;
			case R.id.item_exit:				
				App.getInstance().exitApp();
				
				break;
			default:
				break;
			}
		}

	};
	private int current_listen_music_quality = 0;
	private int current_download_music_quality = 0;
	private boolean inited = false;
	/**
	 * Saves each toggle's new state under its key. It fires for user taps, for toggle() calls from
	 * row clicks and for setChecked calls made in code. In the lock case, mTbLockLrc.isChecked()
	 * equals isChecked, because buttonView is that same button.
	 */
	private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			switch (buttonView.getId()) {
			case R.id.sb_download_at_listen_splitbutton:
				ConfMgr.setBoolValue("", "download_when_play_setting_enable", isChecked, false);
				break;
			case R.id.sb_allow_use_3g_splitbutton:
				// The checked state of the 3G toggle is stored as is under
				// "audition_use_only_wifi_enable".
				ConfMgr.setBoolValue("", "audition_use_only_wifi_enable", isChecked, false);
				break;
			case R.id.sb_auto_get_big_pic_splitbutton:
				ConfMgr.setBoolValue("", "2g3g_fecth_artist_big_picture_enable", isChecked, false);
				break;
			case R.id.sb_start_music_splitbutton:
				ConfMgr.setBoolValue("", "need_play_start_sound", isChecked, false);
				break;
			case R.id.sb_desktop_lrc_splitbutton:
				ConfMgr.setBoolValue("", "desk_lrc_enable", isChecked, true);
				break;
			case R.id.sb_lock_lrc_splitbutton:
				ConfMgr.setBoolValue("", "desk_lrc_lock_status", mTbLockLrc.isChecked(), true);
				break;
			default:
				break;
			}
		}
	};

	
	public SettingRoot(SettingDialogFragment parent) {
		super(parent, R.layout.dialog_fragment_setting_content);
		init(getView());
		setTitle("设置");
	}

	/**
	 * Unlike the public constructor, this one does not call init, so every view field stays null.
	 */
	private SettingRoot(SettingDialogFragment parent, int layoutId) {
		super(parent, layoutId);
	}

	private void init(View view) {
		view.findViewById(R.id.item_sleep).setOnClickListener(mOnClickListener);
		view.findViewById(R.id.item_start_music).setOnClickListener(
				mOnClickListener);
		view.findViewById(R.id.item_download_at_listening)
				.setOnClickListener(mOnClickListener);
		view.findViewById(R.id.item_desktop_lrc)
				.setOnClickListener(mOnClickListener);
		view.findViewById(R.id.item_about).setOnClickListener(mOnClickListener);
		view.findViewById(R.id.item_clean_cache).setOnClickListener(
				mOnClickListener);
		view.findViewById(R.id.item_suggestion).setOnClickListener(
				mOnClickListener);
		view.findViewById(R.id.item_auto_get_big_pic).setOnClickListener(
				mOnClickListener);
		view.findViewById(R.id.item_exit).setOnClickListener(
				mOnClickListener);
		view.findViewById(R.id.item_check_update).setOnClickListener(
				mOnClickListener);
		view.findViewById(R.id.item_download_quality).setOnClickListener(
				mOnClickListener);
		view.findViewById(R.id.item_listen_quality).setOnClickListener(
				mOnClickListener);
		mTbDownloadAtListen = (ToggleButton) view.findViewById(R.id.sb_download_at_listen_splitbutton);
		mTbAllowUse3G = (ToggleButton) view.findViewById(R.id.sb_allow_use_3g_splitbutton);
		mTbAutoGetBigPic = (ToggleButton) view.findViewById(R.id.sb_auto_get_big_pic_splitbutton);
		mTbStartMusic = (ToggleButton) view.findViewById(R.id.sb_start_music_splitbutton);
		mTbDesktopLrc = (ToggleButton) view.findViewById(R.id.sb_desktop_lrc_splitbutton);
		mTbLockLrc = (ToggleButton) view.findViewById(R.id.sb_lock_lrc_splitbutton);
		view.findViewById(R.id.item_lock_lrc).setOnClickListener(mOnClickListener);
		view.findViewById(R.id.item_download_path).setOnClickListener(mOnClickListener);
		
		// Looks up the same id as the earlier assignment and gets the same view.
		mTbLockLrc = (ToggleButton) view.findViewById(R.id.sb_lock_lrc_splitbutton);
		
		
		mSleepTime = (TextView) view.findViewById(R.id.sleepTime);
		mListenQuality = (TextView) view.findViewById(R.id.tv_listen_quality);
		mDownloadQuality = (TextView) view.findViewById(R.id.tv_download_quality);
		mIsHasUpdate = (ImageView) view.findViewById(R.id.hasNew);
		
		// The listeners are attached before the setChecked calls below. A setChecked call that
		// changes a button's state therefore fires the listener, which writes the value just read
		// back to ConfMgr unchanged.
		mTbDownloadAtListen.setOnCheckedChangeListener(mOnCheckedChangeListener);
		mTbAllowUse3G.setOnCheckedChangeListener(mOnCheckedChangeListener);
		mTbAutoGetBigPic.setOnCheckedChangeListener(mOnCheckedChangeListener);
		mTbStartMusic.setOnCheckedChangeListener(mOnCheckedChangeListener);
		mTbDesktopLrc.setOnCheckedChangeListener(mOnCheckedChangeListener);
		
		// When a key is absent, download-while-listening defaults to on and every other toggle
		// defaults to off.
		mTbDownloadAtListen.setChecked(ConfMgr.getBoolValue("", "download_when_play_setting_enable", true));
		mTbAllowUse3G.setChecked(ConfMgr.getBoolValue("", "audition_use_only_wifi_enable", false));
		mTbAutoGetBigPic.setChecked(ConfMgr.getBoolValue("", "2g3g_fecth_artist_big_picture_enable", false));
		mTbStartMusic.setChecked(ConfMgr.getBoolValue("", "need_play_start_sound", false));
		
		
		mTbDesktopLrc.setChecked(ConfMgr.getBoolValue("", "desk_lrc_enable", false));		
		mTbLockLrc.setOnCheckedChangeListener(mOnCheckedChangeListener);
		mTbLockLrc.setChecked(ConfMgr.getBoolValue("", "desk_lrc_lock_status", false));		
		// Shows the sleep text at once, before the timer started in show makes its first tick.
		setTime();
		inited = true;
		// Registration happens only after every toggle is set up, so config-change callbacks find
		// the buttons ready. onDestrory detaches it.
		MessageManager.getInstance().attachMessage(MessageID.OBSERVER_CONF, this);
	}

	/**
	 * Called from show. It re-reads both quality keys so the summary labels match the stored
	 * values. Listen quality uses indices 0–2 and download quality uses 0–4; any other value
	 * leaves the label unchanged.
	 */
	private void setMusicQualityTip() {

		current_listen_music_quality = ConfMgr.getIntValue("", "music_quality_when_play", 0);
		current_download_music_quality = ConfMgr.getIntValue("", "new_music_quality_when_download", 0);
		
		switch (current_listen_music_quality) {
		case 0:
			mListenQuality.setText(R.string.setting_select_defualt);
			break;
		case 1:
			mListenQuality.setText(R.string.setting_listen_quality_low);
			break;
		case 2:
			mListenQuality.setText(R.string.setting_listen_quality_high);
			break;
		default:
			break;
		}
		
		switch (current_download_music_quality) {
		case 0:
			mDownloadQuality.setText(R.string.setting_download_quality_default);
			break;
		case 1:
			mDownloadQuality.setText(R.string.setting_download_quality_low);
			break;
		case 2:
			mDownloadQuality.setText(R.string.setting_download_quality_high);
			break;
		case 3:
			mDownloadQuality.setText(R.string.setting_download_quality_super);
			break;
		case 4:
			mDownloadQuality.setText(R.string.setting_download_quality_ape);
			break;
		default:
			break;
		}
		
	}

	/**
	 * When AutoSleep reports more than zero remaining, remainMinute() * 1000 is formatted with the
	 * Hour format; a value of 5, for example, passes 5000. Otherwise the label reads "未启动". The
	 * null check covers calls made before init has found the view.
	 */
	private void setTime() {
		if (mSleepTime != null) {
			if (AutoSleep.getInstance().remainMinute() > 0) {
				mSleepTime
						.setText(StringUtils.getTimeFormatString(AutoSleep
										.getInstance().remainMinute() * 1000,
										StringUtils.TimeFormat.Hour));
			} else {
				mSleepTime.setText("未启动");
			}
		}
	}

	@Override
	public SettingDialogFragment getParent() {
		return (SettingDialogFragment) super.getParent();
	}
	
	@Override
	public void onDestrory() {
		super.onDestrory();
		timer.stop();
		MessageManager.getInstance().detachMessage(MessageID.OBSERVER_CONF, this);
	}

	/**
	 * 用于刷新睡眠剩余时间显示
	 */
	@Override
	public void onTimer(KwTimer timer) {
		setTime();
	}
	
	@Override
	public void show(FragmentItem root) {
		super.show(root);
		setMusicQualityTip();
		mIsHasUpdate.setVisibility(UpgradeManager.isHasUapdate() ? View.VISIBLE : View.INVISIBLE);
		timer.start(1000);
	}

	@Override
	public void IConfigMgrObserver_ItemChanged(String domain, String key) {
		if("desk_lrc_lock_status".equals(key)){
			if(mTbLockLrc != null) {
				mTbLockLrc.setChecked(ConfMgr.getBoolValue("", "desk_lrc_lock_status", false));				
			}
		} else if("desk_lrc_enable".equals(key)){
			if(mTbDesktopLrc != null) {			
				mTbDesktopLrc.setChecked(ConfMgr.getBoolValue("", "desk_lrc_enable", false));
			}
		}
	}

	@Override
	public void IConfigMgrObserver_UpdateFinish(boolean isUpdateSuccess) {
		
	}

	@Override
	public void IConfigMgrObserver_RealTimeSave() {
		
	}
}
