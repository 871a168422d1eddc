/*
 * Adapter for ViewPager2 that serves fragments from a list it owns, filled by updateFragments.
 * createFragment returns the stored instance at each position rather than building a new one.
 */
package cn.zenrevik.kwmusiccar.ui.base;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;
import java.util.List;

public class ViewPaper2FragmentAdapter extends FragmentStateAdapter {

    private List<Fragment> fragments;

    public ViewPaper2FragmentAdapter(@NonNull Fragment fragment) {
        super(fragment);
        fragments = new ArrayList<>();
    }

    /**
     * Copies the caller's entries into the adapter's own list, replacing its earlier contents. It
     * does not notify the pager.
     */
    public void updateFragments(List<Fragment> fragments) {
        this.fragments.clear();
        this.fragments.addAll(fragments);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return (fragments == null ? 0 : fragments.size());
    }
}
