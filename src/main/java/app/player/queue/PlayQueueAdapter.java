/*
 * Draws the play queue as numbered rows and marks the row at playingIndex with an icon in place of
 * its number. The icon is animated while playStatus is PLAYING and static otherwise. setItems
 * keeps the caller's list and setPlayStatus stores the status, and neither one refreshes. Only
 * setPlayingIndex calls notifyDataSetChanged, and only when the index really changes, so callers
 * set status and items before or alongside it.
 */
package app.player.queue;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.adapter2.BaseRecyclerAdapter;
import app.skin.SkinManager;

import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.bean.KwMusic;
import cn.zenrevik.service.PlayProxy;

import java.util.ArrayList;
import java.util.List;

public class PlayQueueAdapter extends BaseRecyclerAdapter {
    private Context context;
    private List<KwMusic> items = new ArrayList<>();
    /**
     * Starts at 0, so the first row is marked until setPlayingIndex is called.
     */
    private int playingIndex = 0;
    /**
     * Null until setPlayStatus runs, and null is treated as not playing, so the static icon shows.
     */
    private PlayProxy.Status playStatus;

    /**
     * Looks up the five row views once per holder, so bind calls do not repeat findViewById.
     */
    public static class QueueViewHolder extends BaseRecyclerAdapter.ItemViewHolder {
        private ImageView playingIcon;
        private TextView indexText;
        private TextView titleText;
        private TextView artistText;
        private View rowBackground;

        public QueueViewHolder(View itemView) {
            super(itemView);
            this.playingIcon = (ImageView) itemView.findViewById(R.id.playing_icon);
            this.indexText = (TextView) itemView.findViewById(R.id.text_index);
            this.indexText.setTextColor(SkinManager.getInstance().getColor(2131034604));
            this.titleText = (TextView) itemView.findViewById(R.id.text_title);
            this.artistText = (TextView) itemView.findViewById(R.id.text_artist);
            this.rowBackground = itemView.findViewById(R.id.row_background);
        }
    }

    public PlayQueueAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(BaseRecyclerAdapter.ItemViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        QueueViewHolder itemViewHolder = (QueueViewHolder) holder;
        KwMusic item = getItem(position);
        // The marked row hides its number and shows the icon in its place.
        if (this.playingIndex == position) {
            itemViewHolder.indexText.setVisibility(View.GONE);
            itemViewHolder.playingIcon.setVisibility(View.VISIBLE);
            if (this.playStatus == PlayProxy.Status.PLAYING) {
                itemViewHolder.playingIcon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.play_songer_digitizer_drawable_smal));
                // The skin drawable must be an AnimationDrawable or this cast throws.
                // setOneShot(false) makes it loop for as long as the row stays bound.
                AnimationDrawable ad = (AnimationDrawable) itemViewHolder.playingIcon.getDrawable();
                ad.setOneShot(false);
                ad.start();
            } else {
                itemViewHolder.playingIcon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.online_player_play_smal));
            }
            itemViewHolder.titleText.setTextColor(SkinManager.getInstance().getColor(R.color.skin_theme_color));
            itemViewHolder.artistText.setTextColor(SkinManager.getInstance().getColor(R.color.skin_theme_color));
        } else {
            // Unmarked rows reset colours, background and icon, because a reused holder may still
            // carry the marked row's look.
            itemViewHolder.titleText.setTextColor(SkinManager.getInstance().getColor(2131034604));
            itemViewHolder.artistText.setTextColor(SkinManager.getInstance().getColor(2131034604));
            itemViewHolder.indexText.setVisibility(View.VISIBLE);
            // Numbers are 1-based: position 0 shows "1" and position 4 shows "5".
            itemViewHolder.indexText.setText(position + 1 + "");
            // 0 is fully transparent, which clears any background the holder had before.
            itemViewHolder.rowBackground.setBackgroundColor(0);
            // INVISIBLE keeps the icon's space so the titles stay aligned across rows.
            itemViewHolder.playingIcon.setVisibility(View.INVISIBLE);
        }
        itemViewHolder.titleText.setText(item.getName());
        itemViewHolder.artistText.setText(item.getArtist());
    }

    /**
     * Refreshes only on a real change. If the index is already 3, calling setPlayingIndex(3) does
     * nothing.
     */
    public void setPlayingIndex(int index) {
        if (this.playingIndex != index) {
            this.playingIndex = index;
            notifyDataSetChanged();
        }
    }

    @Override
    public KwMusic getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public BaseRecyclerAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the context given to the constructor, not attached to the parent yet.
        return new QueueViewHolder(LayoutInflater.from(this.context).inflate(R.layout.kwml_holder_play_queue, parent, false));
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Keeps the caller's list itself and does not refresh. A null list makes getItemCount throw.
     */
    public void setItems(List<KwMusic> items) {
        this.items = items;
    }

    /**
     * Takes effect only at the next bind, such as after setPlayingIndex changes the index or the
     * caller refreshes.
     */
    public void setPlayStatus(PlayProxy.Status playStatus) {
        this.playStatus = playStatus;
    }
}
