package cn.zenrevik.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccar.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Play list of the older now-playing page: one row per song of the list being played, the row of
 * the song now playing shows the playing icon in place of its number. Taps go through
 * BaseKuwoAdapter's item listener.
 */
public class NowPlayingAdapter extends BaseKuwoAdapter {

    private final Context context;
    private final List<Music> items = new ArrayList<Music>();

    static class SongViewHolder extends BaseKuwoViewHolder {
        ImageView playingIcon;
        TextView indexText;
        TextView titleText;
        TextView artistText;

        SongViewHolder(View itemView) {
            super(itemView);
            playingIcon = (ImageView) itemView.findViewById(R.id.ivPlaying);
            indexText = (TextView) itemView.findViewById(R.id.tv_id);
            titleText = (TextView) itemView.findViewById(R.id.tv_song);
            artistText = (TextView) itemView.findViewById(R.id.tv_singer);
        }
    }

    public NowPlayingAdapter(Context context) {
        this.context = context;
    }

    /**
     * Shows the songs of the list; a null list empties the page.
     */
    public void update(MusicList musicList) {
        update(musicList == null ? null : musicList.toList());
    }

    public void update(List<Music> musics) {
        items.clear();
        if (musics != null) {
            items.addAll(musics);
        }
        notifyDataSetChanged();
    }

    @Override
    public Music getItem(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SongViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_music_2, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SongViewHolder viewHolder = (SongViewHolder) holder;
        super.onBindViewHolder(viewHolder, position);
        Music music = items.get(position);
        boolean playing = position == ModMgr.getPlayControl().getNowPlayMusicIndex();
        viewHolder.playingIcon.setVisibility(playing ? View.VISIBLE : View.INVISIBLE);
        viewHolder.indexText.setVisibility(playing ? View.GONE : View.VISIBLE);
        // The shown number is one-based.
        viewHolder.indexText.setText(String.valueOf(position + 1));
        viewHolder.titleText.setText(music.name);
        viewHolder.artistText.setText(music.artist);
    }
}
