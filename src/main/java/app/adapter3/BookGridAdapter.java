/*
 * Shows a list of BookBean items as grid cells, each with a cover image and a title. A caller
 * supplies the list through setBooks and may fix the cell size with setItemSize.
 * onCreateViewHolder applies that size to each new cell, and onBindViewHolder fills in the title,
 * the accessibility text, the skin colour and the cover. Every cover load shares one set of
 * request options built in the constructor.
 */
package app.adapter3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.base.util.AccessibilityUtil;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;

import app.adapter2.BaseRecyclerAdapter;
import app.image.GlideCacheUtil;
import app.log.LogManager;
import app.skin.SkinManager;
import app.ui.facade.UiBridge.AppThemeSettings;

import java.util.ArrayList;
import java.util.List;

public class BookGridAdapter extends BaseRecyclerAdapter {

    private static final String TAG = "h";
    /**
     * Starts empty, so getItemCount returns 0 until setBooks is called.
     */
    private List<BookBean> books = new ArrayList<>();
    private KwRequestOptions options;
    /**
     * Zero means the layout keeps its own size; onCreateViewHolder overrides it only when both
     * values are non-zero.
     */
    private int itemWidth, itemHeight;

    public BookGridAdapter(Fragment fragment) {
        super(fragment);
        int h_radius = KwApp.getInstance().getResources().getDimensionPixelOffset(R.dimen.x4);
        // Built once and reused by every bind: the default placeholder and error images, plus a
        // transform configured with the x4 dimension as its radius.
        options = GlideCacheUtil.getDefaultOptions().defaultPlaceholder().defaultError().transform(AppThemeSettings.create().radius(h_radius));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        BookHolder itemHolder = (BookHolder) holder;

        BookBean bookBean = getItem(position);

        ImageView imgView = itemHolder.cover;

        itemHolder.title.setText(bookBean.mName);

        //无障碍
        AccessibilityUtil.setContentDescription(itemHolder.itemView, bookBean.mName);
        // The whole row carries the book name as its content description, while the title view is
        // passed to disableAccessibility.
        AccessibilityUtil.disableAccessibility(itemHolder.title);
        AccessibilityUtil.log(TAG, bookBean.mName);

        // Deep mode colours the title with font_color and any other skin uses font_color_main. The
        // colour is set on every bind so that a reused holder takes the current skin.
        if (SkinManager.getInstance().isDeepMode()) {
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.font_color), itemHolder.title);
        } else {
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.font_color_main), itemHolder.title);
        }

        String imgUrl = bookBean.mImgUrl;
        // The cover loads through the loader obtained for this adapter's fragment and is drawn
        // into the holder's cover view.
        GlideCacheUtil.getFragmentManager(fragment)
                .loadUrl(imgUrl)
                .apply(options)
                .into(imgView);
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View inflate = LayoutInflater.from(KwApp.getInstance()).inflate(R.layout.book_grid_item_big, parent, false);
        // For example, setItemSize(200, 280) gives the root a width of 200 px and the cover
        // 200×280 px, while the root height stays as the layout defines it.
        if (itemWidth != 0 && itemHeight != 0) {
            ViewGroup.LayoutParams layoutParams = inflate.getLayoutParams();
            // Null params are skipped rather than replaced with new ones.
            if (layoutParams != null) {
                layoutParams.width = itemWidth;
                inflate.setLayoutParams(layoutParams);
            }
            View cover = inflate.findViewById(R.id.iv_cover);
            ViewGroup.LayoutParams layoutParams1 = cover.getLayoutParams();
            if (layoutParams1 != null) {
                layoutParams1.width = itemWidth;
                layoutParams1.height = itemHeight;
                cover.setLayoutParams(layoutParams1);
            }
        }
        return new BookHolder(inflate);
    }

    public void setBooks(List<BookBean> books) {
        // The list is kept by reference, not copied, and a null list throws at the size log below.
        this.books = books;
        LogManager.debug(TAG, "setData " + books.size());
        notifyDataSetChanged();
    }

    public void setItemSize(int width, int height) {
        // These values are read only in onCreateViewHolder, so they shape cells created after this
        // call.
        this.itemWidth = width;
        this.itemHeight = height;
        notifyDataSetChanged();
    }

    @Override
    public BookBean getItem(int position) {
        // Throws IndexOutOfBoundsException for any position outside the current list.
        return books.get(position);
    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    public static class BookHolder extends ItemViewHolder {

        private ImageView cover;
        private TextView title;

        public BookHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.iv_cover);
            title = itemView.findViewById(R.id.tv_title);
        }
    }
}
