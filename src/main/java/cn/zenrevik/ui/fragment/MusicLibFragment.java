/*
 * Fragment that hosts the music library page, loaded from a local asset into a KwWebView. On
 * attach it registers itself for search messages and an inner observer for web-view actions, and
 * it removes both on detach. It forwards searches, network recovery, go-top, refresh and share
 * notices into the page through WebActionHelper. The root view and web view are created once and
 * reused, so the page loads only on first inflation.
 */
package cn.zenrevik.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.uilib.KwWebChromeClient;
import cn.zenrevik.base.uilib.KwWebView;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.ISearchObserver;
import cn.zenrevik.core.observers.ext.WebViewActionObserver;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.WebActionHelper;
import cn.zenrevik.ui.topbar.TopBarController;

public class MusicLibFragment extends BaseFragment implements
		ISearchObserver {

	private KwWebView mLibaryWebView = null;
	private View mRootView = null;
	
	@Override
	public void onDetach() {
		super.onDetach();
		MessageManager.getInstance().detachMessage(MessageID.OBSERVER_SEARCH,
				this);
		MessageManager.getInstance().detachMessage(MessageID.OBSERVER_WEBVIEWACTION, mWebViewActionObserver);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		MessageManager.getInstance().attachMessage(MessageID.OBSERVER_SEARCH,
				this);
		MessageManager.getInstance().attachMessage(MessageID.OBSERVER_WEBVIEWACTION, mWebViewActionObserver);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mRootView == null){
			mRootView = inflater.inflate(R.layout.musiclib_fragment, null);
			mLibaryWebView = (KwWebView)  mRootView.findViewById(R.id.MusicLibWebView);
			// Color 0 is fully transparent, so the layout behind shows through the page.
			mLibaryWebView.setBackgroundColor(0);
			mLibaryWebView.loadUrl("file:///android_asset/index.html");
			mLibaryWebView.setWebChromeClient(new KwWebChromeClient());
		}
		
		// Detaches the reused root view from an earlier parent so it can be returned again.
		ViewGroup parent = (ViewGroup)mRootView.getParent(); 
		if(parent != null)
			parent.removeView(mRootView);
		
		// Registers the web view so the base onKeyDown can send Back into the page.
		setCurWebView(mLibaryWebView, TopBarController.Tab_MusicLib);
		LogMgr.i("UI","曲库 onCreateView ");
		return mRootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		LogMgr.i("UI","曲库 onCreateView ");
	}
	
	@Override
	public void onSearch(String key) {
		// Ignored until the web view exists. A non-null key is trimmed, and a null key is passed
		// on unchanged.
		if(null != mLibaryWebView){
			if (null != key) {
				key = key.trim();
			}
			
			WebActionHelper.onSearch(mLibaryWebView, key);
		}
	}

	/**
	 * Created during field initialization, so it already exists when onAttach registers it.
	 */
	private WebViewActionObserver mWebViewActionObserver = new WebViewActionObserver() {

		@Override
		public void onNetworkStateChanged(boolean networkAvailable) {
			if (null != mLibaryWebView) {
				// Only a change to available reacts: it shows a toast and refreshes the page.
				// Losing the network is ignored.
				if (networkAvailable) {
					ToastUtil.show("网络已连接");
					WebActionHelper.onRefersh(mLibaryWebView, 1);
				}
			}
			
		}

		@Override
		public void onGoTop(int tab) {
			// Go-top requests for other tabs are ignored.
			if (tab != TopBarController.Tab_MusicLib){
				return;
			}
			
			if ( null != mLibaryWebView) {
				WebActionHelper.onGoTop(mLibaryWebView, tab);
			}
		}
		
		@Override
		public void onShareSina(int musicrid, String name) {
			if (mLibaryWebView != null ) {
				// Builds the JSON argument by hand, with the number quoted as a string. For
				// example, musicrid 42 and name Song give {"musicrid":"42","name":"Song"}.
				StringBuilder sb = new StringBuilder();
				sb.append("{");
				sb.append("\"musicrid\":").append("\"").append(musicrid).append("\"").append(",");
				sb.append("\"name\":").append("\"").append(name).append("\"");
				sb.append("}");
				
				WebActionHelper.callWebViewInUIThread(mLibaryWebView, "notify_share", sb.toString());
			}
		}

		@Override
		public void onRefersh(int tab) {
			// Refresh requests for other tabs are ignored.
			if ( tab != TopBarController.Tab_MusicLib){
				return;
			}
			
			if(null != mLibaryWebView){
				WebActionHelper.onRefersh(mLibaryWebView, tab);
			}
		}
	};
}
