/*
 * Builds the view holders for one ad banner carousel. createViewHolder picks a layout and a holder
 * class from the AdType given at construction. getViewType returns that type's code for every
 * position, so all items in one banner share a single holder kind. Each holder finds its
 * banner_pic ImageView in bindViews, which the BannerViewHolder constructor calls. Each one
 * prepares its image request options once in its own constructor, then on bind loads the item's
 * pic through the Glide wrapper with those options. The holders differ only in target size, corner
 * radius, crop and whether they guard against a missing picture.
 */
package ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import model2.AdItem;
import app.image.CornerTransform;
import app.image.GlideCacheUtil;
import app.log.LogManager;
import app.ui.facade.UiBridge;

import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.commercialization.AdType;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;

import java.util.List;

public class AdBannerCreator implements BannerViewHolderCreator{
    private Context context;
    private List<AdItem> items;
    private AdType adType;

    public AdBannerCreator(Context context, List<AdItem> items, AdType adType) {
        this.context = context;
        this.items = items;
        this.adType = adType;
    }

    /**
     * The holder depends only on the adType field; the viewType argument is ignored, so every
     * holder this creator makes is the same kind. HOME_BANNER gets RecommendBannerHolder.
     * VIP_BANNER and BILLBOARD_BANNER share VipBannerHolder. SEARCH_ALBUM_BANNER and
     * SEARCH_MUSIC_AD share SearchMusicHolder on the search layout. The two vertical banner types
     * share HomeBannerHolder. Any other type falls to DefaultBannerHolder, also on the search
     * layout. A null adType throws NullPointerException at the switch.
     */
    @Override
    public BannerViewHolder createViewHolder(ViewGroup parent, int viewType) {
        BannerViewHolder holder;
        View view;
        switch (adType) {
            case HOME_BANNER:{
                // attachToRoot is false because the RecyclerView attaches the item view itself;
                // parent is passed only so the layout params are resolved.
                view = LayoutInflater.from(context).inflate(R.layout.vw_recyclerview_more_single_banner, parent, false);
                holder = new AdBannerCreator.RecommendBannerHolder(context, view);
                break;
            }
            case VIP_BANNER:
            case BILLBOARD_BANNER:{
                view = LayoutInflater.from(context).inflate(R.layout.vw_recyclerview_more_single_banner, parent, false);
                holder = new AdBannerCreator.VipBannerHolder(context, view);
                break;
            }
            case SEARCH_AD:{
                view = LayoutInflater.from(context).inflate(R.layout.vw_recyclerview_more_single_banner, parent, false);
                holder = new AdBannerCreator.SearchBannerHolder(context, view);
                break;
            }

            case SEARCH_ALBUM_BANNER:
            case SEARCH_MUSIC_AD:{
                view = LayoutInflater.from(context).inflate(R.layout.vw_recyclerview_more_search_banner, parent, false);
                holder = new AdBannerCreator.SearchMusicHolder(context, view);
                break;
            }
            case LIB_VER_BANNER:
            case RECOMMAND_VER_BANNER:{
                view = LayoutInflater.from(context).inflate(R.layout.vw_recyclerview_more_single_banner, parent, false);
                holder = new AdBannerCreator.HomeBannerHolder(context, view);
                break;
            }
            default:
                view = LayoutInflater.from(context).inflate(R.layout.vw_recyclerview_more_search_banner, parent, false);
                holder = new AdBannerCreator.DefaultBannerHolder(context, view);
                break;
        }
        return holder;
    }

    /**
     * The same code comes back for every position, so BannerAdapter sees a single view type for
     * the whole banner.
     */
    @Override
    public int getViewType(int position) {
        return adType.getCode();
    }

    //首页广告
    private static class RecommendBannerHolder extends BannerViewHolder<AdItem> {

        private Context context;
        /**
         * Set by bindViews while super(itemView) runs; giving this field an initializer would
         * overwrite that lookup once the super call returns.
         */
        private ImageView imageView;
        private KwRequestOptions options;

