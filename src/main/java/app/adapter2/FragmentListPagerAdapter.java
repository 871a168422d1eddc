/*
 * FragmentPagerAdapter over a caller-supplied list of BaseKuwoFragment pages, kept by reference so
 * that edits to that list change what the pager serves, with only the current page resumed.
 */
package app.adapter2;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentListPagerAdapter extends FragmentPagerAdapter {

    protected Map<String, Bundle> savedStates = new HashMap<String, Bundle>();
    private List<BaseKuwoFragment> fragments;

    public FragmentListPagerAdapter(FragmentManager fm, List<BaseKuwoFragment> fragments) {
        super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        // The cast means each destroyed page must be a BaseKuwoFragment.
        BaseKuwoFragment bf = (BaseKuwoFragment) object;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, and getItem then returns null.
        if (fragments == null) {
            return 0;
        }

        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        if (fragments == null) {
            return null;
        }
        return fragments.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Unlike getItem, this reads the list directly, so it needs a non-null list and a position
        // inside it; keys take the form "pos" plus the position, for example "pos0".
        BaseKuwoFragment fragment = fragments.get(position);

        String key = "pos" + position;
        Bundle savedState = savedStates.get(key);

        return super.instantiateItem(container, position);
    }
}
