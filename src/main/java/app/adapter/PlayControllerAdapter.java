/*
 * Adapter with a single row that hosts a PlayController built on the inflated view. It mirrors the
 * host's resumed state through onResume and onPause. It resumes the controller on bind, or when
 * the host resumes, if the controller is not already resumed. clearFragment destroys the
 * controller's view and drops it, and a later onCreateViewHolder builds a new one. The row spans
 * every column in a staggered grid.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.adapter2.BaseRecyclerAdapter;
import app.log.LogManager;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.mod.playcontrol.PlayController;
import cn.zenrevik.statistics.SourceType;

public class PlayControllerAdapter extends BaseRecyclerAdapter {
    private static final String TAG = "p0";
    private PlayController playController;
    /**
     * Mirrors the host lifecycle. A controller created after the host resumed can then still be
     * resumed on its first bind.
     */
    private boolean resumed = false;
    /**
     * Passed to updateTheme on each bind. setKeepVisible triggers a rebind so the new value takes
     * effect.
     */
    private boolean keepVisible;
    private SourceType sourceType;

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder viewHolder, int position) {
        // Binding does nothing before a view is created or after clearFragment.
        if (this.playController != null) {
            ViewGroup.LayoutParams layoutParams = viewHolder.itemView.getLayoutParams();
            // Inside a staggered grid, the row spans the full width. Other layout managers are
            // left alone.
            if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
            }

            this.playController.updateTheme(this.keepVisible);

            // The controller is resumed only when the host is resumed and the controller is not,
            // which avoids calling onResume twice.
            if (!this.playController.isResumed() && isResumed()) {
                LogManager.info(TAG, "mPlayController.isResumed()");
                this.playController.onResume(false, false, false);
            }
        }
    }

    @Override
    public void clearFragment() {
        LogManager.debug(TAG, "release");
        if (playController != null) {
            this.playController.onDestroyView();
            this.playController = null;
        }
    }

    @NonNull
    @Override
    public PlayControllerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        PlayControllerViewHolder viewHolder = new PlayControllerViewHolder(LayoutInflater.from(KwApp.getInstance())
                .inflate(2131427697,
                        parent, false));
        LogManager.debug(TAG, "onCreateViewHolder");
        // Each new holder replaces the stored controller. sourceType is applied here, so
        // setSourceType must be called before creation to take effect.
        playController = new PlayController(viewHolder.itemView);
        playController.setSourceType(sourceType);
        return viewHolder;
    }


    @Override
    public Object getItem(int position) {
        // There is no data item; the row's content comes from the controller.
        return null;
    }

    @Override
    public int getItemCount() {
        // Always exactly one row.
        return 1;
    }

    /**
     * The flag is cleared even when no controller exists yet.
     */
    public void onPause() {
        resumed = false;
        PlayController playController = getPlayController();
        if (playController != null) {
            playController.onPause();
        }
    }

    public void onResume() {
        resumed = true;
        PlayController playController = getPlayController();
        if (playController != null && !playController.isResumed()) {
            playController.onResume(false, false, false);
        }
    }

    protected boolean isResumed() {
        return this.resumed;
    }

    public void setKeepVisible(boolean keepVisible) {
        this.keepVisible = keepVisible;
        notifyDataSetChanged();
    }

    
    private PlayController getPlayController() {
        return playController;
    }

    public void setSourceType(SourceType sourceType) {
        this.sourceType = sourceType;
    }

    static class PlayControllerViewHolder extends ItemViewHolder {
        public PlayControllerViewHolder(View itemView) {
            super(itemView);
        }
    }
}
