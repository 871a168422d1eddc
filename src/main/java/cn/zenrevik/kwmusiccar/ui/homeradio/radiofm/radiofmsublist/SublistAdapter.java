/*
 * RecyclerView adapter for the FM sublist. It keeps FMContent items in a LinkedList, and getItems
 * hands out that same list for playback. Each row shows the item name and a circle-cropped cover
 * loaded through Glide, scoped to the owning fragment. The highlighted flag chooses the row
 * background and title colour. addItems appends and setHighlighted rebinds, both through
 * notifyDataSetChanged.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio.radiofm.radiofmsublist;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.adapter2.BaseRecyclerAdapter;
import app.image.GlideCacheUtil;
import app.log.LogManager;
import app.skin.SkinManager;

import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;

import java.util.LinkedList;
import java.util.List;

class SublistAdapter extends BaseRecyclerAdapter {
    private static final String TAG = "a";
    /**
     * getItems returns this list itself, so the fragment's playFm call sees exactly the rows
     * displayed.
     */
    private LinkedList<FMContent> items;
    private KwRequestOptions requestOptions;
    private boolean highlighted;

    public SublistAdapter(Fragment fragment) {
        super(fragment);
        this.items = new LinkedList();
        // Built once and passed to each holder this adapter creates.
        this.requestOptions = GlideCacheUtil.getDefaultOptions().lock().circleCrop();
    }

    @Override
    public void onBindViewHolder(BaseRecyclerAdapter.ItemViewHolder viewHolder, int i) {
        super.onBindViewHolder(viewHolder, i);
        ((ItemViewHolder) viewHolder).bind(getItem(i), highlighted);
    }

    /**
     * list must not be null. Items are appended, and the whole list is rebound.
     */
    public void addItems(List<FMContent> list) {
        this.items.addAll(list);
        LogManager.info(TAG, "setBaseQukuItems " + list.size());
        notifyDataSetChanged();
    }

    /**
     * Rebinds only on a real change. For example, false to true triggers notifyDataSetChanged,
     * while true to true does nothing.
     */
    public void setHighlighted(boolean highlighted) {
        if (this.highlighted != highlighted) {
            this.highlighted = highlighted;
            notifyDataSetChanged();
        }
    }

    /**
     * LinkedList.get walks the list, so the cost grows with i.
     */
    @Override
    public FMContent getItem(int i) {
        return (FMContent) items.get(i);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public LinkedList<FMContent> getItems() {
        return this.items;
    }

    @NonNull
    @Override
    public BaseRecyclerAdapter.ItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated against the parent without attaching, so the row takes its layout params from
        // the RecyclerView.
        return new ItemViewHolder(
                LayoutInflater.from(KwApp.getInstance()).inflate(R.layout.fragment_radiofm_page_item, viewGroup, false),
                requestOptions
        );
    }

    public class ItemViewHolder extends BaseRecyclerAdapter.ItemViewHolder {
        private ImageView cover;
        private TextView titleView;
        private KwRequestOptions options;

        public ItemViewHolder(View view, KwRequestOptions kwRequestOptions) {
            super(view);
            this.cover = view.findViewById(R.id.iv_item_cover);
            this.titleView = view.findViewById(R.id.tv_item_title);
            this.options = kwRequestOptions;
        }


        /**
         * If highlight is true, the row gets the deep playing background and the block title
         * colour. If false, it gets the normal playing background and the plain text colour.
         */
        public void bind(FMContent bannerInfo, boolean highlight) {
            ImageView imageCover = this.cover;
            this.titleView.setText(bannerInfo.getName());
            String imgUrl = bannerInfo.getPic();
            GlideCacheUtil.getFragmentManager(SublistAdapter.this.fragment).load(imgUrl).apply(this.options).into(imageCover);
            SkinManager instance = SkinManager.getInstance();
            Drawable drawablePlaying = instance.getDrawable(highlight ? R.drawable.item_bg_playing_deep : R.drawable.item_bg_playing);
            View itemView = this.itemView;
            ViewBatchUtils.setBackgroundDrawable(drawablePlaying, itemView);
            int titleColorRes = R.color.skin_block_title_color;
            TextView textView = this.titleView;
            if (!highlight) {
                titleColorRes = R.color.skin_text_color;
            }
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(titleColorRes), textView);
        }
    }
}
