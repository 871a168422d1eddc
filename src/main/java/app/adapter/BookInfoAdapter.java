/*
 * Shows books as rounded cover images with names. The fragment supplies the book list through
 * setBooks and can fix the cover size through setItemSize. Each bind sets the name's color from
 * the current skin, fills accessibility text and loads the cover through Glide with rounded-corner
 * options built once in the constructor.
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
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.util.AccessibilityUtil;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;

import java.util.ArrayList;
import java.util.List;

public class BookInfoAdapter extends BaseRecyclerAdapter {

    private KwRequestOptions imageOptions;
    private List<BookBean> books = new ArrayList<>();
    /**
     * Both are zero by default; a fixed cover size is applied only when both are non-zero.
     */
    private int itemWidth;
    private int itemHeight;

    public BookInfoAdapter(Fragment fragment) {
        super(fragment);
        int radius = fragment.requireContext().getResources().getDimensionPixelOffset(R.dimen.kwds_44px);
        // Unlike the billboard lists, these options do not center-crop; they only round the
        // corners, and they are locked so every bind shares them.
        imageOptions = GlideCacheUtil.getDefaultOptions().lock().addTransformation(new CornerTransform(fragment.requireContext(), radius));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        BookViewHolder holderTemp = (BookViewHolder) holder;
        BookBean item = getItem(position);
        // White text in deep skin mode and black otherwise, checked on every bind.
        if (SkinManager.getInstance().isDeepMode()){
            ViewBatchUtils.applyTextColor(SkinManager.getInstance().getColor(R.color.kwds_white_n), holderTemp.nameView);
        } else {
            ViewBatchUtils.applyTextColor(SkinManager.getInstance().getColor(R.color.kwds_black_n), holderTemp.nameView);
        }
        holderTemp.nameView.setText(item.mName);
        // The row's spoken description is the book name.
        AccessibilityUtil.setItemDescription(holderTemp.itemView, item.mName);
        AccessibilityUtil.configureTextView(holderTemp.nameView);
        AccessibilityUtil.logItem("BookInfoAdapter", item.mName);
        String cover = item.mImgUrl;
        GlideCacheUtil.getFragmentManager(this.fragment).loadUrl(cover).apply(imageOptions).into(holderTemp.coverView);

    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(KwApp.getInstance()).inflate(R.layout.favorette_item1, parent, false);
        // Cover size is fixed only at creation time: after setItemSize(240, 240) new holders get a
        // 240 by 240 px cover, while a zero in either value keeps the layout's own size.
        if (this.itemWidth != 0 && this.itemHeight != 0) {
            View coverView = view.findViewById(R.id.item_artist_coverView);
            ViewGroup.LayoutParams params = coverView.getLayoutParams();
            if (params != null) {
                params.width = itemWidth;
                params.height = itemHeight;
                coverView.setLayoutParams(params);
            }
        }
        return new BookViewHolder(view);
    }

    public static class BookViewHolder extends BaseRecyclerAdapter.ItemViewHolder {
        private ImageView coverView;
        private TextView nameView;

        public BookViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.album_item_name_textView);
            coverView = itemView.findViewById(R.id.item_artist_coverView);
        }
    }

    public void setBooks(List<BookBean> books) {
        // Keeps the caller's list itself; the list must not be null, since getItemCount reads its
        // size.
        this.books = books;
        notifyDataSetChanged();
    }

    public void setItemSize(int width, int height) {
        this.itemWidth = width;
        this.itemHeight = height;
        // Rebinds all rows, but holders that already exist keep their old cover size.
        notifyDataSetChanged();
    }


    @Override
    public BookBean getItem(int position) {
        return this.books.get(position);
    }

    @Override
    public int getItemCount() {
        return this.books.size();
    }
}
