/*
 * Shows FM stations as list rows, each with the station name and a circle-cropped cover loaded
 * through GlideUtils, plus a background and text color taken from SkinManager for the shallow or
 * deep theme. Items accumulate in a LinkedList through addItems. onCreateViewHolder inflates
 * item_fm_small and gives every holder the one KwRequestOptions built in the constructor.
 * onBindViewHolder passes each item and the current theme flag to the holder's bind.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio.radiofm.radiofmsublist;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.base.imageloader.GlideCircleTransform;
import cn.zenrevik.base.imageloader.GlideUtils;
import cn.zenrevik.base.imageloader.glide.KwRequestBuilder;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.NullableViewUtil;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import app.skin.SkinManager;

import java.util.LinkedList;
import java.util.List;

class RadioFmSublistAdapter extends BaseKuwoAdapter {
    private static final String logTag = "RadioFmSublistAdapter";

    /**
     * Backing list for getItemCount and getItem. Positions index straight into it, so a position
     * outside 0..size-1 makes LinkedList.get throw IndexOutOfBoundsException.
     */
    private LinkedList<FMContent> items = new LinkedList<>();

    private KwRequestOptions requestOptions;
    /**
     * Theme flag read at bind time; false selects the shallow background and text color.
     */
    private boolean deepTheme;

    /**
     * Builds the image options once: the loading drawable serves as both placeholder and error
     * image, and GlideCircleTransform crops every cover to a circle.
     */
    public RadioFmSublistAdapter() {
        App app = KwApp.getApp();
        KwRequestOptions options = GlideUtils.getDefaultOptions();
        options.placeholder(R.drawable.lyric_cover_loading);
        options.error(R.drawable.lyric_cover_loading);
        options.transform(new GlideCircleTransform(app));
        requestOptions = options;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseKuwoViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        BaseQukuViewHolder viewHolder = (BaseQukuViewHolder) holder;
        final FMContent data = getItem(position);
        viewHolder.bind(data, deepTheme);
    }

    @Override
    public FMContent getItem(int position) {
        return items.get(position);
    }

    /**
     * Returns the backing list itself, so changes made through it are not followed by
     * notifyDataSetChanged.
     */
    public LinkedList<FMContent> getItems() {
        return items;
    }

    @NonNull
    @Override
    public BaseKuwoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseQukuViewHolder(LayoutInflater.from(KwApp.getApp())
                .inflate(R.layout.item_fm_small, parent, false), requestOptions);
    }

    /**
     * Appends rather than replaces, then refreshes every row. The log reports the size of the
     * added batch, so adding 2 items to 3 existing ones logs 2 while getItemCount becomes 5.
     */
    public void addItems(List<FMContent> items) {
        this.items.addAll(items);
        KwLog.info(logTag, "setBaseQukuItems " + items.size());
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setDeepTheme(boolean deepTheme) {
        // Returns early when the flag is unchanged, so repeated calls with the same value cause no
        // full refresh.
        if (this.deepTheme == deepTheme) {
            return;
        }
        this.deepTheme = deepTheme;
        notifyDataSetChanged();
    }

    public static class BaseQukuViewHolder extends BaseKuwoViewHolder {
        private TextView nameView;
        private ImageView coverView;
        private KwRequestOptions options;

        public BaseQukuViewHolder(View itemView, KwRequestOptions options) {
            super(itemView);
            coverView = (ImageView) itemView.findViewById(R.id.iv_item_cover);
            nameView = (TextView) itemView.findViewById(R.id.tv_item_name);

            this.options = options;
        }

        /**
         * Overwrites name, cover, background and text color on each call, so a holder reused for
         * another position keeps nothing from its earlier item.
         */
        public void bind(FMContent data, boolean deepTheme) {
            ImageView coverView = this.coverView;

            nameView.setText(data.getName());

            // The URL goes to the request as is; the shared options supply the image shown while
            // loading and on error.
            String coverUrl = data.getPic();
            KwRequestBuilder requestBuilder = GlideUtils.getRequestManager(KwApp.getApp())
                    .loadString(coverUrl);
            requestBuilder.applyOptions(options);
            requestBuilder.intoView(coverView);

            Drawable bgDrawable = SkinManager.getInstance().getDrawable(deepTheme ? R.drawable.home_background_tab_deep : R.drawable.home_background_tab);
            NullableViewUtil.setBackgroundOf(bgDrawable, itemView);

            int c1Color = SkinManager.getInstance().getColor(deepTheme ? R.color.deep_text_c1 : R.color.shallow_text_c1);
            NullableViewUtil.setTextColorOf(c1Color, nameView);
        }
    }
}
