/*
 * Binds artist search results into circular avatar tiles with skin-colored names. Holder creation
 * first asks the home tab provider from UiBridge.impl for a holder. It inflates the built-in
 * layout, chosen by orientation, only when the provider returns null. setImageSize and setArtists
 * both trigger a full rebind. Binding casts every holder to SearchArtistViewHolder, so any holder
 * the provider returns must be of that type.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.util.AccessibilityUtil;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;

import app.adapter2.BaseRecyclerAdapter;
import app.image.GlideCacheUtil;
import app.log.LogManager;
import app.skin.SkinManager;
import app.ui.facade.AppShell;
import app.ui.facade.UiBridge;

import java.util.ArrayList;
import java.util.List;

public class SearchArtistAdapter extends BaseRecyclerAdapter {

    private List<ArtistInfo> artists = new ArrayList<>();
    private int width;
    private int height;

    private final KwRequestOptions options;

    public SearchArtistAdapter(Fragment fragment) {
        super(fragment);
        // The placeholder and the error both show the default singer icon, cropped to a circle.
        options = GlideCacheUtil.getDefaultOptions()
                .placeholder(R.drawable.kwminimediacontrol_icon_singerpic)
                .error(R.drawable.kwminimediacontrol_icon_singerpic)
                .circleCrop();
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        SearchArtistViewHolder viewHolder = (SearchArtistViewHolder) holder;
        BaseQukuItem item = getItem(position);
        if (SkinManager.getInstance().isDeepMode()) {
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.theme_color_deep_name_text), viewHolder.name);
        } else {
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.theme_color_theme_name_text), viewHolder.name);
        }
        viewHolder.name.setText(item.getName());

        // The row is read as the name and the name view is excluded, so the name is spoken once.
        AccessibilityUtil.setContentDescription(viewHolder.itemView, item.getName());
        AccessibilityUtil.excludeFromAccessibility(viewHolder.name);
        AccessibilityUtil.logDescription("SearchArtistAdapter", item.getName());

        String url = item.getImageUrl();
        GlideCacheUtil.getFragmentManager(fragment)
                .loadUrl(url)
                .apply(options)
                .into(viewHolder.image);
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        AppShell bridge = UiBridge.impl;
        // A non-null holder from the provider is returned as it is and skips the sizing and
        // padding below.
        ItemViewHolder provider = bridge.getHomeTabProvider().createViewHolder(this, parent, viewType);
        if (provider != null) {
            return provider;
        }

        int layoutRes;
        if (ScreenUtils.isPortraitMode()) {
            layoutRes = R.layout.kwminimediacontrol_rv_item_search_artist_portrait;
        } else {
            layoutRes = R.layout.kwminimediacontrol_rv_item_search_artist_normal;
        }
        final View itemView = LayoutInflater.from(KwApp.getInstance()).inflate(layoutRes, parent, false);
        // Runs only when both sizes are nonzero. The image gets the width and height and the name
        // only the width, so the text lines up under the image. Padding is dropped when auto load
        // is enabled.
        if (width != 0 && height != 0) {

            if (bridge.isAutoLoadEnabled()) {
                itemView.setPadding(0, 0, 0, 0);
            }

            View imageView = itemView.findViewById(R.id.image);

            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = width;
                layoutParams.height = height;
                imageView.setLayoutParams(layoutParams);
            }

            View name = itemView.findViewById(R.id.name);
            layoutParams = name.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = width;
                name.setLayoutParams(layoutParams);
            }
        }

        return new SearchArtistViewHolder(itemView);
    }

    /**
     * Keeps the caller's list by reference; a null list throws at the size log.
     */
    public void setArtists(List<ArtistInfo> artists) {
        this.artists = artists;
        LogManager.info("SearchArtistAdapter", "setData " + artists.size());
        notifyDataSetChanged();
    }

    public void setImageSize(int width, int height) {
        this.width = width;
        this.height = height;
        notifyDataSetChanged();
    }

    @Override
    public ArtistInfo getItem(int position) {
        return artists.get(position);
    }

    @Override
    public int getItemCount() {
        return artists.size();
    }

    public static class SearchArtistViewHolder extends ItemViewHolder {
        private ImageView image;
        private TextView name;

        public SearchArtistViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            image = itemView.findViewById(R.id.image);
        }
    }
}
