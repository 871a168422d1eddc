/*
 * Shows a list of billboard entries, each row with a name and a cover image. The list arrives
 * through setBillboards, which replaces the backing list and redraws every row. onCreateViewHolder
 * inflates a row and its holder caches the cover and name views, which onBindViewHolder then fills
 * from the entry at that position. Image options are built once in the constructor and reused for
 * every cover load, so each image gets the same placeholder, error image and rounded corners.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.quku.BillboardInfo;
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

public class BillBoardDetailAdapter extends BaseKuwoAdapter {

    private final static String logTag = "BillBoardDetailAdapter";
    /**
     * Starts empty so getItemCount returns 0 before setBillboards is called; afterwards it is the
     * caller's list itself.
     */
    private List<BillboardInfo> billboards = new ArrayList<>();
    private final App app = KwApp.getApp();
    /**
     * Built once in the constructor and applied to every cover request in onBindViewHolder.
     */
    private KwRequestOptions requestOptions;

    public static class BaseQukuViewHolder extends BaseKuwoViewHolder {
        private ImageView cover;

        private TextView name;


        public BaseQukuViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.iv_item_cover);
            name = itemView.findViewById(R.id.tv_item_name);
            ImageView playIcon = itemView.findViewById(R.id.iv_play);
        }
    }

    /**
     * Reads the corner radius in pixels from resources and uses the loading drawable both while
     * the image loads and when it fails, so a row never shows an empty cover.
     */
    public BillBoardDetailAdapter() {
        int radius = app.getResources().getDimensionPixelOffset(R.dimen.songlist_cover_radius);
        KwRequestOptions settingsRe = GlideUtils.getDefaultOptions();
        settingsRe.placeholder(R.drawable.lyric_cover_loading);
        settingsRe.error(R.drawable.lyric_cover_loading);
        settingsRe.transform(new GlideRoundTransform(app, radius));
        requestOptions = settingsRe;
    }

    @Override
    public void onBindViewHolder(BaseKuwoViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        BaseQukuViewHolder qukuViewHolder = (BaseQukuViewHolder) holder;
        BillboardInfo billboardInfo = getItem(position);
        ImageView cover = qukuViewHolder.cover;
        // The colour is chosen again on every bind, so a recycled row follows the skin that is
        // active at bind time.
        if (SkinManager.getInstance().isDeepMode()) {
            NullableViewUtil.setTextColorOf(SkinManager.getInstance().getColor(R.color.deep_text_c1), qukuViewHolder.name);
        } else {
            NullableViewUtil.setTextColorOf(SkinManager.getInstance().getColor(R.color.shallow_text_c1), qukuViewHolder.name);
        }

        qukuViewHolder.name.setText(billboardInfo.getName());

        String url = billboardInfo.getImageUrl();

        // A new request is made for each bind, so a recycled row's cover view is loaded again with
        // the new URL.
        KwRequestBuilder requestBuilder = GlideUtils.getRequestManager(KwApp.getApp()).loadString(url);
        requestBuilder.applyOptions(requestOptions);
        requestBuilder.intoView(cover);
    }

    @Override
    public BillboardInfo getItem(int position) {
        return billboards.get(position);
    }

    @NonNull
    @Override
    public BaseKuwoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseQukuViewHolder(LayoutInflater.from(KwApp.getApp()).inflate(R.layout.item_bill_board, parent, false));
    }

    /**
     * Keeps the given list by reference rather than copying it, and redraws every row; a null list
     * would fail at the size call in the log line.
     */
    public void setBillboards(List<BillboardInfo> billboardInfos) {
        this.billboards = billboardInfos;
        KwLog.info(logTag, "setData " + billboardInfos.size());
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return billboards.size();
    }

}
