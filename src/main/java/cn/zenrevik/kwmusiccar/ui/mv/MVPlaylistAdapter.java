/*
 * Shows a list of KwMusic entries as rows, marking one row as the current item. onCreateViewHolder
 * inflates each row into an MvViewHolder, and onBindViewHolder fills it in. A normal row shows its
 * one-based index and the normal text color. The row at playingPosition hides the index, uses the
 * highlight color and shows a looping animation only while playStatus is PLAYING. The three fields
 * are set from outside, and only setPlayingPosition triggers a redraw.
 */
package cn.zenrevik.kwmusiccar.ui.mv;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import cn.zenrevik.kwmusiccar.ui.bean.KwMusic;
import app.skin.SkinManager;
import cn.zenrevik.service.PlayProxy;

import java.util.ArrayList;
import java.util.List;

public class MVPlaylistAdapter extends BaseKuwoAdapter {
    private Context context;
    /**
     * Starts empty, so getItemCount is 0 until setPlaylist supplies a list.
     */
    private List<KwMusic> playlist = new ArrayList<>();
    /**
     * Defaults to 0, so the first row is drawn as the current item until another position is set.
     */
    private int playingPosition = 0;
    /**
     * Stays null until setPlayStatus is called, and null is treated like any non-PLAYING status
     * when binding.
     */
    private PlayProxy.Status playStatus;

    public MVPlaylistAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return playlist.size();
    }

    @Override
    public KwMusic getItem(int position) {
        return playlist.get(position);
    }

    @Override
    public BaseKuwoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false lets the row take layout params from the parent without being attached to
        // it, because the list view attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_nowplaying, parent, false);
        return new MvViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseKuwoViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The cast holds because onCreateViewHolder only ever creates MvViewHolder instances.
        MvViewHolder mvHolder = (MvViewHolder) holder;
        KwMusic kwMusic = getItem(position);

        if (playingPosition == position) {
            mvHolder.indexText.setVisibility(View.GONE);
            mvHolder.nowPlayingAnim.setVisibility(View.VISIBLE);
            if (playStatus == PlayProxy.Status.PLAYING) {
                // The skin drawable must be an AnimationDrawable, or the cast on the next line
                // throws ClassCastException.
                mvHolder.nowPlayingAnim.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.anim_page_playing));
                AnimationDrawable animationDrawable = (AnimationDrawable) mvHolder.nowPlayingAnim.getDrawable();
                // Turning off one-shot makes the frames loop for as long as the row stays bound in
                // the playing state.
                animationDrawable.setOneShot(false);
                animationDrawable.start();
            } else {
                // When the item is paused, or the status is null or anything other than PLAYING, a
                // still frame is shown.
                mvHolder.nowPlayingAnim.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.gif_00000));
            }
            mvHolder.songText.setTextColor(SkinManager.getInstance().getColor(R.color.text_color_highlight));
            mvHolder.artistText.setTextColor(SkinManager.getInstance().getColor(R.color.text_color_highlight));
        } else {
            mvHolder.songText.setTextColor(SkinManager.getInstance().getColor(R.color.text_color));
            mvHolder.artistText.setTextColor(SkinManager.getInstance().getColor(R.color.text_color));
            mvHolder.indexText.setVisibility(View.VISIBLE);
            // The displayed index is one-based, so position 0 shows "1" and position 9 shows "10".
            mvHolder.indexText.setText(position + 1 + "");
            mvHolder.background.setBackgroundColor(Color.TRANSPARENT);
            // INVISIBLE keeps the icon's space in the layout, unlike the GONE used for the index
            // in the current row.
            mvHolder.nowPlayingAnim.setVisibility(View.INVISIBLE);
        }

        mvHolder.songText.setText(kwMusic.getName());
        mvHolder.artistText.setText(kwMusic.getArtist());
    }

    /**
     * Keeps the given list reference without copying it and does not redraw, so rows change only
     * on a later notify.
     */
    public void setPlaylist(List<KwMusic> list) {
        playlist = list;
    }

    public void setPlayingPosition(int position) {
        // An unchanged position returns early and skips a full rebind.
        if (playingPosition == position) {
            return;
        }
        playingPosition = position;
        // A full rebind is needed because both the old and the new current rows must be redrawn.
        notifyDataSetChanged();
    }

    public void setPlayStatus(PlayProxy.Status status) {
        // Only stores the status, so the animation changes on the next bind, such as the one after
        // setPlayingPosition changes the position.
        playStatus = status;
    }

    public static class MvViewHolder extends BaseKuwoViewHolder {
        private ImageView nowPlayingAnim;
        private TextView indexText;
        private TextView songText;
        private TextView artistText;
        private View background;

        public MvViewHolder(View itemView) {
            super(itemView);
            nowPlayingAnim = itemView.findViewById(R.id.iv_now_playing_anim);
            indexText = itemView.findViewById(R.id.tv_index);
            // The index color is set once, when the holder is created, and onBindViewHolder never
            // changes it.
            indexText.setTextColor(SkinManager.getInstance().getColor(R.color.text_color));
            songText = itemView.findViewById(R.id.tv_song);
            artistText = itemView.findViewById(R.id.tv_artist);
            background = itemView.findViewById(R.id.item_nowplaying_bg);
        }
    }
}
