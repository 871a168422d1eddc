/*
 * Routes UI jumps: to the login dialog, an external browser, a top-bar tab, or a song list or
 * album in the music library's web page. Song-list and album jumps go through JumpToQuku. It
 * switches to the music library tab, closes frame fragments, and then either runs a JavaScript
 * commonClick call in that tab's WebView or parks the call in the static mPUshLoadUrl. A parked
 * call stays there until JumpToQuku runs one directly (which clears it) or setmPUshLoadUrl
 * replaces it.
 */
package cn.zenrevik.base.util;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.webkit.WebView;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.kwmusiccar.MainActivity;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentCtroller;
import cn.zenrevik.ui.fragment.dialog.DialogFragmentUtils;
import cn.zenrevik.ui.topbar.TopBarController;
import cn.zenrevik.ui.userinfo.LoginDialogFragment;

import java.util.List;
import java.util.Locale;

public class JumperUtils {

	private MainActivity activity;

	/**
	 * Passed as the first commonClick argument for albums; SONG_LIST plays the same role for song
	 * lists.
	 */
	private static final int ID_ABLUM = 13;// 专辑
	private static final int SONG_LIST = 8;// 歌单
	/**
	 * Pending JavaScript URL shared by all instances; null means nothing is waiting.
	 */
	private static String mPUshLoadUrl = null;

	public JumperUtils(MainActivity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * fromWhere must be non-null because equals is called on it. The dialog is shown only when no
	 * LoginDialogFragment is registered under the tag TagLogin, so repeated calls do not stack
	 * dialogs.
	 */
	public static void JumpToLogin(String fromWhere) {
		if(fromWhere.equals(UserInfo.LOGIN_MINE)){
			ConfMgr.setStringValue("", "login_position", UserInfo.LOGIN_MINE, false);
		}
		
		boolean isShowLogin=false;
		
		Fragment fragment=null;
		if(MainActivity.getInstance().getSupportFragmentManager()!=null){
			fragment=MainActivity.getInstance().getSupportFragmentManager().findFragmentByTag("TagLogin");
		}
		if(fragment!=null&&fragment instanceof LoginDialogFragment){
			isShowLogin=true;
		}
		if(!isShowLogin){
		    DialogFragmentUtils.showLoginDialog(MainActivity.getInstance());
		}
	}

	public void JumpToWebView(String toUrl) {

	}

	/**
	 * Hands the URI to whichever activity handles ACTION_VIEW; if none exists, startActivity
	 * throws ActivityNotFoundException.
	 */
	public void JumpToDefaultWeb(String toUrl) {
		Uri uri = Uri.parse(toUrl);
		Intent defaultWebbrowser = new Intent(Intent.ACTION_VIEW);
		defaultWebbrowser.setData(uri);
		activity.startActivity(defaultWebbrowser);
	}

	public void JumpToTab(int index) {
		LogMgr.i("UI", "jumptotab:" + index);
		TopBarController topBarController = activity.getTopBarController();
		topBarController.setSelectedTab(index);
	}

	private static String escapeJsString(String value) {
		if (value == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
					|| (c >= '0' && c <= '9')) {
				sb.append(c);
			} else {
				sb.append(String.format(Locale.US, "\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}

	private void JumpToQuku(int index, String rawId, boolean isPush) {
		String id = escapeJsString(rawId);
		FragmentManager fragmentManager = activity.getSupportFragmentManager();
		FragmentCtroller fragmentCtroller = activity.getFragmentCtroller();
		LogMgr.i("size", fragmentManager.getFragments() + "");
		// The tab switch happens before any check, so the music library is shown even when the
		// click is only stored for later.
		JumpToTab(TopBarController.Tab_MusicLib);
		List<Fragment> fragments = fragmentManager.getFragments();
		if (fragments == null) {
			mPUshLoadUrl = "javascript:commonClick('" + index + "','" + id
					+ "','',383262,'','',1)";
			return;
		}
		// Each BaseFragment flagged as a frame fragment is turned off by its tag before the click
		// runs or is stored.
		for (Fragment fragment : fragments) {
			if (fragment instanceof BaseFragment) {
				BaseFragment baseFragment = (BaseFragment) fragment;
				if (baseFragment.ismIsFrameFragment()) {
					fragmentCtroller.turnOffFragment(fragmentManager,
							baseFragment.getTag());
				}
			}
		}
		// With isPush the call is always deferred, even if a WebView is ready, so whoever reads
		// getmPUshLoadUrl runs it.
		if (isPush) {
			mPUshLoadUrl = "javascript:commonClick('" + index + "','" + id
					+ "','',383262,'','',1)";
			return;
		}
		BaseFragment musicLibFragment = (BaseFragment) fragmentManager
				.findFragmentByTag("musiclib");
		if (musicLibFragment == null) {
			mPUshLoadUrl = "javascript:commonClick('" + index + "','" + id
					+ "','',383262,'','',1)";
			return;
		}
		LogMgr.i("push", "fragment is not null");
		WebView webView = musicLibFragment.getCurWebView();
		if (webView == null) {
			mPUshLoadUrl = "javascript:commonClick('" + index + "','" + id
					+ "','',383262,'','',1)";
			return;
		}
		LogMgr.i("push", "webView is not null");
		// For album id 42 this loads javascript:commonClick('13','42','',383262,'','',1), and any
		// earlier pending call is then dropped.
		webView.loadUrl("javascript:commonClick('" + index + "','" + id
				+ "','',383262,'','',1)");
		mPUshLoadUrl = null;
	}

	public void JumpToQukuSongList(String id, boolean isPush) {
		JumpToQuku(SONG_LIST, id, isPush);
	}

	public void JumpToQukuAlbum(String id, boolean isPush) {
		JumpToQuku(ID_ABLUM, id, isPush);
	}

	public static String getmPUshLoadUrl() {
		return mPUshLoadUrl;
	}

	public static void setmPUshLoadUrl(String mPUshLoadUrl) {
		JumperUtils.mPUshLoadUrl = mPUshLoadUrl;
	}

}
