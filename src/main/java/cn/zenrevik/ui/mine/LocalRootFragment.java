/*
 * Top-level local music screen: builds its items from ModMgr.getSeldaTia().getShowList() and opens
 * a dedicated screen when an entry is picked. The items are built on view creation when that
 * module is ready, and rebuilt on list notifications received while attached. onDetailEvent picks
 * the screen by list type: radio, finished downloads, or LocalMusicListFragment for every other
 * type, passing names and counts through the bundle.
 */
package cn.zenrevik.ui.mine;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.IMainLayoutObserver;
import cn.zenrevik.core.observers.ext.ListObserver;
import cn.zenrevik.kwmusiccar.R;

import java.util.List;

public class LocalRootFragment extends LocalBaseFragment {

	/**
	 * Items last passed to setItems, including the null that initData appends.
	 */
	private List<MusicList> mAllList = null; 
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		MessageManager.getInstance().attachMessage(MessageID.OBSERVER_LIST, listObserver);
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		MessageManager.getInstance().detachMessage(MessageID.OBSERVER_LIST, listObserver);
	}

	/**
	 * Every event except startLoad rebuilds the whole item list; none of them reads its arguments.
	 */
	private ListObserver listObserver = new ListObserver(){
		@Override
		public void IListObserver_initComplete() {
			initData();
		}
		
		@Override
		public void IListObserver_insertList(String marks) {
			initData();
		}
		
		@Override
		public void IListObserver_deleteList(String marks) {
			initData();
		}
		
		@Override
		public void IListObserver_changeName(String oldName, String newName) {
			initData();
		}
		
		@Override
		public void IListObserver_updateMusic(String marks,List<Music> insertMusics,
				List<Music> deleteMusics) {
			initData();
		}
		
		@Override
		public void IListObserver_loadComplete() {
			initData();
		}
		@Override
		public void IListObserver_startLoad() {
		}
	};
	@Override
	public Class<? extends Fragment> getDetailFragment() {
		return LocalGridDetailFragment.class;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// If the module is not ready yet, nothing is built here and the list waits for
		// initComplete or loadComplete.
		if(ModMgr.getSeldaTia().isReady()){
			initData();
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	protected void onDetailEvent(MusicList data) {
		if(data != null){
			MusicList mList = null;
			String tag = data.getType().getTypeName();
			Bundle bundle = new Bundle();
			bundle.putString("master_tagkey", data.getShowName());
			// Radio entries open LocalRadioFragment with only the bundle; no list object is handed
			// over.
			if (data.getType() == ListType.LIST_RADIO) {
				LocalRadioFragment radioFragment = (LocalRadioFragment)mFragmentCtroller.turnToFragment(getActivity().getSupportFragmentManager(), this, LocalRadioFragment.class, tag, R.id.realtabcontent,bundle);
			}  else if (data.getType() == ListType.LIST_DOWNLOAD_FINISHED) {
				mList = data;
				// Finished and pending download counts travel in the bundle keyed by type names,
				// e.g. 12 finished songs and 3 queued tasks.
				bundle.putInt(ListType.LIST_DOWNLOAD_FINISHED.getTypeName(), data.size());
				bundle.putInt(ListType.LIST_DOWNLOAD_UNFINISHED.getTypeName(),ModMgr.getDownloadMgr().getTaskCount());
				final LocalDownloadListFragment downloadListFragment = (LocalDownloadListFragment)mFragmentCtroller.turnToFragment(getActivity().getSupportFragmentManager(), this, LocalDownloadListFragment.class, tag, R.id.realtabcontent,bundle);
				downloadListFragment.setMusicList(mList);
				// Synchronously tells main-layout observers that the finished-download list is now
				// selected.
				MessageManager.getInstance().syncNotify(MessageID.OBSERVER_MAINLAYOUT, new MessageManager.Caller<IMainLayoutObserver>() {
					
					@Override
					public void call() {
						ob.IMainLayoutOb_ListSelect(ListType.LIST_DOWNLOAD_FINISHED.getTypeName());
						
					}
				});
				
			} else {
				mList = (MusicList) data;
				// Only the all-local-music entry carries the three counts, the same values
				// LocalMusicListFragment.updateMaster computes.
				if (data.getType() == ListType.LIST_LOCAL_ALL) {
					bundle.putInt(ListType.LIST_LOCAL_ALL.getTypeName(), data.size());
					bundle.putInt(ListType.LIST_LOCAL_ARTIST.getTypeName(), ModMgr.getLocalMgr()
							.getArtistView().size());
					bundle.putInt(ListType.LIST_LOCAL_PATH.getTypeName(), ModMgr.getLocalMgr()
							.getPathView().size());
				}
				
				LocalMusicListFragment musicListFragment = (LocalMusicListFragment)mFragmentCtroller.turnToFragment(getActivity().getSupportFragmentManager(), this, LocalMusicListFragment.class, tag, R.id.realtabcontent,bundle);
				musicListFragment.setMusicList(mList);
			}
		}
	}
	/**
	 * Reloads the show list and appends a null entry before handing it to setItems, so the items
	 * passed end with a null element.
	 */
	private void initData(){
		mAllList = ModMgr.getSeldaTia().getShowList();
		mAllList.add(null);
		setItems(mAllList);
	}
}
