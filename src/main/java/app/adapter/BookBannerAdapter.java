/*
 * Shows a list of books as tiles, each with a rounded-corner cover image loaded through Glide and
 * a title under it. A caller first sets the list with setBooks and can set a fixed tile size with
 * setItemSize. onCreateViewHolder picks a layout by screen orientation and applies that size to
 * the cover and title views. onBindViewHolder then fills the title, colours it for the current
 * skin mode and loads the cover with request options built once in the constructor.
 */
package app.adapter;

import android.content.Context;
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
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.commercialization.BannerRecyclerView;
import app.skin.SkinManager;
import app.ui.facade.UiBridge;

import java.util.ArrayList;
import java.util.List;

public class BookBannerAdapter extends BaseRecyclerAdapter {
    private List<BookBean> books = new ArrayList<>();
    private int itemHeight;
    private int itemWidth;
    private KwRequestOptions requestOptions;

    public BookBannerAdapter(Fragment fragment, Context context) {
        super(fragment);
        // The corner radius is read from a dimension resource once. Every cover load shares the
        // same options object, so all tiles get the same rounded corners.
        int radius = context.getResources().getDimensionPixelOffset(2131100507);
        requestOptions = GlideCacheUtil.getDefaultOptions().lock()
                .addTransformation(new CornerTransform(context, radius));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        BookBannerViewHolder viewHolder = (BookBannerViewHolder) holder;
        // The banner view is hidden and the title and cover are shown on every bind. A recycled
        // holder therefore always ends in the same state, whatever it showed before.
        viewHolder.bannerView.setVisibility(View.GONE);
        viewHolder.title.setVisibility(View.VISIBLE);
        viewHolder.cover.setVisibility(View.VISIBLE);
        // The title colour is looked up on each bind rather than stored. A skin-mode change takes
        // effect the next time the rows are rebound.
        if (SkinManager.getInstance().isDeepMode()) {
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(2131034229), viewHolder.title);
        } else {
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(2131034580), viewHolder.title);
        }
        // getItem reads the list directly, so the position must be within the list set by
        // setBooks.
        BookBean book = getItem(position);
        viewHolder.title.setText(book.mName);
        String url = book.mImgUrl;
        GlideCacheUtil.getContextManager(viewHolder.cover.getContext()).loadUrl(url).apply(requestOptions).into(viewHolder.cover);
    }


    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout is chosen from the orientation at the moment the holder is created. Holders
        // created earlier keep their layout.
        int layoutResId = ScreenUtils.isPortraitMode() ? 2131427559 : 2131427558;
        View v1 = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        // Sizing applies only when both dimensions are nonzero, so until setItemSize is called
        // with real values, the sizes in the layout XML are kept. The sizes are written only here
        // at creation; onBindViewHolder never touches them.
        if (itemWidth != 0 && itemHeight != 0) {
            // In full-width theme mode the padding of the root view is removed, so the cover fills
            // the whole tile width.
            if (UiBridge.AppThemeSettings.isFullWidth()) {
                v1.setPadding(0, 0, 0, 0);
            }
            View cover = v1.findViewById(2131231101);
            ViewGroup.LayoutParams params = cover.getLayoutParams();
            if (params != null) {
                params.width = itemWidth;
                params.height = itemHeight;
                cover.setLayoutParams(params);
            }

            // Only the title width is forced to the item width, so the title lines up under the
            // cover while keeping its own height.
            View title = v1.findViewById(2131231820);
            ViewGroup.LayoutParams titleParams = title.getLayoutParams();
            if (titleParams != null) {
                titleParams.width = itemWidth;
                title.setLayoutParams(titleParams);
            }

        }
        return new BookBannerViewHolder(v1);
    }

    /**
     * The given list is stored as is rather than copied, and every row is then rebound.
     */
    public void setBooks(List<BookBean> books) {
        this.books = books;
        notifyDataSetChanged();
    }

    /**
     * Stores the tile size used by later onCreateViewHolder calls and rebinds all rows.
     */
    public void setItemSize(int width, int height) {
        this.itemWidth = width;
        this.itemHeight = height;
        notifyDataSetChanged();
    }

    @Override
    public BookBean getItem(int position) {
        return books.get(position);
    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    /**
     * Looks up its three child views once at construction, so binding does no view searches. The
     * banner view is held only so that binding can hide it.
     */
    public static class BookBannerViewHolder extends BaseRecyclerAdapter.ItemViewHolder {
        private ImageView cover;
        private TextView title;
        private BannerRecyclerView bannerView;

        public BookBannerViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(2131231820);
            cover = (ImageView) itemView.findViewById(2131231101);
            bannerView = (BannerRecyclerView) itemView.findViewById(2131231676);
        }
    }

}
