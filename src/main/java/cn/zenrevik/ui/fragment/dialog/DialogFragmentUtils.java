/*
 * Builds and shows the app's dialogs: VIP prompts, download-quality pickers, login, settings,
 * share, scan, search, web and Wi-Fi-limit prompts, plus generic tip and simple message boxes.
 * Most prompts go through showTipDialog, which creates a BaseDialogFragment, adds a button for
 * each non-empty label and shows it. Most show paths call isTooFast, and its static timestamp is
 * shared by every caller, so any two debounced shows less than 500 ms apart suppress the second,
 * whichever dialogs they are. Several methods return the fragment even when the debounce kept it
 * off screen. ConfMgr flags record which one-time prompts have already been raised.
 */
package cn.zenrevik.ui.fragment.dialog;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.util.KeyBoardUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccar.MainActivity;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.ui.download.DownlaodQualityDialog;
import cn.zenrevik.ui.mine.scan.ScanDialogFragment;
import cn.zenrevik.ui.setting.SettingDialogFragment;
import cn.zenrevik.ui.share.ShareDialogFragment;
import cn.zenrevik.ui.userinfo.LoginDialogFragment;

import java.util.List;

public class DialogFragmentUtils {
	/**
	 * Callback used by showSimpleDialog. The same method runs for the OK button and, when passed
	 * as the cancel listener, for every other button too.
	 */
	public interface SimpleDialogListener {
		void onOKClick();
	}

	/**
	 * vip相关提示框的按钮监听
	 */
	public static class PayForVipListener implements
			BaseDialogFragment.OnClickListener {
		/**
		 * Pay-type code from the caller, one of the PAY_TYPE constants below.
		 * showApeDownLoadForVip passes the literal 3, which equals PAY_TYPE_APE4VIP.
		 */
		private int type = 0;

		public PayForVipListener(int type) {
			this.type = type;
		}

		private static final int PAY_TYPE_SUBSCRIBE = 5;
		private static final int PAY_TYPE_RECEIVE = 4;
		private static final int PAY_TYPE_APE4VIP = 3;
		private static final int PAY_TYPE_RENEWALS = 2;
		private static final int PAY_TYPE_UPDATE = 1;

		@Override
		public void onClick(BaseDialogFragment dialog, int which) {
			// 确定按钮不做处理，其他按钮关闭对话框
			if (which != DialogInterface.BUTTON_POSITIVE) {
				dialog.dismiss();
			}
		}

	}

	/**
	 * Wall-clock time of the last isTooFast call, whether or not that call's dialog was shown.
	 * Every debounced method in this class shares it.
	 */
	private static long lastShowTime = 0;
	/**
	 * Minimum gap in milliseconds between two debounced dialog shows.
	 */
	private static long twoDialogShowTimeInterval = 500;

	/**
	 * Returns true when the previous call was less than 500 ms ago, and always records the current
	 * time. A suppressed call therefore also restarts the window: calls at t, t+300 and t+700 ms
	 * give false, true, true, because each gap (300, then 400) is under 500. The first call after
	 * start compares against 0 and so passes.
	 */
	private static boolean isTooFast() {
		boolean flag = false;
		long curTime = System.currentTimeMillis();
		if (curTime - lastShowTime < twoDialogShowTimeInterval) {
			flag = true;
		}
		lastShowTime = curTime;
		return flag;
	}

	/**
	 * 检查是否需要弹出边听边下提示框
	 */
	public static void checkDownLoadWhenPlay() {
		// Once show_download_when_play is true, this method returns without doing anything.
		boolean isNeedShow = ConfMgr.getBoolValue("",
				"show_download_when_play", false);
		if (!isNeedShow) {
			boolean vipOn = ConfMgr.getBoolValue("",
					"local_vip_on", false);
			// True only when local_vip_on is set and either the user is not a VIP or
			// download_when_play_setting_enable (default true) is off. For example, vipOn true,
			// isVip true and setting true give false, while the same with isVip false gives true.
			boolean conditionAll = vipOn ? (ModMgr.getVipMgr().isVip(false) && ConfMgr
					.getBoolValue("",
							"download_when_play_setting_enable", true) ? false
					: true)
					: false;
			if (conditionAll) {
				showDownLoadWhenPlayDialog(MainActivity.getInstance());
				ConfMgr.setBoolValue("",
						"show_download_when_play", true, false);
			}
		}
	}

