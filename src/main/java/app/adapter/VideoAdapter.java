/*
 * Shows video tiles with a title and a cover. The cover loads through Glide resized to a maximum
 * cover size with rounded corners. setVideos keeps the caller's list itself. setItemSize lets the
 * host fix tile width and cover size for views created afterwards. Portrait and landscape use
 * different layouts, and title colours follow the skin mode on every bind.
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

import app.adapter2.BaseRecyclerAdapter;
import app.image.CornerTransform;
import app.image.GlideCacheUtil;
import app.log.LogManager;
import app.skin.SkinManager;
import app.ui.facade.UiBridge;
import cn.zenrevik.base.bean.video.Video;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;

import java.util.ArrayList;
import java.util.List;

public class VideoAdapter extends BaseRecyclerAdapter {
    private static final String TAG = "VideoListAdapter";
    private List<Video> videos = new ArrayList<>();
    private final KwRequestOptions options;
    private int itemWidth;
    private int itemHeight;

    public VideoAdapter(Fragment fragment) {
        super(fragment);
        // getContext is null when the fragment is not attached. The application context then
        // supplies the dimensions instead.
        Context coverContext = fragment.getContext();
        if (coverContext == null) {
            coverContext = KwApp.getInstance();
        }

        int radius = coverContext.getResources().getDimensionPixelOffset(R.dimen.dimen_radius_8);
        int widthMax = coverContext.getResources().getDimensionPixelSize(R.dimen.video_cover_width_max);
        int heightMax = coverContext.getResources().getDimensionPixelSize(R.dimen.video_cover_height_max);
        // Covers are resized to the maximum cover width and height, then given the corner
        // transform, on a copy of the default options.
        options = GlideCacheUtil.getDefaultOptions()
                .copy()
                .resize(widthMax, heightMax)
                .transform( new CornerTransform(coverContext, radius, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder viewHolder, int position) {
        super.onBindViewHolder(viewHolder, position);
        VideoViewHolder holder = (VideoViewHolder) viewHolder;
        Video item = getItem(position);


        // 深浅色模式
        if (SkinManager.getInstance().isDeepMode()) {
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.color_text_02), holder.title);
        } else {
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.color_text_02_light), holder.title);
        }

        holder.title.setText(item.getTitle());

        String url = item.getImageUrl();

        GlideCacheUtil.getFragmentManager(fragment)
                .loadUrl(url).apply(options).into(holder.cover);

    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        int layoutId = ScreenUtils.isPortraitMode() ? R.layout.primary_item_video_port : R.layout.primary_item_video;
        View view = LayoutInflater.from(KwApp.getInstance()).inflate(layoutId, parent, false);

        // 自定义视频封面大小
        if(itemWidth != 0 && itemHeight != 0){
            // Padding is cleared only on this custom-size path, and only when the theme setting
            // asks for no padding.
            if(UiBridge.AppThemeSettings.isNoPadding()){
                view.setPadding(0, 0, 0, 0);
            }

            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = itemWidth;
                view.setLayoutParams(layoutParams);
            }

            View cover = view.findViewById(2131231101);
            // Both layouts must contain this cover view, or findViewById returns null here.
            ViewGroup.LayoutParams coverParams = cover.getLayoutParams();
            if (coverParams != null) {
                coverParams.width = itemWidth;
                coverParams.height = itemHeight;
                cover.setLayoutParams(coverParams);
            }
        }
        return new VideoViewHolder(view);
    }

    public void setVideos(List<Video> videos) {
        // Stores the caller's list by reference. The argument must not be null, because size() is
        // read for the log.
        this.videos = videos;
        LogManager.info(TAG, "setData " + videos.size());
        notifyDataSetChanged();
    }

    /**
     * Only views inflated after this call get the new size. Existing holders are rebound without
     * resizing.
     */
    public void setItemSize(int itemWidth, int itemHeight) {
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        notifyDataSetChanged();
    }

    @Override
    public Video getItem(int position) {
        return videos.get(position);
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public static class VideoViewHolder extends ItemViewHolder {
        private ImageView cover;
        private TextView title;

        public VideoViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            cover = itemView.findViewById(2131231101);
        }
    }
}
