/*
 * Base adapter that stores a MusicItemHolder listener through a final setter. The no-argument
 * constructor passes a null fragment to the parent.
 */
package app.adapter;

import androidx.fragment.app.Fragment;

import app.adapter2.BaseRecyclerAdapter;

abstract public class BaseListenerAdapter extends BaseRecyclerAdapter {
    private MusicItemHolder listener;

    public BaseListenerAdapter(Fragment heaFragment) {
        super(heaFragment);
    }

    public BaseListenerAdapter() {
        this(null);
    }

    public final void setListener(MusicItemHolder listener) {
        this.listener = listener;
    }
}