	/**
	 * 无损音质下载需要vip的提示框
	 * 
	 * @param activity
	 * @param userInfo
	 */
	public static void showApeDownLoadForVip(FragmentActivity activity,
			UserInfo userInfo) {
		PayForVipListener listener = new PayForVipListener(3);
		String tips = activity.getResources().getString(
				R.string.ape_vip_upgrade);
		// Falls back to the user name when the nickname is null or empty. The chosen name fills
		// the format slot of ape_vip_upgrade.
		String nickName = TextUtils.isEmpty(userInfo.getNickName()) ? userInfo
				.getUserName() : userInfo.getNickName();
		tips = String.format(tips, nickName);
		showTipDialog(activity, "Vip提示", tips,
				activity.getString(R.string.up_vip_now),
				activity.getString(R.string.alert_cancel), listener, null);
	}

	/**
	 * 打开下载当前播放对话框
	 * 
	 * @param activity
	 */
	public static void showDownLoadWhenPlayDialog(FragmentActivity activity) {
		// The positive button gets a listener with an empty body and the cancel button gets null,
		// so neither click runs any code from this method.
		showTipDialog(
				activity,
				"提示",
				activity.getString(R.string.show_download_play),
				activity.getString(R.string.download_play_open),
				activity.getString(R.string.alert_cancel),
				new BaseDialogFragment.OnClickListener() {

					@Override
					public void onClick(BaseDialogFragment dialog, int which) {
					}
				}, null);
	}

	/**
	 * 弹出下载选择品质对话框
	 * 
	 * @param music
	 */
	public static void showDownloadQualityDialog(Music music) {
		// A null music does nothing. This method and its list overloads skip isTooFast, so they
		// are never debounced and never move its timestamp. They always show on
		// MainActivity.getInstance() rather than on a passed activity.
		if (music != null) {
			DownlaodQualityDialog qualityDialog = new DownlaodQualityDialog();
			qualityDialog.init(music);
			qualityDialog.show(MainActivity.getInstance().getSupportFragmentManager(),
					"TAG_QULITY_SELECT");
		}
	}

	/**
	 * 弹出下载选择品质对话框
	 * 
	 * @param music
	 */
	public static void showDownloadQualityDialog(List<Music> music) {
		// Defaults isLoadCloud to true.
		showDownloadQualityDialog(music, true);
	}
	
	public static void showDownloadQualityDialog(List<Music> music, boolean isLoadCloud) {
		if (music != null) {
			DownlaodQualityDialog qualityDialog = new DownlaodQualityDialog();
			qualityDialog.init(music, isLoadCloud);
			qualityDialog.show(MainActivity.getInstance().getSupportFragmentManager(),
					"TAG_QULITY_SELECT");
		}
	}

	public static void showLoginDialog(FragmentActivity activity) {
		LoginDialogFragment loginDialogFragment = new LoginDialogFragment();
		if (!isTooFast()) {
			loginDialogFragment.show(activity.getSupportFragmentManager(),
					"TagLogin");
		}

		// Attached whether or not the debounce let the dialog show. On back, the keyboard is
		// hidden using the view that received the back click.
		loginDialogFragment
				.setOnBackClickListener(new BaseDialogFragment.onBackClickListener() {

					@Override
					public void onBackClick(View v) {
						KeyBoardUtils.hideKeyboard(v);
					}
				});

	}

	/**
	 * vip过期或即将过期的续费提示框
	 * 
	 * @param activity
	 * @param userInfo
	 * @param day
	 */
	public static void showPayForVipDialog(FragmentActivity activity,
			UserInfo userInfo, int day) {
		// A null userInfo shows nothing.
		if (userInfo != null) {
			PayForVipListener listener = new PayForVipListener(
					PayForVipListener.PAY_TYPE_RENEWALS);
			String tips = "";
			String nickName = TextUtils.isEmpty(userInfo.getNickName()) ? userInfo
					.getUserName() : userInfo.getNickName();
			Resources resource = activity.getResources();
			// When day > 0, uses renewals_vip_over and sets show_vip_expire. When day is zero or
			// negative, uses renewals_vip_almost_over with Math.abs(day) as the day count and sets
			// show_vip_expire_later; for example, day -3 gives 3 and day 0 gives 0.
			if (day > 0) {
				tips = String.format(resource.getString(R.string.renewals_vip_over),
						nickName);
				ConfMgr.setBoolValue("", "show_vip_expire", true,
						false);
			} else {
				int overdue_days = Math.abs(day);
				tips = String.format(
						resource.getString(R.string.renewals_vip_almost_over),
						nickName, overdue_days);
				ConfMgr.setBoolValue("", "show_vip_expire_later",
						true, false);
			}
			showTipDialog(activity, "Vip提示", tips,
					activity.getString(R.string.renewal_vip_now),
					activity.getString(R.string.alert_cancel), listener, null);
		}
	}

