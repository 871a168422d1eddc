/*
 * Reuses MusicListFragment as the "all tracks" tab of the local home page, removing the list's
 * bottom margin so it fills the pager down to its edge.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zenrevik.kwmusiccar.R;

public class LocalHomeMusicListFragment extends MusicListFragment {

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View v = view.findViewById(R.id.id_recyclerview);
        // The margin is only changed when the inflated list exists and its params support margins.
        // setLayoutParams applies the change.
        if (v != null) {
            ViewGroup.LayoutParams lp = v.getLayoutParams();
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) lp;
                margin.bottomMargin = 0;
                v.setLayoutParams(lp);
            }
        }
    }

    @Override
    public String getPageType() {
        return "LocalMusic";
    }
}
