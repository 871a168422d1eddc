/*
 * Shows billboard covers with a play or pause button on each. The adapter tracks a single selected
 * position, and only that row's button shows pause. Taps on a button are forwarded to the
 * OnItemChildClickListener together with the row's position. setBillboards copies the given
 * entries into the adapter's own list, so later changes to the caller's list do not affect it.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.base.imageloader.GlideRoundTransform;
import cn.zenrevik.base.imageloader.GlideUtils;
import cn.zenrevik.base.imageloader.glide.KwRequestBuilder;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Billboard covers with rounded corners and a play/pause button. The count is capped by maxCount,
 * which starts at the constructor argument and can be changed with setMaxCount.
 */
public class BillBoardAdapter extends BaseKuwoAdapter {
    private final App app;
    private List<BillboardInfo> billboards = new ArrayList<>();
    private KwRequestOptions requestOptions;
    private int maxCount;
    private OnItemChildClickListener listener;
    /**
     * -1 means no row is selected, so every button shows the play icon.
     */
    private int selectedPosition = -1;

    public BillBoardAdapter(int count) {
        maxCount = count;
        app = KwApp.getApp();
        // The corner radius comes from the songlist_cover_radius dimension in pixels and is baked
        // into the shared round transform.
        int radius = app.getResources().getDimensionPixelOffset(R.dimen.songlist_cover_radius);
        KwRequestOptions options = GlideUtils.defaultOptions();
        options.placeholder(R.drawable.lyric_cover_loading);
        options.error(R.drawable.lyric_cover_loading);
        options.transform(new GlideRoundTransform(app, radius));
        requestOptions = options;
    }

    @Override
    public void onBindViewHolder(BaseKuwoViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        final BaseQukuViewHolder itemHolder = (BaseQukuViewHolder) holder;
        BillboardInfo item = getItem(position);
        ImageView multiPartView = itemHolder.coverView;
        itemHolder.nameView.setText(item.getName());
        // The name is bound and then hidden, so only the cover and button are visible.
        itemHolder.nameView.setVisibility(View.GONE);
        String url = item.getImageUrl();
        KwRequestBuilder requestBuilder =
                GlideUtils.with(KwApp.getApp())
                        .loadString(url);
        requestBuilder.applyOptions(requestOptions);
        requestBuilder.intoView(multiPartView)
        ;
        // The icon is reset to play before the check because holders are recycled. Without the
        // reset, a row that earlier showed pause would keep it.
        itemHolder.playView.setImageResource(R.mipmap.play_icon);
        if (position == selectedPosition) {
            itemHolder.playView.setImageResource(R.mipmap.pause_icon);
        }
        itemHolder.playView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the position captured at this bind. A listener must be set before any
                // button is tapped, because it is called without a null check.
                listener.onItemChildClick(BillBoardAdapter.this, itemHolder.playView, position);
            }
        });
    }

    /**
     * Rebinds every row so the old selection falls back to play and the new one shows pause.
     * Passing -1 clears the selection.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public BillboardInfo getItem(int i) {
        return billboards.get(i);
    }

    @NonNull
    @Override
    public BaseKuwoAdapter.BaseKuwoViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new BaseQukuViewHolder(LayoutInflater.from(KwApp.getApp())
                .inflate(R.layout.item_song_sheet_bg, viewGroup, false));
    }

    @Override
    public int getItemCount() {
        // For example, 10 billboards with maxCount 6 give 6 rows, and 4 billboards give 4.
        return Math.min(billboards.size(), maxCount);
    }

    public void setBillboards(List<BillboardInfo> billboardInfoList) {
        // The list is cleared and refilled rather than replaced, so the adapter keeps its own list
        // instance. The argument must not be null.
        billboards.clear();
        billboards.addAll(billboardInfoList);
        notifyDataSetChanged();
    }

    /**
     * Does not notify. The new cap shows on the next data change or notify.
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BillBoardAdapter adapter, View view, int position);
    }

    public static class BaseQukuViewHolder extends BaseKuwoAdapter.BaseKuwoViewHolder {

        private ImageView coverView;
        private TextView nameView;
        private ImageView playView;

        public BaseQukuViewHolder(View v) {
            super(v);
            coverView = v.findViewById(R.id.iv_item_cover);
            nameView = v.findViewById(R.id.tv_item_name);
            playView = v.findViewById(R.id.iv_play);
        }
    }

}