	/**
	 * 显示正在玩命加载提示框
	 * 
	 * @param activity
	 * @param message
	 */
	public static BaseProgressDialog showProgressDialog(FragmentActivity activity,
			String message) {
		// Not debounced: every call shows a new progress dialog under the same tag. The caller
		// keeps the returned instance in order to dismiss it.
		BaseProgressDialog progressDialog = new BaseProgressDialog();
		progressDialog.setMessage(message);
		progressDialog.show(activity.getSupportFragmentManager(), "TAG_PROGRESS_DIALOG");
		return progressDialog;
	}

	/**
	 * 领取会员的提示框
	 * 
	 * @param activity
	 */
	public static void showReceiveVipDialog(FragmentActivity activity) {
		PayForVipListener listener = new PayForVipListener(
				PayForVipListener.PAY_TYPE_RECEIVE);
		showTipDialog(activity, "Vip提示", activity.getResources()
				.getString(R.string.receive_vip_tip), activity.getString(R.string.receive_vip_now),
				activity.getString(R.string.alert_cancel), listener, null);
	}

	/**
	 * 显示扫描音乐
	 * 
	 * @param activity
	 * @return
	 */
	public static ScanDialogFragment showScanMusicDialog(FragmentActivity activity) {
		// The fragment is returned even when the debounce skipped show; in that case it comes back
		// unshown.
		ScanDialogFragment fragment = new ScanDialogFragment();
		if (!isTooFast()) {
			fragment.show(activity.getSupportFragmentManager(), "BASE DIALOG");
		}
		return fragment;
	}

	/**
	 * 显示搜索歌词的对话框
	 * 
	 * @param activity
	 * @return
	 */
	public static BaseDialogFragment showSearchLrcDialog(FragmentActivity activity) {
		// Same debounce-and-return flow as the scan dialog, using a plain BaseDialogFragment with
		// the search-lyric layout.
		BaseDialogFragment fragment = new BaseDialogFragment();
		fragment.setTitle("搜索歌词");
		fragment.setContentView(R.layout.dialog_search_lyric);
		if (!isTooFast()) {
			fragment.show(activity.getSupportFragmentManager(), "BASE DIALOG");
		}
		return fragment;
	}

	/**
	 * 显示搜索图片的对话框
	 * 
	 * @param activity
	 * @return
	 */
	public static BaseDialogFragment showSearchPicDialog(FragmentActivity activity) {
		BaseDialogFragment fragment = new BaseDialogFragment();
		fragment.setTitle("搜索图片");
		fragment.setContentView(R.layout.dialog_search_pic);
		if (!isTooFast()) {
			fragment.show(activity.getSupportFragmentManager(), "BASE DIALOG");
		}
		return fragment;
	}

	/**
	 * 显示设置页面
	 * 
	 * @param activity
	 */
	public static void showSettingDialog(FragmentActivity activity) {
		SettingDialogFragment settingDialogFragment = new SettingDialogFragment();
		if (!isTooFast()) {
			settingDialogFragment.show(activity.getSupportFragmentManager(),
					"Tag_Setting_Dialog");
		}
	}

	/**
	 * 打开分享界面
	 * 
	 * @param music
	 * @param activity
	 */
	public static void showShareDialog(Music music, FragmentActivity activity) {
		// The network check runs before isTooFast, so an offline call only shows the toast and
		// leaves the debounce timestamp unchanged.
		if (!NetworkStateUtil.isAvaliable()) {
			ToastUtil.show("没有网络连接，无法分享");
			return;
		}
		ShareDialogFragment fragment = new ShareDialogFragment();
		fragment.setMusic(music);
		if (!isTooFast()) {
			fragment.show(activity.getSupportFragmentManager(), "TagShare");
		}
	}

