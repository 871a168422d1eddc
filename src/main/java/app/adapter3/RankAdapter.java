/*
 * Shows a ranked list of BookBean items, each with a cover, title, optional subtitle, rank marker,
 * play count and count. setBooks swaps in a new list and rebinds. onBindViewHolder fills each row,
 * showing a badge image for the first three positions and a printed number after that. Covers load
 * with one set of request options built in the constructor, and text colours follow the current
 * skin.
 */
package app.adapter3;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.uilib.IconFontTextView;
import cn.zenrevik.base.util.StringUtils;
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

public class RankAdapter extends BaseRecyclerAdapter {
    private static final String TAG = "f";
    /**
     * Starts empty, so nothing is shown before setBooks is called.
     */
    private List<BookBean> books = new ArrayList<>();
    /**
     * Built once in the constructor and shared by every cover load: placeholder and error images,
     * plus a transform with the x4 dimension as its radius.
     */
    private KwRequestOptions options;

    public RankAdapter(Fragment fragment) {
        super(fragment);
        int h_radius = KwApp.getInstance().getResources().getDimensionPixelOffset(R.dimen.x4);
        options = GlideCacheUtil.getDefaultOptions().defaultPlaceholder().defaultError().transform(AppThemeSettings.create().radius(h_radius));
    }

    /**
     * Divides by 10000 as a float and formats the result to one decimal before the unit suffix.
     * For example, 123456 becomes 12.3456, which is printed as "12.3".
     */
    private String toPlayCount(long playcount) {
        float number = playcount / 10000f;
        String formatted = StringUtils.format("%.1f", number);
        return formatted + "万";
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        RankHolder itemHolder = (RankHolder) holder;

        BookBean bookBean = getItem(position);

        ImageView imgView = itemHolder.cover;

        itemHolder.title.setText(bookBean.mName);

        // The title and rank number take the skin's main colour, while the icon, both counts and
        // the subtitle take its alpha_30 variant. Both colours are set again on every bind.
        if (SkinManager.getInstance().isDeepMode()) {
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.font_color), itemHolder.title, itemHolder.rankNumber);
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.font_color_alpha_30), itemHolder.icon, itemHolder.countText, itemHolder.playCount, itemHolder.subtitle);
        } else {
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.font_color_main), itemHolder.title, itemHolder.rankNumber);
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.font_color_main_alpha_30), itemHolder.icon, itemHolder.countText, itemHolder.playCount, itemHolder.subtitle);
        }
        String imgUrl = bookBean.mImgUrl;
        GlideCacheUtil.getFragmentManager(fragment)
                .loadUrl(imgUrl)
                .apply(options)
                .into(imgView);

        // A null or empty mTitle hides the subtitle with GONE so it takes no space. Both branches
        // set visibility, so a reused row never keeps an old subtitle.
        if (!TextUtils.isEmpty(bookBean.mTitle)) {
            itemHolder.subtitle.setVisibility(View.VISIBLE);
            itemHolder.subtitle.setText(bookBean.mTitle);
        } else {
            itemHolder.subtitle.setVisibility(View.GONE);
        }

        // Positions 0, 1 and 2 hide the number and show the rank_one, rank_two or rank_three
        // badge. From position 3 on, the badge is hidden and the number shows position + 1, so
        // position 3 shows "4". Only numbered rows receive a description from
        // accessibility_ranking_no.
        if (position == 0) {
            itemHolder.rankNumber.setVisibility(View.GONE);
            itemHolder.rankBadge.setVisibility(View.VISIBLE);
            itemHolder.rankBadge.setBackground(KwApp.getInstance().getResources().getDrawable(R.drawable.rank_one));
        } else if (position == 1) {
            itemHolder.rankNumber.setVisibility(View.GONE);
            itemHolder.rankBadge.setVisibility(View.VISIBLE);
            itemHolder.rankBadge.setBackground(KwApp.getInstance().getResources().getDrawable(R.drawable.rank_two));
        } else if (position == 2) {
            itemHolder.rankNumber.setVisibility(View.GONE);
            itemHolder.rankBadge.setVisibility(View.VISIBLE);
            itemHolder.rankBadge.setBackground(KwApp.getInstance().getResources().getDrawable(R.drawable.rank_three));
        } else {
            itemHolder.rankNumber.setVisibility(View.VISIBLE);
            itemHolder.rankBadge.setVisibility(View.GONE);
            itemHolder.rankNumber.setText(String.format("%s", position + 1));
            AccessibilityUtil.setContentDescription(itemHolder.rankNumber, itemHolder.rankNumber.getContext().getString(R.string.accessibility_ranking_no, String.valueOf(position + 1)));
        }

        // The play count goes through toPlayCount, and mCount is joined to its suffix by string
        // concatenation.
        itemHolder.playCount.setText(toPlayCount(bookBean.mPlayCount));
        itemHolder.countText.setText(bookBean.mCount + "集");

    }

    public void setBooks(List<BookBean> books) {
        // The list is kept by reference, and a null list throws at the log line below.
        this.books = books;
        LogManager.debug(TAG, "setData " + books.size());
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

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RankHolder(LayoutInflater.from(KwApp.getInstance()).inflate(R.layout.book_rank_item, parent, false));
    }


    public static class RankHolder extends ItemViewHolder {

        private IconFontTextView icon;
        private TextView playCount, countText, subtitle;
        private ImageView rankBadge;
        private TextView rankNumber;
        private ImageView cover;
        private TextView title;

        /**
         * Looks up each child view once per holder, so binding does not have to search for views
         * again.
         */
        public RankHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.iv_cover);
            title = itemView.findViewById(R.id.tv_book_title);
            rankBadge = itemView.findViewById(R.id.iv_rank_badge);
            rankNumber = itemView.findViewById(R.id.tv_rank_number);
            playCount = itemView.findViewById(R.id.tv_play_count);
            countText = itemView.findViewById(R.id.tv_count);
            subtitle = itemView.findViewById(R.id.tv_book_subtitle);
            icon = itemView.findViewById(R.id.icon);
        }
    }
}
