/*
 * Feeds a RecyclerView with album tiles, optionally preceded by one ad banner row. setAlbums
 * decides whether that header row exists, setAds supplies the ads and their type, and
 * setBannerSize sets the tile size; each setter calls notifyDataSetChanged so the rows rebind.
 * Every row inflates the same layout, which holds a banner, a title and an image, and binding
 * shows either the banner or the title and image by toggling visibility. The BannerRecyclerView is
 * taken from the first header row bound with ads and kept in the banner field, which onBannerClick
 * and setBannerVisible then use.
 */
package app.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.commercialization.AdType;
import cn.zenrevik.commercialization.BannerRecyclerView;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ad.AdOpenActivity;

import app.adapter2.BaseRecyclerAdapter;
import app.image.CornerTransform;
import app.image.GlideCacheUtil;
import cn.zenrevik.base.log.LogMgr;
import app.skin.SkinManager;
import app.ui.facade.AppShell;
import ad.log.AdLogManager;
import ads.AdBannerCreator;
import model2.AdItem;
import adurl.AdUrlManagerUtils;

import java.util.ArrayList;
import java.util.List;

public class AlbumAdapter extends BaseRecyclerAdapter {

    private static final String TAG = AlbumAdapter.class.getSimpleName();
    private AdType adType;
    private List<AlbumInfo> albums = new ArrayList<>();
    private boolean hasHeader;
    private int bannerWidth;
    private int bannerHeight;
    /**
     * Stays null until a header row is bound while ads are set, so setBannerVisible does nothing
     * before that.
     */
    private BannerRecyclerView banner;
    private OnBannerBindListener listener;

    private KwRequestOptions options;
    /**
     * Null until setAds is called; while null, the header row shows nothing.
     */
    private List<AdItem> adList;

    public AlbumAdapter(Fragment fragment) {
        super(fragment);
        // Corner radius in pixels; the CornerTransform rounds every album image by it, and one
        // options object is shared by all loads.
        int cornerRadius = fragment.requireContext().getResources().getDimensionPixelOffset(R.dimen.kwminimediacontrol_layout_dimen_16);
        CornerTransform transform = new CornerTransform(fragment.requireContext(), cornerRadius);
        options = GlideCacheUtil.getDefaultOptions().centerCrop().transform(transform);
    }

    /**
     * Header row shows only the banner; the position is not used.
     */
    private void bindBanner(AdViewHolder viewHolder, int position) {
        viewHolder.banner.setVisibility(View.VISIBLE);
        viewHolder.title.setVisibility(View.GONE);
        viewHolder.image.setVisibility(View.GONE);
    }