	/**
	 * 供多个对话框调用的简单消息框
	 * 
	 * @param message
	 *            要显示的内容
	 * @param listener
	 *            简单对话框监听器
	 */
	public static void showSimpleDialog(String message,
			final SimpleDialogListener listener) {
		// Fills in the default title and button labels. This overload and the next both delegate
		// to the six-argument form with no cancel listener.
		String title = "提示";
		String okText = "确定";
		String cancelText = "取消";
		showSimpleDialog(title, message, okText, cancelText, listener, null);
	}

	public static void showSimpleDialog(String message, String okText,
			final SimpleDialogListener listener) {
		String title = "提示";
		String cancelText = "取消";
		showSimpleDialog(title, message, okText, cancelText, listener, null);
	}

	/**
	 * 供多个对话框调用的简单消息框
	 * 
	 * @param title
	 *            标题
	 * @param message
	 *            要显示的内容
	 * @param okText
	 *            确认按钮文字
	 * @param okListener
	 *            确定按钮的监听器
	 * @param cancelText
	 *            取消按钮文字
	 * @param cancelListener
	 *            取消按钮的监听器
	 */
	public static void showSimpleDialog(String title, String message,
			String okText, String cancelText,
			final SimpleDialogListener okListener,
			final SimpleDialogListener cancelListener) {
		// One listener serves both buttons. BUTTON_POSITIVE goes to okListener and any other
		// button value goes to cancelListener, each only if it is non-null.
		BaseDialogFragment.OnClickListener listener = new BaseDialogFragment.OnClickListener() {
			@Override
			public void onClick(BaseDialogFragment dialog, int which) {
				if (which == DialogInterface.BUTTON_POSITIVE) {
					if (okListener != null) {
						okListener.onOKClick();
					}
				} else {
					if (cancelListener != null) {
						cancelListener.onOKClick();
					}
				}
			}
		};
		// Always shown on MainActivity.getInstance(), since no activity is passed in.
		showTipDialog(MainActivity.getInstance(), title, message, okText, cancelText,
				listener, listener);
	}

	/**
	 * 购买vip 弹出对话框
	 * 
	 * @param activity
	 */
	public static void showSubscribeVipDialog(FragmentActivity activity) {
		PayForVipListener listener = new PayForVipListener(
				PayForVipListener.PAY_TYPE_SUBSCRIBE);
		showTipDialog(activity, "Vip提示", activity.getResources()
				.getString(R.string.subscribe_vip_tip), activity.getString(R.string.subscribe_vip_now),
				activity.getString(R.string.alert_cancel), listener, null);
	}

	/**
	 * 统一使用的提示框
	 * 
	 * @param activity
	 * @param title
	 * @param message
	 * @param okTitle
	 * @param cancelTitle
	 * @param okClickListener
	 * @param cancelClickListener
	 * @return
	 */
	public static BaseDialogFragment showTipDialog(FragmentActivity activity, String title,
			String message, String okTitle, String cancelTitle,
			BaseDialogFragment.OnClickListener okClickListener,
			BaseDialogFragment.OnClickListener cancelClickListener) {
		BaseDialogFragment fragment = new BaseDialogFragment();
		fragment.setTitle(title);
		fragment.setMessage(message);

		// TextUtils.isEmpty is true for both null and "", so either value omits that button. For
		// example, a null cancelTitle gives a single-button dialog.
		if (!TextUtils.isEmpty(okTitle)) {
			fragment.setButton(DialogInterface.BUTTON_POSITIVE, okTitle,
					okClickListener);
		}

		if (!TextUtils.isEmpty(cancelTitle)) {
			fragment.setButton(DialogInterface.BUTTON_NEGATIVE, cancelTitle,
					cancelClickListener);
		}

		// When debounced, the fragment is still configured and returned but not shown.
		if (!isTooFast()) {
			fragment.show(activity.getSupportFragmentManager(), "BASE DIALOG");
		}
		return fragment;
	}

	/**
	 * 升级vip的提示框
	 */
	public static void showUpdateVipDialog(FragmentActivity activity,
			UserInfo userInfo) {
		if (userInfo != null) {
			PayForVipListener listener = new PayForVipListener(
					PayForVipListener.PAY_TYPE_UPDATE);
			String nickName = !TextUtils.isEmpty(userInfo.getNickName()) ? userInfo
					.getNickName() : userInfo.getUserName();
			String tips = String.format(activity.getResources()
					.getString(R.string.update_vip), nickName);
			showTipDialog(activity, "Vip提示", tips,
					activity.getString(R.string.renewal_vip_now),
					activity.getString(R.string.alert_cancel), listener, null);
		}
	}
	
