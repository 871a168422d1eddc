/*
 * Shows a list that mixes billboard entries and ad banners, and each row's holder switches between
 * a cover-and-title look and a banner look by the runtime type of its item. setItems stores the
 * list and setItemSize gives a fixed row size; both refresh all rows. The row size is applied only
 * when holders are created in full-screen mode. Binding picks text colors from the current skin
 * and loads covers through Glide with rounded, center-cropped options built once in the
 * constructor.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import ads.AdManager;
import app.adapter2.BaseRecyclerAdapter;
import app.image.CornerTransform;
import app.image.GlideCacheUtil;
import app.log.LogManager;
import app.skin.SkinManager;
import app.ui.facade.UiBridge;
import cn.zenrevik.base.bean.quku.BaseQukuItemList;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.commercialization.AdType;
import cn.zenrevik.commercialization.BannerRecyclerView;
import cn.zenrevik.commercialization.api.entity.AdQukuItem;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜混合 adapter
 */
public class BillboardMixedAdapter extends BaseRecyclerAdapter {
    private static final String TAG = "i";

    private KwRequestOptions imageOptions;
    /**
     * Holds the caller's list itself rather than a copy, so changes the caller makes to it show up
     * after the next refresh.
     */
    private List<BaseQukuItemList> items = new ArrayList<>();
    /**
     * Zero means no fixed size; width and height must both be non-zero for onCreateViewHolder to
     * apply them.
     */
    private int itemWidth;
    private int itemHeight;

    public BillboardMixedAdapter(Fragment fragment) {
        super(fragment);
        int radius = fragment.requireContext().getResources().getDimensionPixelOffset(R.dimen.kwds_44px);
        // Built once and locked so every bind shares the same crop and corner settings.
        imageOptions = GlideCacheUtil.getDefaultOptions().centerCrop().lock().addTransformation(new CornerTransform(radius));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        final BaseQukuItemList item = getItem(position);
        ((MixedViewHolder) holder).bind(item, fragment.requireContext());
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int id;
        // In full-screen mode the item layout is fixed to one choice, and a size set through
        // setItemSize replaces the layout's own sizing.
        boolean isFull = UiBridge.impl.isFullScreen();
        View view;
        if (isFull) {
            id = 2131427568;
            view = LayoutInflater.from(KwApp.getInstance()).inflate(id, parent, false);
            final MixedViewHolder holder = new MixedViewHolder(view);
            if (this.itemWidth != 0 && this.itemHeight != 0) {
                // Padding is removed so the row's width equals itemWidth exactly; setItemSize(300,
                // 200) makes the row 300 px wide and the ad container 300 by 200 px.
                view.setPadding(0, 0, 0, 0);
                ViewGroup.LayoutParams params = view.getLayoutParams();
                if (params != null) {
                    params.width = this.itemWidth;
                    view.setLayoutParams(params);
                }
                // The ad container is sized to the whole row so a banner fills the same box a
                // cover would.
                if (holder.adContainer != null) {
                    holder.adContainer.setPadding(0, 0, 0, 0);
                    ViewGroup.LayoutParams bannerParams = holder.adContainer.getLayoutParams();
                    if (bannerParams != null) {
                        bannerParams.width = this.itemWidth;
                        bannerParams.height = this.itemHeight;
                        holder.adContainer.setLayoutParams(bannerParams);
                    }
                }
            }
            return holder;
        } else {
            // Outside full screen the size from setItemSize is not used, and only the orientation
            // chooses the layout.
            if (ScreenUtils.isPortraitMode()) {
                id = 2131427568;
            } else {
                id = 2131427567;
            }
            LayoutInflater inflater = LayoutInflater.from(KwApp.getInstance());
            view = inflater.inflate(id, parent, false);

        }
        return new MixedViewHolder(view);
    }

    public class MixedViewHolder extends BaseRecyclerAdapter.ItemViewHolder {

        private ImageView coverView;
        private TextView titleView;
        private ImageView playIcon;
        /**
         * Background container, shown for billboard entries and hidden for ad rows.
         */
        private View adContainer;
        private BannerRecyclerView adBanner;

        public MixedViewHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.billboard_item_coverView);
            titleView = itemView.findViewById(R.id.billboard_item_title_textView);
            playIcon = itemView.findViewById(R.id.billboard_item_playbutton);
            adContainer = itemView.findViewById(R.id.favorette_item2_ad_container_bg);
            adBanner = itemView.findViewById(R.id.favorette_item2_ad_banner);
        }

        /**
         * Both branches set the visibility of title, cover, banner and container, because holders
         * are recycled between entry rows and ad rows. Items of any other type leave the holder as
         * it was last drawn.
         */
        public void bind(BaseQukuItemList item, Context context) {
            if (item instanceof BillboardInfo) {
                ImageView coverView = this.coverView;
                // Text color follows the skin, white in deep mode and black otherwise. It is read
                // on every bind, so a skin switch shows on the next refresh.
                if (SkinManager.getInstance().isDeepMode()){
                    ViewBatchUtils.applyTextColor(SkinManager.getInstance().getColor(R.color.kwds_white_n), this.titleView);
                } else {
                    ViewBatchUtils.applyTextColor(SkinManager.getInstance().getColor(R.color.kwds_black_n), this.titleView);
                }
                LogManager.info("BillBoard", "BillBoard item.getName():" + item.getName() + "---" + item.getItemId());
                // Banner and container may be absent from the inflated layout, hence the null
                // checks.
                if (this.adBanner != null) {
                    this.adBanner.setVisibility(View.GONE);
                }
                if (adContainer != null) {
                    adContainer.setVisibility(View.VISIBLE);
                }
                this.titleView.setVisibility(View.VISIBLE);
                this.coverView.setVisibility(View.VISIBLE);
                this.titleView.setText(item.getName());
                String cover = item.getCover();
                GlideCacheUtil.getFragmentManager(BillboardMixedAdapter.this.fragment).loadUrl(cover).apply(BillboardMixedAdapter.this.imageOptions).into(coverView);
            } else if (item instanceof AdQukuItem) {
                AdQukuItem adQukuItem = (AdQukuItem) item;
                // The ad manager fills the banner from the item's ad entries, using the billboard
                // banner ad type.
                AdManager.getInstance().showFocusPicBanner(this.adBanner, context, AdType.BILLBOARD_BANNER, adQukuItem.getAdItems());
                this.adBanner.setVisibility(View.VISIBLE);
                this.titleView.setVisibility(View.GONE);
                this.coverView.setVisibility(View.GONE);
                adContainer.setVisibility(View.GONE);
            }
        }
    }

    public void setItems(List<BaseQukuItemList> items) {
        this.items = items;
        LogManager.info(TAG, "setData " + items.size());
        notifyDataSetChanged();
    }


    public void setItemSize(int width, int height) {
        this.itemWidth = width;
        this.itemHeight = height;
        // This rebinds all rows, but sizes are applied only in onCreateViewHolder, so only holders
        // created after this call use the new size.
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return this.items.size();
    }


    @Override
    public BaseQukuItemList getItem(int position) {
        return this.items.get(position);
    }

}
