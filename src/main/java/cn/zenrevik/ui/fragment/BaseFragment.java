/*
 * Base fragment that remembers the current web view and top-bar tab, so that a Back key press can
 * navigate inside that web view. Subclasses register their view through setCurWebView while
 * creating their view, and onKeyDown uses it. It also carries a flag that marks the fragment as a
 * frame fragment.
 */
package cn.zenrevik.ui.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.uilib.KwWebView;
import cn.zenrevik.kwmusiccar.WebActionHelper;
import cn.zenrevik.ui.topbar.TopBarController;

public class BaseFragment extends Fragment {
	
	/**
	 * Defaults to the music library tab until setCurWebView is called.
	 */
	private int mCurTab = TopBarController.Tab_MusicLib;
	private boolean mIsFrameFragment = false;	
	private KwWebView mCurWebView = null;

	public KwWebView getCurWebView() {
		return mCurWebView;
	}

	public boolean ismIsFrameFragment() {
		return mIsFrameFragment;
	}

	public BaseFragment() {
	}

	@Override
	public void onAttach(Activity activity) {
	    super.onAttach(activity);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
	    return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDetach() {
	    super.onDetach();
	}

	/**
	 * Returns true only when Back was consumed. That happens when a web view is set and
	 * WebActionHelper says its tab is not at the root, so the page goes back one step. Otherwise
	 * the caller must handle the key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && null != mCurWebView) {
			if(!WebActionHelper.isBackRoot(mCurTab)){
				ret = true;
				WebActionHelper.onGoBack(mCurWebView, mCurTab);
				LogMgr.i("返回","has go back");
			}
		}
		return ret;
	}

	protected void setCurWebView(KwWebView webView,int tab) {
		this.mCurWebView = webView;
		mCurTab = tab;
	}

	public void setmIsFrameFragment(boolean mIsFrameFragment) {
		this.mIsFrameFragment = mIsFrameFragment;
	}
}
