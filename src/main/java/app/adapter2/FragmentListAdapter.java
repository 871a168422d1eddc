/*
 * ViewPager2 adapter that serves fragments from its own list, returning the stored instances
 * rather than building new ones.
 */
package app.adapter2;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentListAdapter extends FragmentStateAdapter {

    private List<Fragment> fragments = new ArrayList<>();

    public FragmentListAdapter(@NonNull Fragment fragment) {
        super(fragment);
    }

    public void setFragments(List<Fragment> fragments) {
        // Copies the contents, so later edits to the caller's list are not seen; this does not
        // notify the adapter, and a null argument throws.
        this.fragments.clear();
        this.fragments.addAll(fragments);
    }

    @Override
    @NonNull
    public Fragment createFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        if (fragments == null) {
            return 0;
        }
        return fragments.size();
    }
}
