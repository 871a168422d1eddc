/*
 * Binds CategoryListInfo entries to cards that show a cover, a name and a play button whose icon
 * marks the single playing position. setItems replaces the backing list and setItemLimit caps how
 * many items appear, because getItemCount returns the smaller of the two. With the default limit
 * of 0, nothing is shown until a limit is set. Play-button taps go to the listener from
 * setOnItemChildClickListener, which must be registered before the first tap. Every cover request
 * reuses one options object built in the constructor.
 */
package cn.zenrevik.kwmusiccar.ui.musiclib;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.quku.CategoryListInfo;
import cn.zenrevik.base.imageloader.GlideRoundTransform;
import cn.zenrevik.base.imageloader.GlideUtils;
import cn.zenrevik.base.imageloader.glide.KwRequestBuilder;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.util.ArrayList;
import java.util.List;

public class MusicLibListAdapter extends BaseKuwoAdapter {
    private List<CategoryListInfo> items = new ArrayList<>();
    private OnItemChildClickListener childClickListener;
    /**
     * Defaults to 0, which hides every row until setItemLimit is called.
     */
    private int itemLimit;
    private KwRequestOptions requestOptions;
    /**
     * -1 means no row shows the pause icon.
     */
    private int playingPosition = -1;
    private final App app = KwApp.getApp();

    /**
     * The placeholder and the error image are the same drawable, so a failed load looks like one
     * still in progress.
     */
    public MusicLibListAdapter() {
        // 封面圆角加载选项
        int cornerRadius = app.getResources().getDimensionPixelOffset(R.dimen.songlist_cover_radius);
        final KwRequestOptions options = GlideUtils.getDefaultOptions();
        options.placeholder(R.drawable.lyric_cover_loading);
        options.error(R.drawable.lyric_cover_loading);
        // Transforms run in order, so the image is centre-cropped first and its corners are
        // rounded afterwards.
        options.transform(new CenterCrop(), new GlideRoundTransform(app, cornerRadius));
        requestOptions = options;
    }

    @Override
    public void onBindViewHolder(BaseKuwoViewHolder h, final int position) {
        super.onBindViewHolder(h, position);
        final BaseQukuViewHolder holder = (BaseQukuViewHolder) h;
        CategoryListInfo listInfo = getItem(position);
        ImageView cover = holder.cover;
        holder.name.setText(listInfo.getName());
        String imgUrl = listInfo.getImageUrl();
        final KwRequestBuilder request = GlideUtils.getRequestManager(KwApp.getApp()).loadString(imgUrl);
        request.applyOptions(requestOptions);
        request.intoView(cover);
        // The icon is reset to play before the check because holders are recycled; otherwise a
        // reused row could keep an old pause icon.
        holder.playButton.setImageResource(R.mipmap.play_icon);
        if (position == playingPosition) {
            holder.playButton.setImageResource(R.mipmap.pause_icon);
        }
        // A new listener is set on each bind and it captures the position of that bind, so the
        // reported position comes from the last time the row was bound.
        holder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                childClickListener.onItemChildClick(MusicLibListAdapter.this, holder.playButton, position);
            }
        });

    }

    /**
     * Rebinds every row so the previous pause icon is cleared; pass -1 to show play on all rows.
     */
    public void setPlayingPosition(int playingPosition) {
        this.playingPosition = playingPosition;
        notifyDataSetChanged();
    }

    @Override
    public CategoryListInfo getItem(int position) {
        return items.get(position);
    }

    @NonNull
    @Override
    public BaseKuwoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseQukuViewHolder(LayoutInflater.from(KwApp.getApp()).inflate(R.layout.item_song_sheet_bg, parent, false));
    }

    @Override
    public int getItemCount() {
        // For example, 12 items with a limit of 8 shows 8 rows.
        return Math.min(items.size(), itemLimit);
    }

    public void setItems(List<CategoryListInfo> items) {
        // Keeps the given list object itself, so later edits to that list appear only after
        // another notify.
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Does not notify, so call it before setItems or refresh the adapter afterwards.
     */
    public void setItemLimit(int itemLimit) {
        this.itemLimit = itemLimit;

    }

    /**
     * The outer adapter reads these private fields directly while binding.
     */
    public static class BaseQukuViewHolder extends BaseKuwoViewHolder {
        private ImageView cover;
        private TextView name;
        private ImageView playButton;

        public BaseQukuViewHolder(View itemView) {
            super(itemView);
            this.cover = itemView.findViewById(R.id.iv_item_cover);
            this.name = itemView.findViewById(R.id.tv_item_name);
            this.playButton = itemView.findViewById(R.id.iv_play);
        }

    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        this.childClickListener = listener;
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(MusicLibListAdapter adapter, View childView, int position);
    }
}
