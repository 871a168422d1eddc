/*
 * Base for FragmentStatePagerAdapter pagers whose pages are BaseKuwoFragment instances built by
 * the subclass's createFragment, with only the current page resumed. instantiateItem gives each
 * page a tag based on its position. A separate stateBundle is written into an outer Bundle and
 * read back from it under one fixed key, so owners call saveBundle and restoreBundle as a pair
 * around recreation.
 */
package app.adapter2;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.log.LogManager;

import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;

public abstract class BaseFragmentPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Extra state owned by the adapter; restoreBundle keeps it non-null.
     */
    protected Bundle stateBundle = new Bundle();

    private FragmentManager fragmentManager;

    public BaseFragmentPagerAdapter(@NonNull FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragmentManager = fm;
    }

    // 恢复bundle中的信息
    public void restoreBundle(Bundle bundle) {
        // A null bundle keeps the current stateBundle; a bundle without the key yields null, which
        // the next check replaces with an empty Bundle.
        if (bundle != null) {
            stateBundle = bundle.getBundle("key_bundle");
        }
        if (stateBundle == null) {
            stateBundle = new Bundle();
        }
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.destroyItem(container, position, object);
        LogManager.info("KwFragmentPageAdapter", "destroyItem position: " + position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String tag = "pos" + position;
        // The cast requires every page, including one the superclass restores, to be a
        // BaseKuwoFragment; position 2 gets the tag "pos2".
        BaseKuwoFragment fragment = (BaseKuwoFragment) super.instantiateItem(container, position);
        LogManager.info("KwFragmentPageAdapter", "instantiateItem fragment: " + fragment);
        fragment.setPageTag(tag);
        return fragment;
    }

    // 恢复状态出现异常时只记录日志
    @Override
    public void restoreState(@Nullable Parcelable state, @Nullable ClassLoader loader) {
        try {
            // Exceptions from the superclass restore are logged and dropped, never rethrown.
            super.restoreState(state, loader);
        } catch (Exception e) {
            LogManager.debug("KwFragmentPageAdapter", "restoreState exception " + e.getMessage());
        }
    }

    @Override
    public BaseKuwoFragment getItem(int position) {
        return createFragment(position);
    }

    // 根据position创建fragment
    public abstract BaseKuwoFragment createFragment(int position);

    // 保存信息到bundle中
    public void saveBundle(Bundle bundle) {
        bundle.putBundle("key_bundle", stateBundle);
    }
}
