/*
 * Displays a list of vinyl tracks that grows by appending, numbering each row from 1 and
 * highlighting the row whose Music matches the one now playing. addData appends entries and
 * redraws every row. onBindViewHolder hands each holder its entry, its position and the adapter's
 * shared psrc value, and bind writes that value into the entry's Music before filling the views.
 * getMusicList gives the same entries as Music objects, in display order. setPsrc must be called
 * before rows bind, because bind copies whatever psrc holds at that moment, including null.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vinylmusic;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.vinylquku.VinylMusicInfo;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import app.player5.ServiceHub;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import app.skin.SkinManager;
import cn.zenrevik.service.PlayProxy;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class VinylMusicAdapter extends BaseKuwoAdapter {
    private static final String TAG = "VinylMusicAdapter";
    /**
     * Starts empty and only grows, since no method here removes or replaces entries, so
     * getItemCount is the total of every addData call.
     */
    private List<VinylMusicInfo> musicInfos = new ArrayList<>();
    /**
     * Stays null until setPsrc is called.
     */
    private String psrc;

    public VinylMusicAdapter() {
        KwApp.getApp();
    }

    @Override
    public void onBindViewHolder(BaseKuwoAdapter.BaseKuwoViewHolder baseKuwoViewHolder, int position) {
        super.onBindViewHolder(baseKuwoViewHolder, position);
        ((BaseQukuViewHolder) baseKuwoViewHolder).bind(getItem(position), position, psrc);
    }

    @Override
    public VinylMusicInfo getItem(int position) {
        return musicInfos.get(position);
    }

    public List<Music> getMusicList() {
        List<Music> musics = new ArrayList<>();
        // An empty adapter gives a new empty list, and each call builds a fresh list.
        if (musicInfos == null || musicInfos.size() == 0) return musics;
        for (VinylMusicInfo vinylMusicInfo : musicInfos) {
            // An entry whose getMusic is null is still added here as null, while bind skips such
            // entries.
            musics.add(vinylMusicInfo.getMusic());
        }
        return musics;
    }

    @NonNull
    @Override
    public BaseKuwoAdapter.BaseKuwoViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Passing false for attachToRoot leaves attaching the row to the list, while the parent
        // still supplies its layout params.
        return new BaseQukuViewHolder(LayoutInflater.from(KwApp.getApp()).inflate(R.layout.item_vinyl_music, viewGroup, false));
    }

    public void addData(List<VinylMusicInfo> list) {
        musicInfos.addAll(list);
        KwLog.log(TAG, "setData " + list.size());
        // Announces the whole data set as changed, so every visible row rebinds, not just the
        // appended ones.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return musicInfos.size();
    }
    public void setPsrc(String psrc) {
        this.psrc = psrc;
    }

    public static class BaseQukuViewHolder extends BaseKuwoAdapter.BaseKuwoViewHolder {
        private TextView tvTitle, tvArtist, tvSize, tvDuration, tvIndex;
        private ImageView imgVip, imgPlay;
        private final Context context;

        public BaseQukuViewHolder(View view) {
            super(view);
            context = view.getContext();
            tvTitle = view.findViewById(R.id.text);
            tvIndex = view.findViewById(R.id.text_index);
            tvArtist = view.findViewById(R.id.text_artist);
            tvSize = view.findViewById(R.id.tv_size);
            tvDuration = view.findViewById(R.id.tv_duration);
            imgVip = view.findViewById(R.id.img_vip);
            imgPlay = view.findViewById(R.id.img_play);
        }

        public void bind(VinylMusicInfo vinylMusicInfo, int position,String psrc) {

            // Returning early leaves the row showing whatever an earlier binding put in its views.
            Music m = vinylMusicInfo.getMusic();
            if (m == null) {
                return;
            }
            // Writes into the entry's own Music object, so every bind overwrites it with the
            // adapter's current psrc.
            m.psrc = psrc;
            tvTitle.setText(m.name);
            tvArtist.setText(m.artist);
            // Position 0 shows "1". Locale.US keeps the digits ASCII whatever the device locale.
            tvIndex.setText(String.format(Locale.US, "%d", (position + 1)));
            imgVip.setVisibility(m.isPlayFree() ? View.GONE : View.VISIBLE);

            // Both branches set every view they touch, because a reused holder keeps the state of
            // its last row.
            if (PlayerStateManager.getInstance().isNowPlayingMusic(m)) {
                tvIndex.setVisibility(View.GONE);
                imgPlay.setVisibility(View.VISIBLE);
                PlayProxy.Status playStatus = ServiceHub.getPlayControl().getStatus();
                // The animation runs only while PLAYING or BUFFERING, and any other status shows
                // the still frame. The cast below needs anim_page_playing to resolve to an
                // AnimationDrawable.
                if (playStatus != null && (playStatus == PlayProxy.Status.PLAYING || playStatus == PlayProxy.Status.BUFFERING)) {
                    imgPlay.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.anim_page_playing));
                    AnimationDrawable drawable = (AnimationDrawable) imgPlay.getDrawable();
                    // Not one-shot, so it loops until the drawable is replaced.
                    drawable.setOneShot(false);
                    drawable.start();
                } else {
                    imgPlay.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.gif_00000));
                }
                tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                itemView.setBackground(context.getResources().getDrawable(R.drawable.shape_bg_item_music_deep));
            } else {
                tvIndex.setVisibility(View.VISIBLE);
                imgPlay.setVisibility(View.GONE);
                // Swapping back to the still frame means a reused holder does not carry the
                // animated drawable into a row that is not playing.
                imgPlay.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.gif_00000));
                itemView.setBackground(null);
                tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }

            // The file size is a decimal byte count held as a string. A null or non-numeric value
            // throws NumberFormatException out of bind. The result is followed by a separator that
            // comes before the duration text.
            String s = Formatter.formatFileSize(context, Long.parseLong(vinylMusicInfo.getFileSize()));
            tvSize.setText(MessageFormat.format("{0}  -  ", s));

            // The duration is read as whole seconds and split into minutes and seconds. For
            // example, 245 gives min 4 and second 5, both passed to the text_song_time format
            // string.
            int durationNum = Integer.parseInt(vinylMusicInfo.getDuration());
            int second = durationNum % 60;
            int min = durationNum / 60;
            String time = String.format(Locale.getDefault(), KwApp.getApp().getString(R.string.text_song_time), min, second);
            tvDuration.setText(time);
        }
    }
}
