/*
 * Fragment base that logs page views: it runs a one-time first-visible hook once both the view
 * exists and the fragment is visible, whichever happens last, sends a page-in log when shown and a
 * page-out log with the shown duration when paused.
 */
package cn.zenrevik.ui.fragment;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.view.View;

import cn.zenrevik.base.log.sevicelevel.ServiceLogUtils;
import cn.zenrevik.base.log.sevicelevel.bean.PageLog.LogType;
import cn.zenrevik.kwmusiccar.ad.AdAudioCtrl;
import cn.zenrevik.mod.quku.SourceType;
import cn.zenrevik.ui.JumpUtils;

public class LazyLoadFragment extends OnlineTitleFragment {
	/**
	 * 是否尚未首次可见
	 */
	private boolean isFirstVisible;
	/**
	 * Fragment的Root的View
	 * <p></p>
	 * <p>解析: 通过判断rootView的null情况,来判断View是否已被初始化 </p>
	 */
	private View rootView;

	/**
	 * 初始化变量
	 * <p></p>
	 * <p>解析: 在Fragment生命周期,进行变量的初始化</p>
	 */
	private void initVariable() {
		// Called in onCreate and onDestroy so the instance starts again with no view and the
		// first-visible hook still pending.
		rootView = null;
		isFirstVisible = true;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initVariable();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		initVariable();
	}

	/**
	 * 在Fragment首次可见时当回调
	 */
	protected void onFragmentFirstVisible(Bundle bundle){

	};

	@Override
	public void onFragmentPause() {
		// Only a fragment visible to the user logs, so a hidden page sends no page-out.
		if (getUserVisibleHint()) {
			pausePage();
		}
		if (getView() != null)
			getView().requestFocus();
	}

	@Override
	public void onFragmentResume() {
		if (getUserVisibleHint()) {
			showPage();
		}
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		// Runs only for the first view after onCreate; the hook fires here when the fragment was
		// already visible before its view existed.
		if (rootView == null ) { 
			rootView = view ;
			if (getUserVisibleHint() && isFirstVisible) {
				onFragmentFirstVisible(savedInstanceState);
				isFirstVisible = false;
			}
		}
		super.onViewCreated(view, savedInstanceState);
		
	}

	protected void pausePage() {
		ServiceLogUtils.sendPageLog(LogType.PageOut, tagName, System.currentTimeMillis(),
				SystemClock.elapsedRealtime() - pageStartShowTime, pageSource);
		ServiceLogUtils.setCurrentSource((String) null);

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Before the view exists the hint is only stored; onViewCreated acts on it later.
		if (rootView == null) {
			return;
		}

        if (isFirstVisible && isVisibleToUser) {
			onFragmentFirstVisible(null);
			isFirstVisible = false;
		}

		if (isVisibleToUser) {
			showPage();
		} else {
			pausePage();
		}
	}

	protected void showPage() {
		SourceType type = null;
		// The controller's top tag is the default page name; a kuwo bundle overrides it with
		// "key_tag_name", giving null when that key is missing.
		tagName = KwFragmentController.getInstance().getTopTag();
		if (getKuwoBundle() != null) {
			type = (SourceType) getKuwoBundle().get("key_source");
			tagName = getKuwoBundle().getString("key_tag_name");
		}
		AdAudioCtrl.getInstance().setAudioAdIconVisible(isAudioAdIconsVisible());
		pageSource = JumpUtils.changeToSource(type);

		ServiceLogUtils.sendPageLog(LogType.PageIn, tagName, pageSource);
		ServiceLogUtils.setCurrentSource(pageSource);
		// Start time kept in the inherited field; pausePage subtracts it from elapsedRealtime to
		// get how long the page was shown.
		pageStartShowTime = SystemClock.elapsedRealtime();
		ServiceLogUtils.setPageStartTime(pageStartShowTime);
	}

}