        /**
         * By the time this body runs, imageView is already set but context and options are not, so
         * bindViews must not use them. Width is the dp231 dimension and -1 is passed for the
         * height.
         */
        public RecommendBannerHolder(Context context, View itemView) {
            super(itemView);
            this.context = context;
            // getDimensionPixelOffset truncates the dp5 radius to whole pixels.
            int corners = context.getResources().getDimensionPixelOffset(R.dimen.dp5);
            options = GlideCacheUtil.getDefaultOptions()
                    .override(context.getResources().getDimensionPixelSize(R.dimen.dp231), -1)
                    .defaultPlaceholder()
                    .defaultError()
                    .centerCrop()
                    .transform(UiBridge.AppThemeSettings.getTransformFactory().roundedCorners(corners));
        }

        /**
         * There is no guard here: a null item throws at adInfo.pic, and an empty pic is still
         * handed to the loader. The load goes through the manager for the KwApp instance rather
         * than the holder's context.
         */
        private void bindImage(final AdItem adInfo) {
            imageView.setVisibility(View.VISIBLE);
            GlideCacheUtil.getContextManager(KwApp.getInstance()).load(adInfo.pic).apply(options).into(imageView);
        }

        @Override
        public void bindViews(View view) {
            imageView = (ImageView) view.findViewById(R.id.banner_pic);
        }

        @Override
        public void bind(AdItem data) {
            bindImage(data);
        }
    }

    //曲库/推荐竖版广告
    private static class HomeBannerHolder extends BannerViewHolder<AdItem> {

        private Context context;
        private ImageView imageView;
        private KwRequestOptions options;

        /**
         * The setup matches RecommendBannerHolder, except that the width comes from a dimension
         * referenced by its raw resource id.
         */
        public HomeBannerHolder(Context context, View itemView) {
            super(itemView);
            this.context = context;
            int corners = context.getResources().getDimensionPixelOffset(R.dimen.dp5);
            options = GlideCacheUtil.getDefaultOptions()
                    .override(context.getResources().getDimensionPixelSize(2131100964), -1)
                    .defaultPlaceholder()
                    .defaultError()
                    .centerCrop()
                    .transform(UiBridge.AppThemeSettings.getTransformFactory().roundedCorners(corners));
        }

        private void bindImage(final AdItem adInfo) {
            imageView.setVisibility(View.VISIBLE);
            GlideCacheUtil.getContextManager(KwApp.getInstance()).load(adInfo.pic).apply(options).into(imageView);
        }

        @Override
        public void bindViews(View view) {
            imageView = (ImageView) view.findViewById(R.id.banner_pic);
        }

        @Override
        public void bind(AdItem data) {
            bindImage(data);
        }
    }

    //排行tab榜单广告 vip广告
    private static class VipBannerHolder extends BannerViewHolder<AdItem> {

        private Context context;
        private ImageView imageView;
        private KwRequestOptions options;

        /**
         * Both width (dp336) and height (dp130) are overridden and the radius is dp6, so every
         * image is center-cropped to that fixed box.
         */
        public VipBannerHolder(Context context, View itemView) {
            super(itemView);
            this.context = context;
            int corners = context.getResources().getDimensionPixelOffset(R.dimen.dp6);
            options = GlideCacheUtil.getDefaultOptions()
                    .override(context.getResources().getDimensionPixelSize(R.dimen.dp336), context.getResources().getDimensionPixelSize(R.dimen.dp130))
                    .defaultPlaceholder()
                    .defaultError()
                    .centerCrop()
                    .transform(UiBridge.AppThemeSettings.getTransformFactory().roundedCorners(corners));
        }

        private void bindImage(final AdItem adInfo) {
            imageView.setVisibility(View.VISIBLE);
            GlideCacheUtil.getContextManager(KwApp.getInstance()).load(adInfo.pic).apply(options).into(imageView);
        }

        @Override
        public void bindViews(View view) {
            imageView = (ImageView) view.findViewById(R.id.banner_pic);
        }

        @Override
        public void bind(AdItem data) {
            bindImage(data);
        }
    }

    //搜索广告
    private static class SearchBannerHolder extends BannerViewHolder<AdItem> {

        private Context context;
        private ImageView imageView;
        private KwRequestOptions options;

