/*
 * Fragment that shows the lyric view and answers lyric actions sent through the message manager.
 * It registers as lyric-action observer on attach and unregisters on detach, where it also
 * releases the lyric view. The inflated root view is kept across view recreations and is detached
 * from any old parent before being returned.
 */
package cn.zenrevik.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.ILyricActionObserver;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.ui.nowplaying.DrawLyricView;
import cn.zenrevik.ui.topbar.TopBarController;

public class LyricFragment  extends BaseFragment implements ILyricActionObserver {

	private DrawLyricView mLyricView;
	private View mRootView = null;
	/**
	 * Reported to observers through ILyricActionObserver_isInit.
	 */
	private boolean mIsInit = false;

	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		MessageManager.getInstance().attachMessage(MessageID.OBSERVER_LYRICSACTION, this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mRootView == null){
			mRootView = inflater.inflate(R.layout.lyric_fragment, null);
			mLyricView = (DrawLyricView)  mRootView.findViewById(R.id.LyricView);
			mIsInit = true;
		}
		
		// A reused root view may still belong to the container of an earlier view. It must be
		// removed there before the framework can attach it again.
		ViewGroup parent = (ViewGroup)mRootView.getParent(); 
		if(parent != null)
			parent.removeView(mRootView);
		
		// Registers no web view for the lyric tab, so BaseFragment.onKeyDown never consumes Back
		// here.
		setCurWebView(null, TopBarController.Tab_Lyric);

		// Applies the stored full-screen lyric setting each time the view is created, defaulting
		// to full screen.
		boolean isFullLryic = ConfMgr.getBoolValue("nowplay", "lyric_fullscreen", true);
		mLyricView.setFullLyric(isFullLryic);
		
		LogMgr.i("UI","歌词 onCreateView ");
		return mRootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		LogMgr.i("UI","歌词 onViewCreated ");
		
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		MessageManager.getInstance().detachMessage(MessageID.OBSERVER_LYRICSACTION, this);
		
		if(null != mLyricView){
			// After release the view and root view are dropped, so the next onCreateView inflates
			// again; mIsInit stays as it was.
			mLyricView.release();
			mLyricView = null;
			mRootView = null;
		}
	}

	@Override
	public void ILyricActionObserver_LineNumSet(boolean full) {
		// Messages that arrive after release are ignored.
		if(null != mLyricView){
			mLyricView.setFullLyric(full);
		}
	}

	@Override
	public boolean ILyricActionObserver_isDragging() {
		// Reports not dragging once the view has been released.
		boolean isDragging = false;
		if(null != mLyricView){
			isDragging = mLyricView.isDragging();
		}
		return isDragging;
	}

	@Override
	public boolean ILyricActionObserver_isInit() {
		return mIsInit;
	}

	
}
