/*
 * Shows a single image as the only list item, with a layout the caller may choose. On each bind it
 * loads the day or night drawable, picked by the skin's deep mode, into the view with id image.
 * The image is loaded as PNG at quality 80, sized to that view.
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

public class ImageAdapter extends BaseRecyclerAdapter {
    private int dayRes;
    private int layoutRes;
    private int nightRes;

    public static class ImageViewHolder extends BaseRecyclerAdapter.ItemViewHolder {
        /**
         * Both views are looked up by id and are null if the chosen layout lacks them.
         */
        ImageView badge;
        ImageView image;

        public ImageViewHolder(View view) {
            super(view);
            this.image = (ImageView) view.findViewById(R.id.image);
            this.badge = (ImageView) view.findViewById(R.id.badge);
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

    public ImageAdapter(int dayRes, int nightRes) {
        // Uses item_horizontal_home_cover when no layout is given.
        this(dayRes, nightRes, R.layout.item_horizontal_home_cover);
    }

    public ImageAdapter(int dayRes, int nightRes, int layoutRes) {
        this.nightRes = nightRes;
        this.dayRes = dayRes;
        this.layoutRes = layoutRes;
    }

    @Override // app.adapter2.BaseRecyclerAdapter
    @NonNull
    public BaseRecyclerAdapter.ItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Inflated from the application context rather than the parent's, and not attached; the
        // RecyclerView attaches it.
        return new ImageViewHolder(LayoutInflater.from(KwApp.getInstance()).inflate(this.layoutRes, viewGroup, false));
    }

    @Override // app.adapter2.BaseRecyclerAdapter
    public void onBindViewHolder(BaseRecyclerAdapter.ItemViewHolder itemViewHolder, int position) {
        super.onBindViewHolder(itemViewHolder, position);
        KwRequestOptions requestOptions = new KwRequestOptions();
        ImageView imageView = ((ImageViewHolder) itemViewHolder).image;
        // A layout without an image view binds nothing instead of failing.
        if (imageView != null) {
            // Width and height are read from the view at bind time and are 0 before its first
            // layout.
            requestOptions.compressFormat(KwRequestOptions.CompressFormat.PNG).quality(80).cacheable(true).dontAnimate().override(imageView.getWidth(), imageView.getHeight()).sizeMultiplier(1.0f).decodeFormat(KwRequestOptions.DecodeFormat.PREFER_ARGB_8888);
            GlideCacheUtil.getContextManager(KwApp.getInstance()).loadResId(SkinManager.getInstance().isDeepMode() ? this.nightRes : this.dayRes).apply(requestOptions).into(imageView);
        }
    }
}
