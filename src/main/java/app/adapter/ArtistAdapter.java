/*
 * Binds artists into circle-cropped avatar tiles with skin-colored names and one accessibility
 * description per row. A flag gates image loading; enableImages and disableImages flip it, and
 * each triggers a full rebind. While the flag is off, every bound image is cleared instead of
 * loaded. setImageSize fixes the row and image width that new holders take in onCreateViewHolder,
 * and setArtists swaps the backing list.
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
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;

import app.adapter2.BaseRecyclerAdapter;
import app.image.GlideCacheUtil;
import app.log.LogManager;
import app.skin.SkinManager;

import java.util.ArrayList;
import java.util.List;

public class ArtistAdapter extends BaseRecyclerAdapter {


    private List<ArtistInfo> artists = new ArrayList<>();
    /**
     * Starts false, so no avatar loads until enableImages is called.
     */
    private boolean imageLoadEnabled = false;
    private int imageWidth;
    private int imageHeight;
    /**
     * Used only to number holder creations in the log.
     */
    private int createCount = 0;

    private final KwRequestOptions options;

    public ArtistAdapter(Fragment fragment) {
        super(fragment);
        // The placeholder and the error both show the default singer icon, cropped to a circle.
        options = GlideCacheUtil.getDefaultOptions()
                .placeholder(R.drawable.kwminimediacontrol_icon_singerpic)
                .error(R.drawable.kwminimediacontrol_icon_singerpic)
                .circleCrop();
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        LogManager.info("ArtistAdapter", position + " viewHolder: " + holder.hashCode());
        super.onBindViewHolder(holder, position);
        ArtistViewHolder viewHolder = (ArtistViewHolder) holder;
        BaseQukuItem item = getItem(position);
        ImageView imageView = viewHolder.image;
        viewHolder.name.setText(item.getName());

        // The whole row is read as the name and the inner text view is hidden, so the name is
        // spoken once.
        AccessibilityUtil.setContentDescription(viewHolder.itemView, item.getName());
        AccessibilityUtil.excludeFromAccessibility(viewHolder.name);
        AccessibilityUtil.logDescription("ArtistAdapter", item.getName());

        if (SkinManager.getInstance().isDeepMode()) {
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.theme_color_deep_name_text), viewHolder.name);
        } else {
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.theme_color_theme_name_text), viewHolder.name);
        }
        String url = item.getImageUrl();
        if (isImageLoadEnabled()) {
            GlideCacheUtil.getFragmentManager(fragment)
                    .loadUrl(url)
                    .apply(options)
                    .into(imageView);
        } else {
            // Clearing the bitmap keeps a recycled holder from showing the previous artist's
            // picture.
            imageView.setImageBitmap(null);
        }
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LogManager.info("ArtistAdapter" + "onCreateViewHolder", "i: " + createCount++);
        final View itemView = LayoutInflater.from(KwApp.getInstance())
                .inflate(R.layout.kwminimediacontrol_rv_item_artist, parent, false);

        // If either size is zero, the layout's own sizes stay; otherwise the row is as wide as the
        // image.
        if (imageWidth != 0 && imageHeight != 0) {
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = imageWidth;
                itemView.setLayoutParams(layoutParams);
            }
            View imageView = itemView.findViewById(R.id.image);
            layoutParams = imageView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = imageWidth;
                layoutParams.height = imageHeight;
                imageView.setLayoutParams(layoutParams);
            }
        }

        return new ArtistViewHolder(itemView);
    }

    public void disableImages() {
        imageLoadEnabled = false;
        notifyDataSetChanged();
    }

    public void enableImages() {
        imageLoadEnabled = true;
        notifyDataSetChanged();
    }

    /**
     * Keeps the caller's list by reference; a null list throws at the size log.
     */
    public void setArtists(List<ArtistInfo> artists) {
        this.artists = artists;
        LogManager.info("ArtistAdapter", "setData " + artists.size());
        notifyDataSetChanged();
    }

    public void setImageSize(int imageWidth, int imageHeight) {
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        notifyDataSetChanged();
    }

    private boolean isImageLoadEnabled() {
        return imageLoadEnabled;
    }

    @Override
    public ArtistInfo getItem(int position) {
        return artists.get(position);
    }

    @Override
    public int getItemCount() {
        return artists.size();
    }

    public static class ArtistViewHolder extends ItemViewHolder {
        private TextView name;
        private ImageView image;

        public ArtistViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            name = itemView.findViewById(R.id.name);
        }
    }
}
