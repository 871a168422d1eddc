/*
 * Lists books with a cover, a title and a play action icon, and reports the book id to a listener
 * when the icon is tapped. The listener and context come in through the constructor, and setBooks
 * supplies the list, which may be null to show nothing. Binding loads covers through Glide with
 * rounded corners and colors the title and icon from the current skin.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.adapter2.BaseRecyclerAdapter;
import app.image.CornerTransform;
import app.image.GlideCacheUtil;
import app.skin.SkinManager;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.uilib.IconFontTextView;
import cn.zenrevik.base.util.AccessibilityUtil;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.kwmusiccar.R;

import java.util.List;

public class BookListAdapter extends BaseRecyclerAdapter {

    /**
     * Null until setBooks is called; getItem and getItemCount treat null as an empty list.
     */
    private List<BookBean> books = null;
    /**
     * Context used for the corner radius and for inflating rows.
     */
    private Context context;
    private KwRequestOptions imageOptions;
    private BookClickListener clickListener4;

    public BookListAdapter(
      Fragment fragment, Context context, BookClickListener listener) {
        super(fragment);
        this.clickListener4 = listener;
        this.context = context;
        // Corner radius in pixels, read from a dimension of the given context.
        int radius = context.getResources().getDimensionPixelOffset(2131101221);
        imageOptions = GlideCacheUtil.getDefaultOptions()
                .lock()
                .addTransformation(new CornerTransform(context, radius));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        final BookBean book = getItem(position);
        // Covers the null book list, for which getItem returns null.
        if (book == null) {
            return;
        }
        BookItemViewHolder bookItemViewHolder = null;
        // A holder of any other type is skipped without drawing.
        if (holder instanceof BookItemViewHolder) {
            bookItemViewHolder = (BookItemViewHolder) holder;
        }
        if (bookItemViewHolder == null) {
            return;
        }
        bookItemViewHolder.titleView.setText(book.mName);
        GlideCacheUtil.getFragmentManager(this.fragment).loadUrl(book.mImgUrl).apply(imageOptions).into(bookItemViewHolder.coverView);
        // Title and icon share one color, white in deep skin mode and black otherwise.
        if (SkinManager.getInstance().isDeepMode()){
            ViewBatchUtils.applyTextColor(SkinManager.getInstance().getColor(R.color.kwds_white_n), bookItemViewHolder.titleView, bookItemViewHolder.actionIcon);
        } else {
            ViewBatchUtils.applyTextColor(SkinManager.getInstance().getColor(R.color.kwds_black_n), bookItemViewHolder.titleView, bookItemViewHolder.actionIcon);
        }
        // The book is captured at bind time, and the listener gets its id rather than the row
        // position.
        bookItemViewHolder.actionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener4.onBookClick(book.mBookId);
            }
        });

        // The icon is announced as play.
        AccessibilityUtil.setDescriptionRes(bookItemViewHolder.actionIcon, R.string.kwds_play);
    }

    public static class BookItemViewHolder extends ItemViewHolder {
        private IconFontTextView actionIcon;
        private ImageView coverView;
        private TextView titleView;

        public BookItemViewHolder(View itemView) {
            super(itemView);
            this.actionIcon = itemView.findViewById(R.id.rank_action_button);
            this.coverView = itemView.findViewById(R.id.item_artist_coverView);
            this.titleView = itemView.findViewById(R.id.album_item_name_textView);
        }
    }

    public interface BookClickListener {
        void onBookClick(long bookId);
    }

    @Override
    public BookBean getItem(int position) {
        if (this.books == null) {
            return null;
        }

        return books.get(position);
    }

    @Override
    public int getItemCount() {
        if (this.books == null) {
            return 0;
        }
        return books.size();
    }

    @Override
    public BaseRecyclerAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layout = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LayoutInflater inflater = LayoutInflater.from(this.context);
        // Every row uses the same layout, whatever the view type.
        View view = inflater.inflate(R.layout.home_page_billboard_item1_p, parent, false);
        return new BookItemViewHolder(view);

    }

    public void setBooks(List<BookBean> result) {
        // Replaces the list reference and redraws; passing null empties the list.
        this.books = result;
        this.notifyDataSetChanged();
    }
}
