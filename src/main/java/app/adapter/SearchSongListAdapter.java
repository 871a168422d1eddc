/*
 * Shows song-list cards with a title and a cover loaded from each SongListInfo's image URL. The
 * cover is rounded by a CornerTransform built once in the constructor. Layout follows screen
 * orientation. A width and height from setItemSize are written into the cover and title when a
 * holder is created.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.adapter2.BaseRecyclerAdapter;
import app.image.CornerTransform;
import app.image.GlideCacheUtil;
import app.skin.SkinManager;
import app.ui.facade.UiBridge;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.util.AccessibilityUtil;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 歌单列表 Adapter
 */
public class SearchSongListAdapter extends BaseRecyclerAdapter {
    private List<SongListInfo> items = new ArrayList<>();
    private KwRequestOptions requestOptions;
    private int itemWidth;
    private int itemHeight;
    /**
     * Read once in the constructor and passed to CornerTransform; no view is sized from it.
     */
    private int imageSize;

    /**
     * The fragment must be attached when the adapter is built, because its context supplies both
     * this dimension and the transform.
     */
    public SearchSongListAdapter(Fragment fragment) {
        super(fragment);
        imageSize = fragment.getContext().getResources().getDimensionPixelOffset(2131100507);

        requestOptions = GlideCacheUtil.getDefaultOptions()
                .copy()
                .transform(new CornerTransform(fragment.getContext(), imageSize));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        SearchSongHolder itemHolder = (SearchSongHolder) holder;
        SongListInfo item = getItem(position);

        if (SkinManager.getInstance().isDeepMode()) {
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.kwc0028_color), itemHolder.titleText);
        } else {
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.kwc0029_color), itemHolder.titleText);
        }

        itemHolder.titleText.setText(item.getName());
        AccessibilityUtil.setDescription(itemHolder.itemView, item.getName());
        AccessibilityUtil.setDefaultImportance(itemHolder.titleText);

        AccessibilityUtil.log("SearchSongListAdapter", item.getName());

        // Every cover request applies the same requestOptions instance built in the constructor.
        String imgUrl = item.getImageUrl();
        GlideCacheUtil.getFragmentManager(fragment).loadUrl(imgUrl)
                .apply(this.requestOptions)
                .into(itemHolder.coverImage);
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Portrait and landscape inflate different layouts.
        int layoutId = ScreenUtils.isPortraitMode() ? R.layout.item_singer_song_list_local : R.layout.item_search_song_list;
        View itemView = LayoutInflater.from(KwApp.getInstance()).inflate(layoutId, parent, false);

        // Sizes apply only when both are non-zero, and only to views created after setItemSize;
        // holders already created keep the size they were given.
        if (itemWidth != 0 && itemHeight != 0) {
            // 方屏设置 padding 为0
            if (UiBridge.impl.isSquareScreen()) {
                // On square screens the item padding is cleared, so the card takes exactly the set
                // width.
                itemView.setPadding(0, 0, 0, 0);
            }
            // 设置封面宽高
            View card = itemView.findViewById(R.id.coverImage);
            // Both layouts need coverImage and titleText, since they are used here without a null
            // check. The cover gets width and height, the title width only, so it spans the cover.
            ViewGroup.LayoutParams cardParams = card.getLayoutParams();
            if (cardParams != null) {
                cardParams.width = itemWidth;
                cardParams.height = itemHeight;
                card.setLayoutParams(cardParams);
            }

            View title = itemView.findViewById(R.id.titleText);
            ViewGroup.LayoutParams titleParams = title.getLayoutParams();
            if (titleParams != null) {
                titleParams.width = itemWidth;
                title.setLayoutParams(titleParams);
            }
        }

        return new SearchSongHolder(itemView);
    }

    /**
     * Keeps the caller's list object rather than a copy.
     */
    public void setItems(List<SongListInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Stores the size for later onCreateViewHolder calls and rebinds all rows.
     */
    public void setItemSize(int itemWidth, int itemHeight) {
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        notifyDataSetChanged();
    }

    @Override
    public SongListInfo getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class SearchSongHolder extends ItemViewHolder {
        private TextView titleText;
        private ImageView coverImage;

        public SearchSongHolder(View contentView) {
            super(contentView);
            this.titleText = contentView.findViewById(R.id.titleText);
            this.coverImage = contentView.findViewById(R.id.coverImage);
        }
    }
}
