/*
 * Shows book rows in a RecyclerView. setBooks replaces the held list and redraws everything, and
 * onBindViewHolder fills each row's title, subtitle, cover, counts and favorite button from the
 * BookBean at that position. Text colors follow the skin's deep-mode flag on every bind. Covers
 * load through Glide with one rounded-corner option object built in the constructor. Favorite taps
 * go to the registered OnFavoriteListener as row positions, and setFavorite then updates the bean
 * and redraws only that row.
 */
package app.adapter3;

import android.annotation.SuppressLint;
import android.text.TextUtils;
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
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.uilib.IconFontTextView;
import cn.zenrevik.base.util.AccessibilityUtil;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;

import java.util.ArrayList;
import java.util.List;

public class BookListAdapter extends BaseRecyclerAdapter {
    private List<BookBean> books = new ArrayList<>();
    private OnFavoriteListener favoriteListener;
    private boolean hasFavorite = false;
    /**
     * Built once in the constructor and applied on every bind, so binds do not create a new corner
     * transform each time.
     */
    private KwRequestOptions imageOptions;

    public BookListAdapter(Fragment fragment) {
        super(fragment);
        // Corner radius in pixels, read from a dimension resource so it follows screen density.
        int radius = KwApp.getInstance().getResources().getDimensionPixelOffset(R.dimen.ui_space_11);
        imageOptions = GlideCacheUtil.getDefaultOptions().options().transform(new CornerTransform(fragment.getContext(), radius));
    }

    /**
     * Divides by 10000 and formats one decimal with a %.1f pattern before the 万 suffix; for
     * example 123456 becomes 12.3456 before formatting, shown as 12.3万.
     */
    private String formatCount(long num) {
        return StringUtils.format("%.1f", num / 10000f) + "万";
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setBooks(List<BookBean> books) {
        // Entries are copied into the adapter's own list, so later changes to the caller's list
        // reach the rows only through another setBooks call.
        this.books.clear();
        this.books.addAll(books);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        BookViewHolder bookViewHolder = (BookViewHolder) holder;
        // getItem reads books directly, so position must lie within the current list size.
        BookBean bookBean = getItem(position);
        ImageView coverView = bookViewHolder.coverView;
        bookViewHolder.titleView.setText(bookBean.mName);
        AccessibilityUtil.setContentDescription(bookViewHolder.itemView, bookBean.mName);
        AccessibilityUtil.applyAccessibility(bookViewHolder.titleView);
        AccessibilityUtil.registerItemText("SimilarBookAdapter",bookBean.mName);
        // Colors are reapplied on each bind rather than only at creation, because a recycled
        // holder may have been drawn under the other skin mode.
        if (SkinManager.getInstance().isDeepMode()) {
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.white_50),bookViewHolder.titleView);
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.white_40),
                    bookViewHolder.favIcon, bookViewHolder.countView, bookViewHolder.playCountView,
                    bookViewHolder.subtitleView, bookViewHolder.moreIcon, bookViewHolder.favCountView);
        } else {
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.black_60),bookViewHolder.titleView);
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.black_70),
                    bookViewHolder.favIcon, bookViewHolder.countView, bookViewHolder.playCountView,
                    bookViewHolder.subtitleView, bookViewHolder.moreIcon, bookViewHolder.favCountView);
        }

        String covUrl = bookBean.mImgUrl;

        GlideCacheUtil.getFragmentManager(fragment)
                .loadUrl(covUrl)
                .apply(imageOptions)
                .into(coverView);

        // Both branches set visibility, so a recycled row that showed a subtitle hides it when
        // this book has none.
        if (!TextUtils.isEmpty(bookBean.mTitle)) {
            bookViewHolder.subtitleView.setVisibility(View.VISIBLE);
            bookViewHolder.subtitleView.setText(bookBean.mTitle);
        } else {
            bookViewHolder.subtitleView.setVisibility(View.GONE);
        }
        // Counts under 10000 show as the plain number; larger ones go through formatCount, so
        // 25000 favorites reads 2.5万个收藏.
        if (bookBean.favcnt < 10000) {
            bookViewHolder.favCountView.setText(bookBean.favcnt + "个收藏");
        } else {
            bookViewHolder.favCountView.setText(formatCount(bookBean.favcnt) + "个收藏");
        }
        // Unlike the favorite count, the play count always uses the ten-thousand form, so 8000
        // plays shows 0.8万.
        bookViewHolder.playCountView.setText(formatCount(bookBean.mPlayCount));
        bookViewHolder.countView.setText(bookBean.mCount + "集");

        // A fresh listener is set on every bind and reports the position captured when the row was
        // bound.
        bookViewHolder.favButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                favoriteListener.onFavoriteClick(position);
            }
        });

        // A collected book gets the collected label in a fixed white shade whatever the skin;
        // otherwise the collect label takes the deep or light skin color.
        if (bookBean.isFavorite) {
            bookViewHolder.favButton.setText(KwApp.getInstance().getResources().getString(R.string.localmusic_collected));
            bookViewHolder.favButton.setTextColor(KwApp.getInstance().getResources().getColor(R.color.white_70));
        } else {
            bookViewHolder.favButton.setText(KwApp.getInstance().getResources().getString(R.string.localmusic_collect));
            if (SkinManager.getInstance().isDeepMode()) {
                ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.white_50),bookViewHolder.favButton);
            }else {
                ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.black_60),bookViewHolder.favButton);
            }
        }
    }

    /**
     * Writes the flag into the bean held in books and rebinds only that row, which switches the
     * button's label and color.
     */
    public void setFavorite(int position, boolean favorite) {
        if (favorite) {
            getItem(position).isFavorite = true;
        } else {
            getItem(position).isFavorite = false;
        }
        notifyItemChanged(position);
    }

    @Override
    public BookBean getItem(int position) {
        return books.get(position);
    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the application context; parent is passed only for layout params, with
        // attachToRoot false.
        return new BookViewHolder(LayoutInflater.from(KwApp.getInstance()).inflate(R.layout.list_item_book, parent, false));
    }

    public void setOnFavoriteListener(OnFavoriteListener favoriteListener) {
        this.favoriteListener = favoriteListener;
    }

    /**
     * Receives the adapter position of the tapped favorite button; the click handler calls it with
     * no check, so it must be set before rows can be tapped.
     */
    public interface OnFavoriteListener {
        void onFavoriteClick(int position);
    }

    /**
     * Looks up each row view once at creation so every bind reuses the same references.
     */
    public static class BookViewHolder extends ItemViewHolder {
        private ImageView coverView;
        private TextView titleView;
        private TextView playCountView;
        private TextView countView;
        private TextView subtitleView;
        private IconFontTextView favIcon;
        private TextView favButton, favCountView;
        private IconFontTextView moreIcon;

        public BookViewHolder(@NonNull View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.ll_item_book_cover);
            titleView = itemView.findViewById(R.id.ll_item_book_title);
            playCountView = itemView.findViewById(R.id.ll_item_chapter_play_count);
            countView = itemView.findViewById(R.id.ll_item_book_count);
            subtitleView = itemView.findViewById(R.id.ll_item_book_subtitle);
            favIcon = itemView.findViewById(R.id.ll_item_book_fav_icon);
            favButton = itemView.findViewById(R.id.ll_item_book_fav);
            favCountView = itemView.findViewById(R.id.ll_item_book_fav_count);
            moreIcon = itemView.findViewById(R.id.ll_item_book_more);
        }
    }
}
