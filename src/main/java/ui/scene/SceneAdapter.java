/*
 * Recycler adapter for sound scene cards. setScenes stores the list and builds the image options
 * once, with a placeholder chosen by orientation. setNightMode sends payload 0 to every row, and
 * onBindViewHolder answers it by recoloring text only. A full bind sets the VIP mark, texts, cover
 * image and colors. Layout and cover URL depend on whether the screen is in portrait or landscape
 * mode at that moment.
 */
package ui.scene;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.zenrevik.base.bean.quku.SoundSceneInfo;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewBatchUtils;

import app.adapter2.BaseRecyclerAdapter;
import app.image.GlideCacheUtil;
import app.skin.SkinManager;
import app.ui.facade.UiBridge;

import ui.span.ResourceImageSpan;
import ui.span.CenteredImageSpan;
import app.bitmap.ViewStyler;

import java.util.List;

public class SceneAdapter extends BaseRecyclerAdapter {
    private List<SoundSceneInfo> scenes;
    private boolean nightMode;
    private KwRequestOptions requestOptions;

    /**
     * Returns null only when the list is empty or unset; an out-of-range position still throws
     * from the list.
     */
    @Override
    public SoundSceneInfo getItem(int pos) {
        if (getItemCount() == 0) {
            return null;
        } else {
            return (SoundSceneInfo) scenes.get(pos);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position);
        SceneAdapter.SceneViewHolder viewHolder = (SceneAdapter.SceneViewHolder) holder;
        // Empty payloads mean a full bind. Payload 0, from setNightMode, only reapplies text
        // colors, and other payloads change nothing.
        if (payloads.isEmpty()) {
            viewHolder.bind((SoundSceneInfo) this.scenes.get(position), this.requestOptions, this.nightMode);
        } else if (payloads.contains(0)) {
            viewHolder.applyTheme(this.nightMode);
        }

    }

    @Override
    public int getItemCount() {
        return this.scenes != null ? this.scenes.size() : 0;
    }

    @Override
    @NonNull
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Portrait mode uses its own row layout, chosen when the holder is created.
        View view = ScreenUtils.isPortraitMode() ? LayoutInflater.from(parent.getContext())
                .inflate(R.layout.scene_item_layout_port, parent, false)
                : LayoutInflater.from(parent.getContext())
                .inflate(R.layout.scene_item_layout, parent, false);
        return new SceneAdapter.SceneViewHolder(view);
    }

    public void setScenes(List<SoundSceneInfo> scenes) {
        // Options are made on the first call only, so the placeholder matches the orientation at
        // that time.
        if (this.requestOptions == null) {
            int diff = R.drawable.scene_cover_default;
            if (ScreenUtils.isPortraitMode()) {
                diff = R.drawable.scene_cover_default_port;
            }

            this.requestOptions = GlideCacheUtil.createOptions(1).placeholder(diff).error(diff);
        }

        this.scenes = scenes;
        this.notifyDataSetChanged();
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
        // Notifies every row with payload 0 so rows recolor without reloading images.
        this.notifyItemRangeChanged(0, this.getItemCount(), 0);
    }

    public static class SceneViewHolder extends ItemViewHolder {
        public ImageView cover;
        public ImageView badge;
        public TextView title;
        public TextView subtitle;

        public SceneViewHolder(View itemView) {
            super(itemView);
            this.cover = (ImageView) itemView.findViewById(R.id.scene_cover);
            this.badge = (ImageView) itemView.findViewById(R.id.scene_vip_tip);
            this.title = (TextView) itemView.findViewById(R.id.scene_name);
            this.subtitle = (TextView) itemView.findViewById(R.id.scene_desc);
        }

        public void bind(SoundSceneInfo info, KwRequestOptions opt, boolean nightMode) {
            if (info == null) {
                return;
            }

            // A layout with a VIP badge view just shows or hides it. A layout without one sets the
            // description and marks VIP titles with an inline icon.
            if (this.badge != null) {
                if (info.isVip()) {
                    ViewStyler.show(this.badge);
                } else {
                    ViewStyler.hide(this.badge);
                }
            } else {
                this.subtitle.setText(info.getDescription());
                if (info.isVip()) {
                    // The leading [icon] text, 6 characters, is replaced by the icon span; the
                    // span covers 0 to 6 with flag 17, SPAN_INCLUSIVE_EXCLUSIVE.
                    String infoTitle = "[icon] " + info.getName();
                    SpannableString spannableString = new SpannableString(infoTitle);
                    Drawable drawable = this.itemView.getResources().getDrawable(R.drawable.scene_vip_icon);
                    int height = drawable.getIntrinsicHeight();
                    int width = drawable.getIntrinsicWidth();
                    int defWidth = this.itemView.getResources().getDimensionPixelOffset(R.dimen.scene_vip_logo_height);
                    // The icon is scaled to the logo height while keeping its aspect ratio: an
                    // icon 40 wide and 20 high with a 30 px height gives bounds of 60 by 30.
                    if (height != 0) {
                        width = defWidth * width / height;
                    }
                    drawable.setBounds(0, 0, width, defWidth);
                    // UiBridge.impl picks the span class; ResourceImageSpan also takes the extra
                    // argument 1.
                    if (UiBridge.impl.useDefaultSpan()) {
                        spannableString.setSpan(new CenteredImageSpan(drawable), 0, 6, 17);
                    } else {
                        spannableString.setSpan(new ResourceImageSpan(drawable, 1), 0, 6, 17);
                    }
                    this.title.setText(spannableString);
                } else {
                    this.title.setText(info.getName());
                }
            }

            // The cover URL follows the current orientation and is loaded into cover with the
            // adapter's options.
            String url = ScreenUtils.isPortraitMode()
                    ? info.getPortraitPicUrl()
                    : info.getPicUrl();
            GlideCacheUtil.getContextManager(this.cover.getContext())
                    .loadUrl(url)
                    .apply(opt)
                    .into(this.cover);
            // Colors are applied last so a reused holder does not keep the previous theme.
            this.applyTheme(nightMode);
        }

        void applyTheme(boolean nightMode) {
            int titleNormalTheme = R.color.scene_title_normal_old;
            int subtitleNormalTheme = R.color.scene_subtitle_normal_old;
            // Night mode uses the _old color resources, and day mode uses the normal ones.
            if (!nightMode) {
                titleNormalTheme = R.color.scene_title_normal;
                subtitleNormalTheme = R.color.scene_subtitle_normal;
            }

            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(titleNormalTheme), this.title);
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(subtitleNormalTheme), this.subtitle);
        }
    }
}
