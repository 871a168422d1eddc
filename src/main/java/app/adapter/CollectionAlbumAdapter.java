/*
 * Shows saved albums as covers with names, using a fixed cover size once one is set through
 * setItemSize. setAlbums supplies the list, and both setters redraw all rows. Each bind hides the
 * banner view, shows the name and cover, sets the name color from the skin, and loads the cover
 * through Glide with rounded corners.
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
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.util.AccessibilityUtil;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.commercialization.BannerRecyclerView;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;

import java.util.ArrayList;
import java.util.List;

public class CollectionAlbumAdapter extends BaseRecyclerAdapter {

    private KwRequestOptions imageOptions;
    /**
     * Starts empty so the count is zero before setAlbums; after that it holds the caller's list
     * itself.
     */
    private List<AlbumInfo> albums = new ArrayList<>();
    private int itemWidth;
    private int itemHeight;

    public CollectionAlbumAdapter(Fragment fragment) {
        super(fragment);
        int radius = fragment.getContext().getResources().getDimensionPixelOffset(R.dimen.kwds_44px);
        // Options are built once and locked, so every bind shares the same corner rounding.
        imageOptions = GlideCacheUtil.getDefaultOptions().lock().addTransformation(new CornerTransform(fragment.getContext(), radius));
    }

    /**
     * Visibility is set on every bind because holders are recycled, so a holder always ends up
     * showing cover and name with the banner hidden.
     */
    private void bindAlbum(AlbumViewHolder holder, final int position) {
        holder.bannerView.setVisibility(View.GONE);
        holder.nameView.setVisibility(View.VISIBLE);
        holder.coverView.setVisibility(View.VISIBLE);
        // White text in deep skin mode and black otherwise.
        if (SkinManager.getInstance().isDeepMode()){
            ViewBatchUtils.applyTextColor(SkinManager.getInstance().getColor(R.color.kwds_white_n), holder.nameView);
        } else {
            ViewBatchUtils.applyTextColor(SkinManager.getInstance().getColor(R.color.kwds_black_n), holder.nameView);
        }
        BaseQukuItem item = getItem(position);
        holder.nameView.setText(item.getName());
        // The name also serves as the row's spoken description.
        AccessibilityUtil.setItemDescription(holder.itemView, item.getName());
        AccessibilityUtil.logItem("MyCollectionAlbumAdapter", item.getName());
        String cover =   item.getCover();
        GlideCacheUtil.getFragmentManager(this.fragment).loadUrl(cover).apply(imageOptions).into(holder.coverView);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        bindAlbum((AlbumViewHolder) holder, position);
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(KwApp.getInstance()).inflate(R.layout.favorette_item1, parent, false);
        // Both sizes must be non-zero; setItemSize(200, 0) leaves the layout's own cover size.
        if (this.itemWidth != 0 && this.itemHeight != 0) {
            View coverView = view.findViewById(R.id.item_artist_coverView);
            ViewGroup.LayoutParams params = coverView.getLayoutParams();
            if (params != null) {
                params.width = itemWidth;
                params.height = itemHeight;
                coverView.setLayoutParams(params);
            }
        }
        return new AlbumViewHolder(view);
    }

    public void setAlbums(List<AlbumInfo> albums) {
        this.albums = albums;
        notifyDataSetChanged();
    }


    public static class AlbumViewHolder extends BaseRecyclerAdapter.ItemViewHolder {
        private ImageView coverView;
        private TextView nameView;
        private BannerRecyclerView bannerView;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.album_item_name_textView);
            coverView = itemView.findViewById(R.id.item_artist_coverView);
            // Banner view that bindAlbum always hides.
            bannerView = itemView.findViewById(R.id.album_banner_view);
        }
    }

    public void setItemSize(int width, int height) {
        this.itemWidth = width;
        this.itemHeight = height;
        // Rows are rebound, but the size is applied only in onCreateViewHolder, so holders created
        // earlier keep their size.
        notifyDataSetChanged();
    }


    @Override
    public AlbumInfo getItem(int position) {
        return this.albums.get(position);
    }

    @Override
    public int getItemCount() {
        return this.albums.size();
    }
}
