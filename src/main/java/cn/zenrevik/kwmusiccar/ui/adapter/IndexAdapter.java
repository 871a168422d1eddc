/*
 * Shows a column of index titles taken from a string array and highlights the title at the
 * selected position. selectedIndex starts at 0, so the first title is highlighted until
 * setSelectedIndex is called, and each call to it redraws every row. onBindViewHolder gives each
 * title the skin's primary text colour. The selected row then gets a circle background, and its
 * text colour is switched to the opposite skin's colour so it stays readable on that background.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.zenrevik.application.App;
import cn.zenrevik.base.imageloader.GlideRoundTransform;
import cn.zenrevik.base.imageloader.GlideUtils;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.util.NullableViewUtil;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import app.skin.SkinManager;

public class IndexAdapter extends BaseKuwoAdapter {

    /**
     * Kept by reference; getItem and getItemCount index it directly, so positions run from 0 to
     * titles.length - 1.
     */
    private String[] titles;
    private final App app;
    /**
     * Defaults to 0, so the first title is highlighted before any call to setSelectedIndex.
     */
    private int selectedIndex;

    public static class BaseQukuViewHolder extends BaseKuwoViewHolder {

        private TextView titleText;

        public BaseQukuViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tv_title);
        }
    }

    public IndexAdapter(String[] titles) {
        this.titles = titles;
        app = KwApp.getApp();
        int radius = app.getResources().getDimensionPixelOffset(R.dimen.songlist_cover_radius);
        KwRequestOptions options = GlideUtils.getDefaultOptions();
        options.placeholder(R.drawable.lyric_cover_loading);
        options.error(R.drawable.lyric_cover_loading);
        options.transform(new GlideRoundTransform(app, radius));
    }

    @Override
    public void onBindViewHolder(BaseKuwoViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        BaseQukuViewHolder qukuViewHolder = (BaseQukuViewHolder) holder;

        String title = getItem(position);

        // This is the normal colour; the selected-row branch below sets a different one over it.
        if (SkinManager.getInstance().isDeepMode()) {
            NullableViewUtil.setTextColorOf(SkinManager.getInstance().getColor(R.color.deep_text_c1), qukuViewHolder.titleText);
        } else {
            NullableViewUtil.setTextColorOf(SkinManager.getInstance().getColor(R.color.shallow_text_c1), qukuViewHolder.titleText);
        }

        qukuViewHolder.titleText.setText(title);
        if (position == selectedIndex) {
            // The drawable is fetched again on each bind, so the circle follows the current skin.
            Drawable drawable = SkinManager.getInstance().getDrawable(R.drawable.item_index_circle);
            qukuViewHolder.itemView.setBackground(drawable);
            // selected item uses the opposite skin's text color on its circle background
            if (SkinManager.getInstance().isDeepMode()) {
                NullableViewUtil.setTextColorOf(SkinManager.getInstance().getColor(R.color.shallow_text_c1), qukuViewHolder.titleText);
            } else {
                NullableViewUtil.setTextColorOf(SkinManager.getInstance().getColor(R.color.deep_text_c1), qukuViewHolder.titleText);
            }
        } else {
            // Clears the circle from a recycled holder that held the selected row before.
            qukuViewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    public String getItem(int position) {
        return titles[position];
    }

    @NonNull
    @Override
    public BaseKuwoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseQukuViewHolder(LayoutInflater.from(KwApp.getApp()).inflate(R.layout.item_index_title, parent, false));
    }

    /**
     * Redraws every row, because both the old and the new selected rows must change and the old
     * position is not stored.
     */
    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return titles.length;
    }
}
