/*
 * Pager adapter over a fixed list of BaseKuwoFragment pages that keeps each page's saved state
 * across destroy and re-create. When a page is destroyed, its bundle is stored under a key built
 * from its position. When the page is instantiated again, that bundle is handed back to the
 * fragment before the superclass attaches it.
 */
package cn.zenrevik.kwmusiccar.ui.base;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentPageAdapter extends FragmentPagerAdapter {
    private List<BaseKuwoFragment> fragments;
    /**
     * Keys take the form "pos" plus the position, so page 2 is stored under "pos2".
     */
    protected Map<String, Bundle> pageBundles = new HashMap<>();

    public FragmentPageAdapter(@NonNull FragmentManager fm, List<BaseKuwoFragment> fragments) {
        super(fm, 0);
        this.fragments = fragments;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        BaseKuwoFragment fragment = (BaseKuwoFragment) object;
        String key = "pos" + position;
        // A page that returns no bundle leaves any earlier entry for its key in place.
        Bundle bundle = fragment.getSavedState();
        if (bundle != null) {
            pageBundles.put(key, bundle);
        }
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments == null ? null : fragments.get(position);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        BaseKuwoFragment fragment = fragments.get(position);
        String key = "pos" + position;
        // Runs before super.instantiateItem so the fragment holds its state when it is attached. A
        // position with no stored entry passes null.
        fragment.setSavedState(pageBundles.get(key));
        return super.instantiateItem(container, position);
    }
}
