/*
 * Shows vinyl albums as round cover images with names, adding albums in batches as they arrive.
 * The constructor builds one set of image request options (loading placeholder, the same image on
 * error, circle transform) and passes it to every view holder, so all cover loads share those
 * settings. onBindViewHolder hands each album to its holder's bind, which starts the cover load
 * and sets the name, adding an icon for albums that are not payable.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vinyl;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;
import cn.zenrevik.base.imageloader.GlideCircleTransform;
import cn.zenrevik.base.imageloader.GlideUtils;
import cn.zenrevik.base.imageloader.glide.KwRequestBuilder;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.log.KwLog;
import ui.span.ResourceImageSpan;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;

import java.util.ArrayList;
import java.util.List;

class VinylListAdapter extends BaseKuwoAdapter {

    private final App app;
    private static final String TAG = "VinylListAdapter";

    private List<VinylAlbumInfo> albums = new ArrayList<>();
    /**
     * Built once in the constructor and shared by every holder, so the options are not rebuilt for
     * each row.
     */
    private KwRequestOptions requestOptions;

    public VinylListAdapter() {
        app = KwApp.getApp();
        KwRequestOptions distanceOptions = GlideUtils.getDefaultOptions();
        distanceOptions.placeholder(R.drawable.lyric_cover_loading);
        distanceOptions.error(R.drawable.lyric_cover_loading);
        distanceOptions.transform(new GlideCircleTransform(app));
        requestOptions = distanceOptions;
    }

    @Override
    public void onBindViewHolder(BaseKuwoViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        BaseQukuViewHolder baseQukuViewHolder = (BaseQukuViewHolder) holder;
        VinylAlbumInfo albumInfo = getItem(position);
        baseQukuViewHolder.bind(albumInfo);
    }

    @Override
    public VinylAlbumInfo getItem(int position) {
        return albums.get(position);
    }

    @NonNull
    @Override
    public BaseKuwoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseQukuViewHolder(LayoutInflater.from(KwApp.getApp()).inflate(R.layout.item_vinyl, parent, false), requestOptions);
    }

    /**
     * Appends rather than replaces, so repeated calls grow the list, and every row is rebound
     * afterward. The logged count is the size of the added batch, because the parameter shadows
     * the field.
     */
    public void addAlbums(List<VinylAlbumInfo> albums) {
        this.albums.addAll(albums);
        KwLog.info(TAG, "setData " + albums.size());
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    public static class BaseQukuViewHolder extends BaseKuwoViewHolder {
        private ImageView coverView;
        private TextView nameView;
        private KwRequestOptions requestOptions;

        public BaseQukuViewHolder(View itemView, KwRequestOptions requestOptions) {
            super(itemView);
            final ViewGroup layoutCover = itemView.findViewById(R.id.layout_cover);
            coverView = itemView.findViewById(R.id.iv_item_cover);
            nameView = itemView.findViewById(R.id.tv_item_name);
            final ImageView playView = itemView.findViewById(R.id.iv_play1);
            final ImageView playView2 = itemView.findViewById(R.id.iv_play2);
            final ImageView tagView = itemView.findViewById(R.id.iv_recom_songlist_lable);
            this.requestOptions = requestOptions;
        }

        public void bind(VinylAlbumInfo vinylItem) {
            ImageView coverView = this.coverView;
            String coverUrl = vinylItem.getCover();
            // Starts a cover load with the shared options on every bind; the placeholder shows
            // until the image arrives, and the same image stays on failure.
            KwRequestBuilder kwRequest = GlideUtils.getRequestManager(KwApp.getApp()).loadString(coverUrl);
            kwRequest.applyOptions(requestOptions);
            kwRequest.intoView(coverView);

            String name = vinylItem.getAlbumName();

            // For a non-payable album the name gets a seven-character prefix, and the span over
            // indices 0 to 5 draws relax_if_free in place of the bracketed marker. Example: "Blue"
            // becomes "[icon] Blue", the icon replaces "[icon]", and the space stays as text
            // between icon and name.
            if (!vinylItem.isPayable()) {
                name = "[icon] " + name;
                SpannableString spaStr = new SpannableString(name);
                Drawable drawable = itemView.getResources().getDrawable(R.drawable.relax_if_free);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());//需要显示的图片大小
                ResourceImageSpan imgspan = new ResourceImageSpan(drawable, 2);
                spaStr.setSpan(imgspan, 0, 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                nameView.setText(spaStr);
            } else {
                // Payable albums show the plain name without any span.
                nameView.setText(name);
            }
        }
    }
}