        public SearchBannerHolder(Context context, View itemView) {
            super(itemView);
            this.context = context;
            int corners = context.getResources().getDimensionPixelOffset(R.dimen.dp6);
            // The width is -1 and the height is fixed to the dp300 dimension, with a dp6 radius.
            options = GlideCacheUtil.getDefaultOptions()
                    .override(-1, context.getResources().getDimensionPixelSize(R.dimen.dp300))
                    .centerCrop()
                    .defaultPlaceholder()
                    .defaultError()
                    .transform(UiBridge.AppThemeSettings.getTransformFactory().roundedCorners(corners));

        }

        /**
         * The image loads only when the item and its pic are present. Otherwise the holder logs
         * and leaves the view's visibility and current image untouched, so a recycled holder keeps
         * showing what it showed before.
         */
        private void bindImage(final AdItem adInfo) {
            if (adInfo != null && StringUtils.isNotEmpty(adInfo.pic)) {
                imageView.setVisibility(View.VISIBLE);
                GlideCacheUtil.getContextManager(KwApp.getInstance()).load(adInfo.pic).apply(options).into(imageView);
            } else {
                LogManager.error("BannerRecyclerViewHolderCreator", " banner adInfo is null or pic is null");
            }
        }

        @Override
        public void bindViews(View view) {
            imageView = (ImageView) view.findViewById(R.id.banner_pic);
        }

        @Override
        public void bind(AdItem data) {
            bindImage(data);
        }
    }

    //搜索专辑/歌曲广告
    private static class SearchMusicHolder extends BannerViewHolder<AdItem> {
        private Context context;
        private ImageView imageView;
        private KwRequestOptions options;

        /**
         * This follows SearchBannerHolder, but the height is fixed to dp78 and the view is
         * inflated from the search layout.
         */
        public SearchMusicHolder(Context context, View itemView) {
            super(itemView);
            this.context = context;
            int corners = context.getResources().getDimensionPixelOffset(R.dimen.dp6);
            options = GlideCacheUtil.getDefaultOptions()
                    .override(-1, context.getResources().getDimensionPixelSize(R.dimen.dp78))
                    .defaultPlaceholder()
                    .defaultError()
                    .centerCrop()
                    .transform(UiBridge.AppThemeSettings.getTransformFactory().roundedCorners(corners));

        }

        /**
         * Same guard and same behaviour on a missing item or picture as
         * SearchBannerHolder.bindImage.
         */
        private void bindImage(final AdItem adInfo) {
            if (adInfo != null && StringUtils.isNotEmpty(adInfo.pic)) {
                imageView.setVisibility(View.VISIBLE);
                GlideCacheUtil.getContextManager(KwApp.getInstance()).load(adInfo.pic).apply(options).into(imageView);
            } else {
                LogManager.error("BannerRecyclerViewHolderCreator", " banner adInfo is null or pic is null");
            }
        }

        @Override
        public void bindViews(View view) {
            imageView = (ImageView) view.findViewById(R.id.banner_pic);
        }

        @Override
        public void bind(AdItem data) {
            bindImage(data);
        }
    }

    //默认广告
    private static class DefaultBannerHolder extends BannerViewHolder<AdItem> {

        private Context context;
        private ImageView imageView;
        private KwRequestOptions options;

        /**
         * There is no size override or centerCrop here. Corners come from a CornerTransform built
         * with this context instead of the theme's transform factory, and the radius is dp4.
         */
        public DefaultBannerHolder(Context context, View itemView) {
            super(itemView);
            this.context = context;
            int corners = context.getResources().getDimensionPixelOffset(R.dimen.dp4);
            options = GlideCacheUtil.getDefaultOptions()
                    .defaultPlaceholder()
                    .defaultError()
                    .transform(new CornerTransform(context, corners));
        }

        /**
         * Unguarded like RecommendBannerHolder: a null item throws at adInfo.pic.
         */
        private void bindImage(final AdItem adInfo) {
            imageView.setVisibility(View.VISIBLE);
            GlideCacheUtil.getContextManager(KwApp.getInstance()).load(adInfo.pic).apply(options).into(imageView);
        }

        @Override
        public void bindViews(View view) {
            imageView = (ImageView) view.findViewById(R.id.banner_pic);
        }

        @Override
        public void bind(AdItem data) {
            bindImage(data);
        }
    }


}
