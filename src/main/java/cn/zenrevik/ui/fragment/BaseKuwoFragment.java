package cn.zenrevik.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A page that KwFragmentController shows: it carries the bundle and tag it was opened with, and
 * hears when it becomes the visible page or stops being it.
 */
public class BaseKuwoFragment extends Fragment {
    private String fragmentTag;
    private int layoutContentId;

    /**
     * Kept as the fragment's arguments, so it survives a re-created activity.
     */
    public void setKuwoBundle(Bundle bundle) {
        setArguments(bundle);
    }

    public Bundle getKuwoBundle() {
        return getArguments();
    }

    /**
     * The layout onCreateView inflates as the page's view; a page that builds its own view
     * overrides onCreateView instead.
     */
    public void setLayoutContentId(int layoutId) {
        this.layoutContentId = layoutId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (layoutContentId != 0) {
            return inflater.inflate(layoutContentId, container, false);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void setFragmentTag(String tag) {
        this.fragmentTag = tag;
    }

    public void onFragmentResume() {
    }

    public void onFragmentPause() {
    }

    /**
     * Returns true when the page consumed the key.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
