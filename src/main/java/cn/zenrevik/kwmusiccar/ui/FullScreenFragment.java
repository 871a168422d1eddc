/*
 * A fragment with navigation turned off. In viewDestroyed it records whether its view currently
 * exists: the flag is set false in onViewCreated and true in onDestroyView.
 */
package cn.zenrevik.kwmusiccar.ui;

import android.os.Bundle;
import android.view.View;

import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;

public class FullScreenFragment extends BaseKuwoFragment {
    private boolean viewDestroyed = false;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.viewDestroyed = true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.viewDestroyed = false;
    }

    @Override
    protected boolean isNavigationEnabled() {
        // Returning false opts this fragment out of the base fragment's navigation handling.
        return false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }
}
