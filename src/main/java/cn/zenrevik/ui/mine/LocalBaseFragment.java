/*
 * Base for the local-music screens: a two-pane fragment that places a master child and a
 * type-specific detail child into one cached layout and passes data to them. It registers itself
 * as the controller's current local fragment in onCreate. On destroy it hands that role to the
 * back-stack top when that fragment is also a LocalBaseFragment, and otherwise clears it.
 * Subclasses choose the detail class and supply rows through setItems, which works before or after
 * the view exists. The host activity must be a MainActivity, since several lifecycle steps cast to
 * it.
 */
package cn.zenrevik.ui.mine;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.core.observers.ext.PlayControlObserver;
import cn.zenrevik.kwmusiccar.MainActivity;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.ui.fragment.FragmentCtroller;

import java.lang.reflect.Field;
import java.util.List;

public abstract class LocalBaseFragment<T> extends Fragment {
    // 缓存的根View，为空时onCreateView才重新创建
    private View mRootView = null;
    public Fragment mMasterFragment = null;
    public Fragment mDetailFragment = null;
    public String mTag = FragmentCtroller.LOCALROOT_TAG;
    public Bundle mBundle = null;
    public FragmentCtroller mFragmentCtroller = null;
    private List<T> mItems = null;
    private MusicList mMusicList = null;

    /**
     * On each Play callback the stored MusicList is sent to a list detail again; pause and
     * continue are ignored.
     */
    protected PlayControlObserver playControlObserver = new PlayControlObserver(){
        @Override
        public void IPlayControlObserver_Play(Music curPlayMusic){
            refreshPlayingState();
        }

        @Override
        public void IPlayControlObserver_Pause(){

        }

        @Override
        public void IPlayControlObserver_Continue(){

        }
    };

    protected void onMasterEvent(int reqId) {

    }

    protected void onDetailEvent(MusicList musicList) {

    }

    /**
     * Does nothing until setItems or onCreateView has stored a MusicList and the detail is a list
     * fragment.
     */
    private void refreshPlayingState(){
        if(mMusicList != null && mDetailFragment != null &&
                mDetailFragment instanceof LocalListDetailFragment){
            ((LocalListDetailFragment)mDetailFragment).setMusicList(mMusicList);
        }
    }

    /***
     * 销毁当前fragment时，回退栈至少有三级的情况下，将栈顶对应的LocalBaseFragment设置为curLocalFragment，
     * 否则将curLocalFragment置空
     * **/
    private void updateCurLocalFragment() {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        int bactStackCount = fragmentManager.getBackStackEntryCount();
        // With 4 entries the index used is 3, the newest entry, and its name is looked up as a
        // fragment tag. Fewer than 3 entries, an unknown tag, or a fragment of another type all
        // set the current fragment to null.
        if (bactStackCount >= 3) {
            bactStackCount -= 1;
            String tag = fragmentManager.getBackStackEntryAt(bactStackCount)
                    .getName();
            Fragment fragment = fragmentManager.findFragmentByTag(tag);
            if (fragment != null && fragment instanceof LocalBaseFragment) {
                MainActivity activity = (MainActivity) getActivity();
                FragmentCtroller fragmentCtroller = activity.getFragmentCtroller();
                fragmentCtroller.setCurLocalFragment(fragment);
                return;
            }
        }
        MainActivity activity = (MainActivity) getActivity();
        FragmentCtroller fragmentCtroller = activity.getFragmentCtroller();
        fragmentCtroller.setCurLocalFragment(null);
    }

    public String getCurentTag() {
        return mTag;
    }

    protected void update() {

    }

    protected void updateMaster() {
    }

    /**
     * Tag of the detail child, built from this fragment's own tag so each instance gets a distinct
     * one.
     */
    protected String getDetailTag() {
        return mTag + FragmentCtroller.DETAIL_TAG;
    }

    protected Class<? extends Fragment> getMasterFragment() {
        return LocalMasterFragment.class;
    }

    public abstract Class<? extends Fragment> getDetailFragment();

    public void onConfigurationChanged(Configuration newConfig) {

    };

    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * mTag changes from the root default to the tag given when this fragment was added, and the
     * fragment registers as current before any view exists.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTag = getTag();
        mBundle = getArguments();
        mFragmentCtroller = ((MainActivity) getActivity()).getFragmentCtroller();
        mFragmentCtroller.setCurLocalFragment(this);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Child fragments are created only once; later calls return the cached root with its
        // existing children.
        if (mRootView == null) {// 没有建立，新创建
            mRootView = inflater.inflate(R.layout.local_base_twopane, null);
            mMasterFragment = mFragmentCtroller.turnToFragment(getChildFragmentManager(), null,
                    getMasterFragment(), mTag + FragmentCtroller.MASTER_TAG, R.id.master_container,
                    mBundle);
            mDetailFragment = mFragmentCtroller.turnToFragment(getChildFragmentManager(), null,
                    getDetailFragment(), getDetailTag(), R.id.detail_container, null);
            if (mDetailFragment instanceof LocalGridDetailFragment) {
                ((LocalGridDetailFragment) mDetailFragment).setGridList((List) mItems);
            } else if (mDetailFragment instanceof LocalListDetailFragment) {
                // A list detail takes only the first item, cast to MusicList, so T must be
                // MusicList here and the list must be non-empty.
                if (mItems != null) {
                    mMusicList = (MusicList) mItems.get(0);
                    ((LocalListDetailFragment) mDetailFragment).setMusicList(mMusicList);
                }
            } else if (mDetailFragment instanceof LocalDownloadDetailFragment) {
                ((LocalDownloadDetailFragment) mDetailFragment).setDownloadTasks((List) mItems);
            }
        }
        return mRootView;
    }

    /**
     * Stores the items for onCreateView when the detail is not built yet; otherwise it pushes them
     * straight into the detail by type, as onCreateView does.
     */
    protected void setItems(List<T> items) {
        mItems = items;
        if (mDetailFragment != null) {
            if (mDetailFragment instanceof LocalGridDetailFragment) {
                ((LocalGridDetailFragment) mDetailFragment).setGridList((List) mItems);
            } else if (mDetailFragment instanceof LocalListDetailFragment) {
                if (mItems != null) {
                    mMusicList = (MusicList) mItems.get(0);
                    ((LocalListDetailFragment) mDetailFragment).setMusicList(mMusicList);
                }
            } else if (mDetailFragment instanceof LocalDownloadDetailFragment) {
                ((LocalDownloadDetailFragment) mDetailFragment).setDownloadTasks((List) mItems);
            }
        }
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        LogMgr.i("LocalBaseFragment", "onDestroy:" + mTag);
        // Runs after super.onDestroy, so the current-fragment role moves to the back-stack top
        // once this fragment is gone.
        updateCurLocalFragment();
    }

    public void onDetach() {

        super.onDetach();
        try {
            // Clears the support Fragment's private child-manager reference by reflection after
            // detach. If the field is missing or inaccessible, the error is rethrown unchecked
            // from onDetach.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
