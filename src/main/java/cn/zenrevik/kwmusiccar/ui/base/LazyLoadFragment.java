/*
 * Runs a one-time first-visible step only after the fragment's view exists and the fragment is
 * actually shown. The flags needsLoad and viewCreated are shared by three triggers:
 * onFragmentResume, onHiddenChanged and setUserVisibleHint. Whichever trigger fires first calls
 * onFragmentFirstVisible and clears needsLoad, so the later ones skip it. onCreate and onDestroy
 * set both flags back, so a recreated fragment loads again. View hierarchy state restored in
 * onViewStateRestored is held until that first-visible call and then reapplied to the view.
 */
package cn.zenrevik.kwmusiccar.ui.base;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.log.LogManager;

public abstract class LazyLoadFragment extends BaseKuwoFragment {

    private static final String TAG3 = LazyLoadFragment.class.getSimpleName();

    /**
     * True from onCreate until one trigger has run onFragmentFirstVisible, then false until the
     * next onCreate or onDestroy.
     */
    private boolean needsLoad;
    /**
     * Read from the "mStateArray" entry of the restored bundle and reapplied to the view on first
     * visibility; it stays null on a fresh start.
     */
    private SparseArray<Parcelable> savedHierarchyState;
    /**
     * The last bundle given to onViewStateRestored, which may be null; it is passed on to
     * onFragmentFirstVisible whichever trigger runs it.
     */
    private Bundle savedBundle;

    protected SelectListener selectListener = null;

    public interface SelectListener {
        void onSelected(int position);
    }

    /**
     * Marks the load as pending and the view as not yet created, so no trigger can fire until
     * onViewCreated runs again.
     */
    private void resetLoadState() {
        needsLoad = true;
        viewCreated = false;
    }

    /**
     * 触发懒加载时调用，在Fragment显示时才执行一次，后续不会再执行
     */
    protected void onFragmentFirstVisible(Bundle savedInstanceState) {
        LogManager.debug(getLogTag(), "onFragmentFirstVisible");
        getPageLoadReporter(savedInstanceState);

        View view = getView();
        if (savedHierarchyState != null && view != null) {
            // Errors while applying the saved state are only logged, so a state array that no
            // longer fits the view cannot stop the first load.
            try {
                view.restoreHierarchyState(savedHierarchyState);
            } catch (Throwable e) {
                LogManager.error(getLogTag(), "restoreHierarchyState error " + e.getMessage());
            }
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        LogManager.debug(getLogTag(), "onFragmentResume");
        // This path checks the visible hint, not viewCreated; clearing needsLoad afterwards keeps
        // the other two triggers from repeating the load.
        if (getUserVisibleHint() && needsLoad) {
            onFragmentFirstVisible(savedBundle);
            needsLoad = false;
        }
    }

    // ======================================================================================
    // 各种生命周期

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        LogManager.debug(getLogTag(), "onCreate");
        super.onCreate(savedInstanceState);
        resetLoadState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        resetLoadState();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogManager.debug(TAG3, getLogTag() + " onHiddenChanged " + hidden);
        // Showing the fragment only loads once its view exists and while the load is still
        // pending.
        if (!hidden && viewCreated && needsLoad) {
            onFragmentFirstVisible(savedBundle);
            needsLoad = false;
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The hierarchy state is written only while the first load has not yet happened; after
        // that nothing is saved under this key.
        if (needsLoad) outState.putSparseParcelableArray("mStateArray", savedHierarchyState);
    }

    // ======================================================================================

    /**
     * 完成view的创建和属性初始化
     */
    private boolean viewCreated = false;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        LogManager.debug(getLogTag(), "onViewCreated");
        // Set before the super call, so it is already true while the base class handles the new
        // view.
        viewCreated = true;
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Overwritten on every restore, including with null on a fresh start.
        savedBundle = savedInstanceState;
        if (savedInstanceState != null) {
            // Only a non-null bundle replaces the held state; a null bundle leaves the previous
            // value in place.
            savedHierarchyState = savedInstanceState.getSparseParcelableArray("mStateArray");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hint changes before the view exists are ignored here; a later resume or unhide then
        // performs the pending load.
        if (!viewCreated) return;
        if (needsLoad && isVisibleToUser) {
            onFragmentFirstVisible(savedBundle);
            needsLoad = false;
        }
        // Once the view exists, every hint change reports page in or out, not only the first one.
        if (isVisibleToUser) {
            reportPageIn();
        } else {
            reportPageOut();
        }
    }

    /**
     * Stored in a protected field that starts as null, so subclasses that use it must handle the
     * case where no listener was set.
     */
    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }
}
