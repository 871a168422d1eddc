/*
 * Shows a playlist as RecyclerView rows and marks the row whose song matches the service's current
 * music. That row gets a playing icon, animated while playing or buffering, in place of its
 * number. Each bind stores the row position as the root view's tag, and one shared click listener
 * and one shared long-click listener read it back to report the position to the registered
 * callbacks. The highlight flag picks between two sets of drawables and text colours, and changing
 * the flag or the list rebinds every row.
 */
package cn.zenrevik.kwmusiccar.ui.nowplaying;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.adapter2.BaseRecyclerAdapter;
import app.player5.ServiceHub;
import app.skin.SkinManager;
import app.bitmap.ViewStyler;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.service.PlayProxy;

import java.util.ArrayList;
import java.util.List;

public class NowPlayingAdapter extends BaseRecyclerAdapter {

    // 当前播放的音乐列表
    private List<Music> items = new ArrayList<Music>();

    // 是否使用高亮模式
    private boolean highlightMode = false;

    private Context context;

    /**
     * Used for both plain and long clicks; position is the adapter index recorded when the row was
     * last bound.
     */
    public interface OnSongClickListener {
        void onSongClick(NowPlayingAdapter adapter, int position);
    }

    /**
     * view holder
     */
    public static class SongViewHolder extends ItemViewHolder {
        private TextView rootView;
        private ImageView playingIcon;
        private TextView indexText;
        private TextView titleText;
        private TextView artistText;
        private ImageView badgeIcon;

        public SongViewHolder(View itemView) {
            super(itemView);
            // The casts throw ClassCastException if list_item_music_2 declares other view types
            // for these ids.
            rootView = (TextView) itemView.findViewById(R.id.RL_root);
            playingIcon = (ImageView) itemView.findViewById(R.id.ivPlaying);
            indexText = (TextView) itemView.findViewById(R.id.tv_id);
            titleText = (TextView) itemView.findViewById(R.id.tv_song);
            artistText = (TextView) itemView.findViewById(R.id.tv_singer);
            badgeIcon = (ImageView) itemView.findViewById(R.id.ivVip);
        }

        /**
         * Colours are read from SkinManager on every bind, so a skin change shows once rows are
         * rebound: title, index and root share one colour, the artist gets the other.
         */
        public void applyTheme(boolean highlightMode) {
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(highlightMode ? R.color.black_1 : R.color.black_h3), rootView, indexText, titleText);
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(highlightMode ? R.color.white_25 : R.color.black_h4), artistText);
        }
    }


    public NowPlayingAdapter(Context context, boolean highlightMode) {
        this.context = context;
        this.highlightMode = highlightMode;
    }

    public void setHighlightMode(boolean highlightMode) {
        this.highlightMode = highlightMode;
        notifyDataSetChanged();
    }


    /**
     * A null list becomes an empty list rather than keeping the old rows, and either way every row
     * is rebound.
     */
    public void setMusicList(MusicList musicList) {
        if (musicList == null) {
            this.items = new ArrayList<Music>();
        } else {
            this.items = musicList.toList();
        }
        notifyDataSetChanged();
    }

    public void setOnSongClickListener(OnSongClickListener listener) {
        this.listener = listener;
    }

    private OnSongClickListener listener;

    /**
     * Long-pressing a row reports it here (the now playing page deletes the song).
     */
    public void setOnItemLongClickListener(OnSongClickListener listener) {
        this.longClickListener = listener;
    }

    private OnSongClickListener longClickListener;

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Music getItem(int position) {
        return items.get(position);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);

        // The parent is passed only to resolve layout params; attachToRoot is false because
        // RecyclerView attaches the row itself.
        return new SongViewHolder(inflater.inflate(R.layout.list_item_music_2, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder itemViewHolder, int i) {
        super.onBindViewHolder(itemViewHolder, i);
        SongViewHolder viewHolder = (SongViewHolder) itemViewHolder;
        // Throws IndexOutOfBoundsException if i is outside the list.
        Music music = getItem(i);
        // 如果是当前播放的音乐
        if (music.isSameMusic(ServiceHub.getNetworkInfo().getCurrentMusic())) {
            // 隐藏序号
            viewHolder.indexText.setVisibility(View.GONE);
            // 显示播放图标
            viewHolder.playingIcon.setVisibility(View.VISIBLE);
            // 通过播放状态设置动画播放与否
            PlayProxy.Status playStatus = ServiceHub.getNetworkInfo().getStatus();

            // Buffering animates like playing; any other status shows the static play indicator.
            if (playStatus == PlayProxy.Status.PLAYING || playStatus == PlayProxy.Status.BUFFERING) {
                // 正在播放中
                viewHolder.playingIcon.setImageDrawable(SkinManager.getInstance().getDrawable(highlightMode ? R.drawable.ic_play_bufferring_car : R.drawable.ic_play_bufferring));
                // The cast needs the skin drawable to be an animation list; setOneShot(false)
                // makes it loop instead of stopping on the last frame.
                AnimationDrawable ad = (AnimationDrawable) viewHolder.playingIcon.getDrawable();
                ad.setOneShot(false);
                ad.start();
            } else {
                viewHolder.playingIcon.setImageDrawable(SkinManager.getInstance().getDrawable(highlightMode ? R.drawable.ic_play_indicator_play_car : R.drawable.ic_play_indicator_play));
            }
        } else {
            // 非当前播放的音乐
            // 显示序号
            viewHolder.indexText.setVisibility(View.VISIBLE);
            // Numbers are one-based: position 0 shows "1".
            viewHolder.indexText.setText((i + 1) + "");
            // 隐藏正在播放图标
            viewHolder.playingIcon.setVisibility(View.INVISIBLE);
        }

        // 根据音乐的类型，显示或隐藏标识图标
        if (music.isFree() || music.isLocalMusic() || music.isPurchased()) {
            // The badge is hidden when any one of free, local or purchased holds, and shown only
            // when none does.
            ViewStyler.hideView(viewHolder.badgeIcon);
        } else {
            ViewStyler.showView(viewHolder.badgeIcon);
        }


        // 给每项加上点击事件，并设置tag
        viewHolder.rootView.setTag(i);
        viewHolder.rootView.setOnClickListener(itemClickListener);
        viewHolder.rootView.setOnLongClickListener(itemLongClickListener);

        // 设置音乐信息
        viewHolder.titleText.setText(music.name);
        viewHolder.artistText.setText(music.artist);


        viewHolder.applyTheme(this.highlightMode);
    }


    /**
     * One instance serves all rows; a missing or non-numeric tag leaves position at -1 and the
     * click is dropped.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                int position = -1;
                try {
                    position = Integer.parseInt("" + v.getTag());
                } catch (NumberFormatException e) {
                }
                if (position > -1) {
                    // 通知点击事件
                    listener.onSongClick(NowPlayingAdapter.this, position);
                }
            }
        }
    };

    /**
     * Returns false without a listener so the long press is not consumed; otherwise it is consumed
     * even when the tag can't be parsed.
     */
    private View.OnLongClickListener itemLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (longClickListener == null) {
                return false;
            }
            int position = -1;
            try {
                position = Integer.parseInt("" + v.getTag());
            } catch (NumberFormatException e) {
            }
            if (position > -1) {
                longClickListener.onSongClick(NowPlayingAdapter.this, position);
            }
            return true;
        }
    };

    /**
     * Same as setMusicList, including the null-to-empty rule.
     */
    public void updateMusicList(MusicList latestMusicList) {
        setMusicList(latestMusicList);
    }


}
