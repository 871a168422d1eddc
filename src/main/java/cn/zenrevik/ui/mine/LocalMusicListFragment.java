/*
 * Shows one music list and, depending on the selected master entry, a child detail pane holding
 * that list, the local manager's artist view or its path view. onMasterEvent records the master id
 * and swaps the child detail fragment, then initData feeds that child the data matching the id and
 * refreshes the master counts. List-update and local-scan-finished notifications received through
 * MessageManager rerun initData. The list itself arrives through setMusicList from the fragment
 * that opened this one, and picking a detail entry opens another instance of this class.
 */
package cn.zenrevik.ui.mine;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.ILocalMgrObserver;
import cn.zenrevik.core.observers.ext.ListObserver;
import cn.zenrevik.kwmusiccar.MainActivity;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.ui.fragment.FragmentCtroller;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class LocalMusicListFragment extends LocalBaseFragment implements ILocalMgrObserver {

    /**
     * Master entry id from the last onMasterEvent; initData's switch reads it, so it must be set
     * before initData runs. The initial 0 falls into the default branch.
     */
    private int mCurrentMasterID = 0;
    /**
     * List shown by this fragment, set only by setMusicList; while it is null the list branches of
     * initData push nothing.
     */
    private MusicList mMusicList = null;

    protected ListObserver listObserver = new ListObserver() {

        @Override
        public void IListObserver_updateMusic(String listId, java.util.List<Music> deleteMusic, java.util.List<Music> insertMusic) {
            LogMgr.i("updatemusic", listId + 
                    "  当前列表：" + getCurentTag() + "mMusicList:" + (mMusicList != null ? mMusicList.getName() : null));
            // Rebuilds when the changed list is the one shown, or, whatever listId is, when the
            // shown list's name equals this fragment's current tag.
            if (mMusicList != null && mMusicList.getName().equals(listId)) {
                // 歌单改变
                initData();
            } else if (mMusicList != null && mMusicList.getName().equals(getCurentTag())) {
                initData();
            }
        }

        @Override
        public void IListObserver_loadComplete() {
            if (mMusicList != null && ListType.userType.contains(mMusicList.getType())) {
                if (MainActivity.getInstance() != null) {
                }
            }
        }
    };

    /**
     * Pushes data into the current detail fragment according to mCurrentMasterID, then refreshes
     * the master counts. The instanceof checks skip the push when the child is not of the expected
     * class, e.g. id 4 while a list detail fragment is still attached.
     */
    private void initData() {
        switch (mCurrentMasterID) {
            case 3:
                if (mMusicList != null && mDetailFragment instanceof LocalListDetailFragment) {
                    ((LocalListDetailFragment) mDetailFragment).setMusicList(mMusicList);
                }
                break;
            case 4:
                if (mDetailFragment instanceof LocalGridDetailFragment) {
                    ((LocalGridDetailFragment) mDetailFragment).setGridList((List) ModMgr.getLocalMgr()
                            .getArtistView());
                }
                break;
            case 5:
                if (mDetailFragment instanceof LocalGridDetailFragment) {
                    ((LocalGridDetailFragment) mDetailFragment).setGridList((List) ModMgr.getLocalMgr()
                            .getPathView());
                }
                break;
            default:
                if (mMusicList != null && mDetailFragment instanceof LocalListDetailFragment) {
                    ((LocalListDetailFragment) mDetailFragment).setMusicList(mMusicList);
                }
                break;
        }
        // Runs on every branch, including those that pushed nothing.
        updateMaster();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registered here and removed in onDetach, so these callbacks only arrive while the
        // fragment is attached to an activity.
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_PLAYCONTROL, playControlObserver);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_LOCAL, this);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_LIST, listObserver);
    }

    @Override
    public Class<? extends Fragment> getDetailFragment() {
        return LocalListDetailFragment.class;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_PLAYCONTROL,
                playControlObserver);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_LOCAL, this);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_LIST, listObserver);
    }

    @Override
    protected void onDetailEvent(MusicList musicList) {
        if (musicList != null) {
            MusicList mList = null;
            // The list type name is used as the tag of the fragment opened below.
            String tag = musicList.getType().getTypeName();
            Bundle bundle = new Bundle();
            bundle.putString("master_tagkey", musicList.getShowName());
            // Only artist lists carry a picture path in the bundle.
            if (tag.equals(ListType.LIST_LOCAL_ARTIST.getTypeName())) {
                // 传递歌手图片
                bundle.putString("master_pic_path", musicList.getPicturePath());
            }
            mList = (MusicList) musicList;
            final LocalMusicListFragment musicListFragment = (LocalMusicListFragment) mFragmentCtroller
                    .turnToFragment(getActivity().getSupportFragmentManager(), this,
                            LocalMusicListFragment.class, tag, R.id.realtabcontent, bundle);
            // The list is handed over after turnToFragment returns, through setMusicList rather
            // than the bundle.
            musicListFragment.setMusicList(mList);
        }
    }

    @Override
    protected void onMasterEvent(int type) {
        // Stored first so the initData calls below branch on the new id.
        mCurrentMasterID = type;
        // Ids 3, 4 and 5 replace the child in detail_container with the list detail, artist grid
        // or source grid; any other id only updates mCurrentMasterID, with no swap and no refresh.
        switch (type) {
            case 3:
                mDetailFragment = mFragmentCtroller.turnToFragment(getChildFragmentManager(),
                        mDetailFragment, getDetailFragment(), getDetailTag(), R.id.detail_container,
                        null);
                initData();
                break;
            case 4:
                // Distinct suffixes give the artist and source grids separate fragment tags under
                // this fragment's mTag.
                mDetailFragment = (LocalGridDetailFragment) mFragmentCtroller.turnToFragment(
                        getChildFragmentManager(), mDetailFragment, LocalGridDetailFragment.class,
                        mTag + FragmentCtroller.DETAIL_TAG + "_artist", R.id.detail_container, null);
                initData();
                break;
            case 5:
                mDetailFragment = (LocalGridDetailFragment) mFragmentCtroller.turnToFragment(
                        getChildFragmentManager(), mDetailFragment, LocalGridDetailFragment.class,
                        mTag + FragmentCtroller.DETAIL_TAG + "_source", R.id.detail_container, null);
                initData();
                break;
            default:
                break;
        }
    }

    /**
     * setItems takes a list of lists, so the single list is wrapped in a one-element list.
     */
    public void setMusicList(MusicList musicList) {
        mMusicList = musicList;
        List<MusicList> lists = new ArrayList<MusicList>();
        lists.add(mMusicList);

        setItems(lists);
    }

    /**
     * A finished local scan rebuilds the detail pane and the counts; progress and list-changed
     * callbacks do nothing.
     */
    @Override
    public void ILocalMgrObserver_OnFinished(int status, int scanCount, int total,
            Collection<Music> addlist) {
        // update ui
        initData();
    }

    @Override
    public void ILocalMgrObserver_OnProgress(int status, int scanCount, int total,
            String scanPath) {
    }

    @Override
    public void ILocalMgrObserver_OnListChanged(Collection<Music> addlist) {
    }

    @Override
    protected void updateMaster() {
        // Counts are sent only for the all-local-music view; e.g. with 120 songs, 15 artists and 8
        // paths the map holds 120, 15 and 8 keyed by the all, artist and path type names.
        if (mMasterFragment != null && getCurentTag().equals(ListType.LIST_LOCAL_ALL.getTypeName())) {
            HashMap<String, Integer> localCountMap = new HashMap<String, Integer>();
            localCountMap.put(ListType.LIST_LOCAL_ALL.getTypeName(), mMusicList.size());
            localCountMap.put(ListType.LIST_LOCAL_ARTIST.getTypeName(), ModMgr.getLocalMgr()
                    .getArtistView().size());
            localCountMap.put(ListType.LIST_LOCAL_PATH.getTypeName(), ModMgr.getLocalMgr()
                    .getPathView().size());
            ((LocalMasterFragment) mMasterFragment).updatCount(localCountMap);
        }
    }

}
