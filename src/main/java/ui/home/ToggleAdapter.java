/*
 * Shows one toggle card whose image and text colours follow a selected flag. setSelected stores
 * the flag and calls notifyDataSetChanged, which rebinds the card. bind then loads one of two
 * images and sets the title, subtitle and footer colours. One options object is built with the
 * adapter and reused for every load.
 */
package ui.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;

import app.adapter2.BaseRecyclerAdapter;
import app.config2.EnvConfig;
import app.image.GlideCacheUtil;
import app.skin.SkinManager;

import java.util.List;

public class ToggleAdapter extends BaseRecyclerAdapter {
    /**
     * Shared by all binds; bind sets its override size on this same object, so the last bound size
     * stays on it.
     */
    private final KwRequestOptions requestOptions = new KwRequestOptions().compressFormat(KwRequestOptions.CompressFormat.PNG).quality(80).dontAnimate().decodeFormat(KwRequestOptions.DecodeFormat.PREFER_ARGB_8888);
    private boolean selected;

    public static class ToggleViewHolder extends BaseRecyclerAdapter.ItemViewHolder {
        /**
         * Read once, when the holder class is loaded, so later config changes do not affect it.
         */
        private static final boolean showBadges = EnvConfig.INSTANCE.isHighlightEnabled();
        ImageView cover;
        private final View highlight;
        private final TextView subtitleView;
        private final TextView titleView;
        private final View tagOne;
        private final View tagTwo;
        private final TextView footerView;

        public ToggleViewHolder(View view) {
            super(view);
            this.cover = (ImageView) view.findViewById(R.id.image);
            this.highlight = view.findViewById(R.id.highlight);
            this.titleView = (TextView) view.findViewById(R.id.title);
            this.tagOne = view.findViewById(R.id.tag);
            this.subtitleView = (TextView) view.findViewById(R.id.subtitle);
            this.tagTwo = view.findViewById(R.id.tag2);
            this.footerView = (TextView) view.findViewById(R.id.footer);
            // The highlight is shown only when the flag is on, and both tags are always shown.
            if (showBadges) {
                this.highlight.setVisibility(View.VISIBLE);
            }
            this.tagOne.setVisibility(View.VISIBLE);
            this.tagTwo.setVisibility(View.VISIBLE);
        }

        public void bind(KwRequestOptions kwRequestOptions, boolean selected) {
            // Sizes come from the layout params, which are known before the view is measured,
            // unlike getWidth and getHeight.
            kwRequestOptions.override(this.cover.getLayoutParams().width, this.cover.getLayoutParams().height);
            // The selected flag picks between two fixed drawable ids.
            GlideCacheUtil.getContextManager(KwApp.getInstance()).loadResId(selected ? 2131165697 : 2131165696).apply(kwRequestOptions).into(this.cover);
            // Colours are read through SkinManager on each bind, so they follow the current skin.
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(selected ? R.color.cl_ffffff : R.color.card_title_color), this.titleView, this.subtitleView, this.footerView);
        }
    }

    @Override // app.adapter2.BaseRecyclerAdapter
    public Object getItem(int position) {
        return null;
    }

    @Override // app.adapter2.BaseRecyclerAdapter
    public int getItemCount() {
        return 1;
    }

    @Override // app.adapter2.BaseRecyclerAdapter
    @NonNull
    public BaseRecyclerAdapter.ItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new ToggleViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_horizontal_toggle_newone, viewGroup, false));
    }

    @Override // app.adapter2.BaseRecyclerAdapter
    public void onBindViewHolder(BaseRecyclerAdapter.ItemViewHolder itemViewHolder, int position, List<Object> payloads) {
        super.onBindViewHolder(itemViewHolder, position);
        ((ToggleViewHolder) itemViewHolder).bind(this.requestOptions, this.selected);
    }

    /**
     * The flag takes effect only through the rebind that notifyDataSetChanged triggers.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
        notifyDataSetChanged();
    }
}
