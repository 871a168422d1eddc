/*
 * Feeds a RecyclerView with video entries. Each row shows the video title in the skin's text color
 * and a cover image with rounded corners. The constructor builds the image options once, and every
 * bind reuses them. setVideos swaps in a new list, logs its size and redraws all rows. The row
 * count and row contents both come from that one list.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.video.Video;
import cn.zenrevik.base.imageloader.GlideRoundTransform;
import cn.zenrevik.base.imageloader.GlideUtils;
import cn.zenrevik.base.imageloader.glide.KwRequestBuilder;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.NullableViewUtil;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import app.skin.SkinManager;

import java.util.ArrayList;
import java.util.List;

public class VideoAdapter extends BaseKuwoAdapter {

    private static final String tag = BillBoardAdapter.class.getSimpleName();
    private final App app;
    /**
     * Starts empty, so no rows show before setVideos. After that it holds the caller's list by
     * reference.
     */
    private List<Video> videos;
    /**
     * Built once in the constructor and applied to every cover request.
     */
    private KwRequestOptions requestOptions;


    public VideoAdapter() {
        videos = new ArrayList<>();
        app = KwApp.getApp();
        // Corner radius in pixels from a dimension resource, passed to the rounding transform
        // along with an extra flag.
        int dimen = app.getResources().getDimensionPixelOffset(R.dimen.songlist_cover_radius);
        KwRequestOptions options = GlideUtils.getDefaultOptions();
        options.placeholder(R.drawable.lyric_cover_loading);
        options.error(R.drawable.lyric_cover_loading);
        options.transform(new GlideRoundTransform(app, dimen, false));
        requestOptions = options;

    }

    @Override
    public void onBindViewHolder(BaseKuwoViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        BaseQukuViewHolder baseQukuViewHolder = (BaseQukuViewHolder) holder;
        Video item = getItem(position);
        // The color is set again on every bind, since a recycled holder keeps the color from its
        // last bind.
        if (SkinManager.getInstance().isDeepMode()) {
            NullableViewUtil.setTextColorOf(SkinManager.getInstance().getColor(R.color.deep_text_c1), baseQukuViewHolder.nameView);
        } else {
            NullableViewUtil.setTextColorOf(SkinManager.getInstance().getColor(R.color.shallow_text_c1), baseQukuViewHolder.nameView);
        }
        // Videos expose getTitle and getImg rather than getName and getImageUrl. Entries must not
        // be null.
        baseQukuViewHolder.nameView.setText(item.getTitle());
        String url = item.getImg();
        // The image string goes to loadResourceId. The shared options supply the placeholder, the
        // error image and rounding.
        KwRequestBuilder requestBuilder = GlideUtils.getRequestManager(KwApp.getApp()).loadResourceId(url);
        requestBuilder.applyOptions(requestOptions);
        requestBuilder.intoView(baseQukuViewHolder.coverView);
        Log.e("kuwolog","url:"+ url);
    }

    @Override
    public Video getItem(int position) {
        // A position outside the list throws IndexOutOfBoundsException.
        return videos.get(position);
    }

    @NonNull
    @Override
    public BaseKuwoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int position) {
        // Inflates the video row layout without attaching it, so the layout params from the XML
        // apply.
        View itemView = LayoutInflater.from(KwApp.getApp()).inflate(R.layout.item_video, parent, false);
        return new BaseQukuViewHolder(itemView);
    }

    public void setVideos(List<Video> videos) {
        // The caller's list is stored itself. A null list throws at size() in the log line, before
        // the redraw.
        this.videos = videos;
        KwLog.info(tag, "setData " + videos.size());
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    /**
     * Caches the title and cover views, found by id once per holder.
     */
    public static class BaseQukuViewHolder extends BaseKuwoViewHolder {
        private TextView nameView;
        private ImageView coverView;

        public BaseQukuViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.text_name);
            coverView = itemView.findViewById(R.id.img_cover);
        }
    }
}