	/**
	 * 显示可加载网页
	 * 
	 * @return
	 */
	public static BaseDialogFragment showWebviewDialog(String title,FragmentActivity activity) {
		// Same flow as the search dialogs, but uses BaseFixedSizeDialogFragment to host the
		// dialog_webview layout.
		BaseFixedSizeDialogFragment fragment = new BaseFixedSizeDialogFragment();
		fragment.setTitle(title);
		fragment.setContentView(R.layout.dialog_webview);
		if (!isTooFast()) {
			fragment.show(activity.getSupportFragmentManager(), "BASE DIALOG");
		}
		return fragment;
	}
	
	
	/**
	 * 是否正在显示仅wifi联网的提示框
	 */
	private static boolean s_bPromptingWifiLimit = false;

	/**
	 * 仅在wifi下联网的提示对话框
	 * 
	 * @param activity
	 * @param listener
	 */
	public synchronized static void showWifiLimitDialog(FragmentActivity activity,
			final WifiLimitDialogListener listener) {
		// Guards against stacking several Wi-Fi prompts. The flag is cleared by one of the three
		// buttons, by any dismissal, including back or an outside tap, or by a debounced show.
		if (!s_bPromptingWifiLimit) {
			// Set before the dialog is built. Because the method is synchronized on the class, a
			// concurrent second call sees true and returns without creating another dialog.
			s_bPromptingWifiLimit = true;
			BaseDialogFragment dlg = new BaseDialogFragment();
			dlg.setTitle("当前2/3G网络");
			dlg.setMessage("连接网络将关闭仅wifi联网，可能会消耗流量，是否连接网络？");
			dlg.setButton(DialogInterface.BUTTON_POSITIVE, "连接网络",
					new BaseDialogFragment.OnClickListener() {
						@Override
						public void onClick(BaseDialogFragment dialog, int which) {
							if (listener != null) {
								// Each button reports its own WifiLimitDialogListener code, then
								// dismisses the dialog and clears the flag.
								listener.WifiLimitDialogListener_OnClick(WifiLimitDialogListener.BUTTON_CONNECT_TO_INTERNET);
							}
							dialog.dismiss();
							s_bPromptingWifiLimit = false;
						}
					});

			dlg.setButton(DialogInterface.BUTTON_NEUTRAL, "听本地歌曲",
					new BaseDialogFragment.OnClickListener() {
						@Override
						public void onClick(BaseDialogFragment dialog, int which) {
							if (listener != null) {
								listener.WifiLimitDialogListener_OnClick(WifiLimitDialogListener.BUTTON_LISTEN_LOCAL_MUSIC);
							}
							dialog.dismiss();
							s_bPromptingWifiLimit = false;
						}
					});

			dlg.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
					new BaseDialogFragment.OnClickListener() {
						@Override
						public void onClick(BaseDialogFragment dialog, int which) {
							if (listener != null) {
								listener.WifiLimitDialogListener_OnClick(WifiLimitDialogListener.BUTTON_CANCEL);
							}
							dialog.dismiss();
							s_bPromptingWifiLimit = false;
						}
					});
			// A dismissal that comes from no button calls no WifiLimitDialogListener method; this
			// callback only resets the flag.
			dlg.setOnDismissListener(new BaseDialogFragment.OnDismissListener() {
				@Override
				public void onDismiss(BaseDialogFragment dialog) {
					s_bPromptingWifiLimit = false;
				}
			});
			dlg.setCancelable(true);

			if (!isTooFast()) {
				dlg.show(activity.getSupportFragmentManager(), "TAG_ONLY_WIFI");
			} else {
				// 对话框未显示，不再占用提示状态
				s_bPromptingWifiLimit = false;
			}
		}
	}

	/**
	 * Codes 0, 1 and 2 are this interface's own numbering. They are not the DialogInterface button
	 * constants (-1, -3, -2) used to place the buttons.
	 */
	public interface WifiLimitDialogListener {
		public static final int BUTTON_CONNECT_TO_INTERNET = 0;
		public static final int BUTTON_LISTEN_LOCAL_MUSIC = 1;
		public static final int BUTTON_CANCEL = 2;

		public void WifiLimitDialogListener_OnClick(int which);
	}
}
