/*
 * Shows exactly one row, the large player layout, in a RecyclerView. Each bind calls the holder's
 * bind hook, and each detach from the window calls its unbind hook. Work started per view in bind
 * therefore has a matching place to be undone in unbind.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;

public class PlayerAdapter extends RecyclerView.Adapter<PlayerAdapter.PlayerHeaderViewHolder> {

    public PlayerAdapter() {
        KwApp.getApp();
    }

    @Override
    public void onBindViewHolder(@NonNull PlayerHeaderViewHolder holder, int position) {
        holder.bind();
    }


    @NonNull
    @Override
    public PlayerHeaderViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The parent is passed only for layout params. attachToRoot is false because RecyclerView
        // attaches the view itself.
        return new PlayerHeaderViewHolder(LayoutInflater.from(KwApp.getApp()).inflate(R.layout.layout_play_big, viewGroup, false));
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull PlayerHeaderViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.unbind();
    }

    @Override
    public int getItemCount() {
        // Always one item, so position is always 0.
        return 1;
    }


    static class PlayerHeaderViewHolder extends BaseKuwoAdapter.BaseKuwoViewHolder {

        public PlayerHeaderViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public void bind() {

        }

        public void unbind() {

        }

    }
}
