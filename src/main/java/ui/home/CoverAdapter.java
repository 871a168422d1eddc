/*
 * Shows a single image as the only item of a list. At bind time it loads one of two drawable
 * resources into the cover view, chosen by whether the skin is in deep mode. The image is loaded
 * as PNG at quality 80, sized to the view. There is no item data, and getItem is always null.
 */
package ui.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;

import app.adapter2.BaseRecyclerAdapter;
import app.image.GlideCacheUtil;
import app.skin.SkinManager;

public class CoverAdapter extends BaseRecyclerAdapter {
    private int dayRes;
    private final int nightRes;

    public static class CoverViewHolder extends BaseRecyclerAdapter.ItemViewHolder {
        private ImageView cover;

        public CoverViewHolder(View view) {
            super(view);
            this.cover = (ImageView) view.findViewById(R.id.cover);
        }
    }

    @Override // app.adapter2.BaseRecyclerAdapter
    public Object getItem(int position) {
        return null;
    }

    @Override // app.adapter2.BaseRecyclerAdapter
    public int getItemCount() {
        // There is always exactly one item, whatever is shown.
        return 1;
    }

    public CoverAdapter(int dayRes, int nightRes) {
        this.dayRes = dayRes;
        this.nightRes = nightRes;
    }

    @Override // app.adapter2.BaseRecyclerAdapter
    @NonNull
    public BaseRecyclerAdapter.ItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Inflated from the application context rather than the parent's, so the parent's theme is
        // not applied; false lets the RecyclerView attach the view itself.
        View inflate = LayoutInflater.from(KwApp.getInstance()).inflate(R.layout.item_horizontal_home_image_cover, viewGroup, false);
        ImageView imageView = (ImageView) inflate.findViewById(R.id.cover);
        CoverViewHolder coverViewHolder = new CoverViewHolder(inflate);
        return coverViewHolder;
    }

    @Override // app.adapter2.BaseRecyclerAdapter
    public void onBindViewHolder(BaseRecyclerAdapter.ItemViewHolder itemViewHolder, int position) {
        super.onBindViewHolder(itemViewHolder, position);
        KwRequestOptions requestOptions = new KwRequestOptions();
        ImageView imageView = ((CoverViewHolder) itemViewHolder).cover;
        // The size is the view's width and height at bind time, which are 0 if it has not been
        // laid out yet.
        requestOptions.compressFormat(KwRequestOptions.CompressFormat.PNG).quality(80).cacheable(true).dontAnimate().override(imageView.getWidth(), imageView.getHeight()).sizeMultiplier(1.0f).decodeFormat(KwRequestOptions.DecodeFormat.PREFER_ARGB_8888);
        // The mode is read on each bind, so a skin change shows only after the item is bound
        // again.
        GlideCacheUtil.getContextManager(KwApp.getInstance()).loadResId(SkinManager.getInstance().isDeepMode() ? this.nightRes : this.dayRes).apply(requestOptions).into(imageView);
    }
}
