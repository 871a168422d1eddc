/*
 * Shows artist categories as a capped grid or list of round pictures with type names. Rows are
 * shown only up to maxCount, and it starts at 0. As a result nothing appears until setMaxCount is
 * called and the adapter is then notified. Binding loads each category picture with shared options
 * and sets the type name.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.quku.ArtistCategoryInfo;
import cn.zenrevik.base.imageloader.GlideCircleTransform;
import cn.zenrevik.base.imageloader.GlideUtils;
import cn.zenrevik.base.imageloader.glide.KwRequestBuilder;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.util.ArrayList;
import java.util.List;

public class ArtistTyeAdapter extends BaseKuwoAdapter {

    private static final String TAG = "ArtistTyeAdapter";
    private final App app;
    private KwRequestOptions requestOptions;
    /**
     * Row limit. It defaults to 0, which makes getItemCount return 0 even when categories has
     * data.
     */
    private int maxCount;
    private List<ArtistCategoryInfo> categories=new ArrayList<>();

    public ArtistTyeAdapter() {
        app = KwApp.getApp();
        KwRequestOptions options = GlideUtils.defaultOptions();
        options.placeholder(R.drawable.lyric_cover_loading);
        options.error(R.drawable.lyric_cover_loading);
        // CenterCrop runs first to fill the target square, then the circle transform rounds it, so
        // non-square pictures are not squeezed.
        options.transforms(new CenterCrop(), new GlideCircleTransform(app));
        requestOptions = options;
    }

    @Override
    public void onBindViewHolder(BaseKuwoViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        final BaseQukuViewHolder itemHolder = (BaseQukuViewHolder) holder;
        ArtistCategoryInfo item = getItem(position);
        ImageView multiPartView = itemHolder.coverView;
        itemHolder.typeNameView.setText(item.getTypeName());
        KwLog.info(TAG, "setData i" + item.getTypeName());
        String url = item.getTypePic();
        KwRequestBuilder requestBuilder =
                GlideUtils.with(KwApp.getApp())
                        .loadString(url);
        requestBuilder.applyOptions(requestOptions);
        requestBuilder.intoView(multiPartView)
        ;
    }

    @Override
    public ArtistCategoryInfo getItem(int i) {
        return categories.get(i);
    }

    @NonNull
    @Override
    public BaseKuwoAdapter.BaseKuwoViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new BaseQukuViewHolder(LayoutInflater.from(KwApp.getApp())
                .inflate(R.layout.item_artist_type, viewGroup, false));
    }

    /**
     * Keeps the caller's list by reference and redraws. The visible count is still capped by
     * maxCount.
     */
    public void setData(List<ArtistCategoryInfo> artists) {
        this.categories = artists;
        KwLog.info(TAG, "setData " + artists.size());
        notifyDataSetChanged();
    }

    /**
     * Does not notify. Call it before setData, or notify afterwards, for the new limit to take
     * effect.
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    @Override
    public int getItemCount() {
        // For example, 12 categories with maxCount 8 give 8 rows, 5 categories with maxCount 8
        // give 5, and an unset maxCount gives 0.
        return Math.min(this.categories.size(),maxCount);
    }

    public static class BaseQukuViewHolder extends BaseKuwoAdapter.BaseKuwoViewHolder {

        private ImageView coverView;
        private TextView typeNameView;

        public BaseQukuViewHolder(View v) {
            super(v);
            coverView = v.findViewById(R.id.iv_item_cover);
            typeNameView = v.findViewById(R.id.iv_artist_type);
        }
    }

}