    private void bindAlbum(AdViewHolder viewHolder, int position) {
        viewHolder.banner.setVisibility(View.GONE);
        viewHolder.title.setVisibility(View.VISIBLE);
        viewHolder.image.setVisibility(View.VISIBLE);

        // The color is read again on every bind, so a skin change shows after the next rebind.
        if (SkinManager.getInstance().isDeepMode()) {
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.theme_color_deep_name_text), viewHolder.title);
        } else {
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.theme_color_theme_name_text), viewHolder.title);
        }
        // With a header, getItem shifts by one, so position 3 shows albums[2].
        BaseQukuItem item = getItem(position);
        viewHolder.title.setText(item.getName());
        String url = item.getImageUrl();
        GlideCacheUtil.getFragmentManager(fragment)
                .loadUrl(url)
                .apply(options)
                .into(viewHolder.image);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        AdViewHolder viewHolder = (AdViewHolder) holder;
        // With a header, row 0 shows the ad banner. If no ads have been set, the row stays
        // empty, since getItem(0) is null there.
        if (hasHeader && position == 0) {
            if (adList != null) {
                // The banner is wired only once. Later binds of row 0 just toggle visibility and
                // keep the first ad data, even after setAds passes a new list.
                if (banner == null) {
                    banner = viewHolder.banner;
                    // Click positions index the banner's own adapter; onBannerClick resolves them
                    // to an AdItem.
                    banner.setItemClickListener(this::onBannerClick);
                    banner.setData(new AdBannerCreator(fragment.requireContext(), adList, adType), adList);
                    hasHeader = true;
                    bindBanner(viewHolder, position);
                    if (listener != null) {
                        listener.onBound(this, position, true);
                    }
                } else {
                    bindBanner(viewHolder, position);
                }
            } else {
                viewHolder.banner.setVisibility(View.GONE);
                viewHolder.title.setVisibility(View.GONE);
                viewHolder.image.setVisibility(View.GONE);
            }
        } else {
            bindAlbum(viewHolder, position);
        }
    }

    // With a header, position 0 is the banner and has no album
    @Override
    public AlbumInfo getItem(int position) {
        if (hasHeader) {
            if (position > 0) {
                return albums.get(position - 1);
            } else {
                return null;
            }
        } else {
            return albums.get(position);
        }
    }

    @Override
    public int getItemCount() {
        if (hasHeader) {
            // Counts the header even when no ads are set, so 5 albums give 6 rows.
            return albums.size() + 1;
        } else {
            return albums.size();
        }
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout;
        if (ScreenUtils.isPortraitMode()) {
            layout = R.layout.kwminimediacontrol_rv_item_album_portrait;
        } else {
            layout = R.layout.kwminimediacontrol_rv_item_album_normal;
        }
        final View itemView = LayoutInflater.from(KwApp.getInstance()).inflate(layout, parent, false);
        // Sizing runs only when both banner dimensions are nonzero, and only for holders created
        // from then on. The image gets both sizes and the title only the width, so it lines up
        // with the image.
        if (bannerWidth != 0 && bannerHeight != 0) {
            if (AppShell.impl.isAutoLoadEnabled()) {
                itemView.setPadding(0,0,0,0);
            }
            View imageView = itemView.findViewById(R.id.album_image);

            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = bannerWidth;
                layoutParams.height = bannerHeight;
                imageView.setLayoutParams(layoutParams);
            }

            View albumNameView = itemView.findViewById(R.id.title);
            layoutParams = albumNameView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = bannerWidth;
                albumNameView.setLayoutParams(layoutParams);
            }
        }
        return new AdViewHolder(itemView);
    }

    public void setAds(List<AdItem> adList, AdType adType) {
        this.adType = adType;
        this.adList = adList;
        notifyDataSetChanged();
    }

    /**
     * Keeps the caller's list by reference; hasHeader shifts every album index by one.
     */
    public void setAlbums(List<AlbumInfo> albums, boolean hasHeader) {
        this.albums = albums;
        this.hasHeader = hasHeader;
        notifyDataSetChanged();
    }

    public void onAdTypeChanged(AdType newType) {
    }

    /**
     * Only an AdItem with a non-empty skipUrl opens AdOpenActivity. FLAG_ACTIVITY_NEW_TASK is
     * needed because the activity starts from the application context. A log URL built with
     * argument 1 is then sent.
     */
    private void onBannerClick(int position) {
        Object o = banner.getAdapter().getItems().get(position);
        if (o instanceof AdItem) {
            AdItem adItem = (AdItem) o;
            if (StringUtils.isNotEmpty(adItem.skipUrl)) {
                Intent intent = new Intent(KwApp.getInstance(), AdOpenActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("url", adItem.skipUrl);
                KwApp.getInstance().startActivity(intent);
                String url = AdUrlManagerUtils.buildAdLogUrl(adItem, 1);
                AdLogManager.sendLog(url, "");
            } else {
                LogMgr.error(TAG, " AdInfo skipUrl is null");
            }
        } else {
            LogMgr.error(TAG, " unknown ad type ");
        }
    }

    public void setOnBindListener(OnBannerBindListener listener) {
        this.listener = listener;
    }

    public void setBannerSize(int bannerWidth, int bannerHeight) {
        this.bannerWidth = bannerWidth;
        this.bannerHeight = bannerHeight;
        notifyDataSetChanged();
    }

    /**
     * Only toggles auto scroll; the banner's visibility stays as it is.
     */
    public void setBannerVisible(boolean b) {
        if (banner != null) {
            banner.setAutoScrollEnabled(b);
        }
    }

    public interface OnBannerBindListener {
        void onBound(BaseRecyclerAdapter adapter, int position, boolean hasBanner);

    }

    /**
     * One holder type serves both kinds of row; binding decides which views show.
     */
    public static class AdViewHolder extends ItemViewHolder {
        private TextView title;
        private ImageView image;
        private BannerRecyclerView banner;

        public AdViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            image = itemView.findViewById(R.id.album_image);
            banner = itemView.findViewById(R.id.banner);
        }
    }
}
