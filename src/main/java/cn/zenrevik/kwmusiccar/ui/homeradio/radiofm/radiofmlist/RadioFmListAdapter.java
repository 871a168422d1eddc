/*
 * Adapter for a list of FMContent stations. addItems appends to the backing list. Each row shows
 * the station name and a cover loaded through Glide, using request options built once and shared
 * by every holder. A single playing flag, set through setPlaying, picks the row background and
 * text color from SkinManager for all rows at once, and changing it rebinds the whole list.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio.radiofm.radiofmlist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;

import app.adapter2.BaseRecyclerAdapter;
import app.image.GlideCacheUtil;
import app.log.LogManager;
import app.skin.SkinManager;

import java.util.ArrayList;
import java.util.List;

class RadioFmListAdapter extends BaseRecyclerAdapter {
    private static final String LOG_TAG = "a";
    private boolean playing;
    private List<FMContent> items;
    private KwRequestOptions requestOptions;

    public RadioFmListAdapter(Fragment fragment) {
        super(fragment);
        items = new ArrayList<>();
        requestOptions = GlideCacheUtil.getDefaultOptions().builder().build();
    }

    /**
     * Looks its views up once when created; bind sets only the cover, the name, the background and
     * the text color.
     */
    public class FmViewHolder extends ItemViewHolder {
        private ImageView coverView;
        private TextView nameView;
        private ImageView playIcon;
        private ImageView favoriteIcon;
        private ImageView moreIcon;
        private KwRequestOptions requestOptions;
        private View container;

        public FmViewHolder(View itemView, KwRequestOptions requestOptions) {
            super(itemView);
            container = (ViewGroup) itemView.findViewById(R.id.container);
            coverView = itemView.findViewById(R.id.id_fmlist_item_image);
            nameView = itemView.findViewById(R.id.id_fmlist_item_text);
            playIcon = itemView.findViewById(R.id.id_play_ico);
            favoriteIcon = itemView.findViewById(R.id.id_favorite_ico);
            moreIcon = itemView.findViewById(R.id.id_more_ico);
            this.requestOptions = requestOptions;
        }

        /**
         * When playing is true, the row gets the first drawable and color of each pair, otherwise
         * the second. Both come from SkinManager, so they follow the current skin.
         */
        public void bind(FMContent content, boolean playing) {
            ImageView coverView = this.coverView;
            nameView.setText(content.getName());
            String coverUrl = content.getImageUrl();
            GlideCacheUtil.getFragmentManager(RadioFmListAdapter.this.fragment).load(coverUrl).apply(requestOptions).into(coverView);
            int drawableId = playing ? 2131165592 : 2131165591;
            int color = playing ? 2131034229 : 2131034580;
            ViewBatchUtils.setBackgroundDrawable(SkinManager.getInstance().getDrawable(drawableId), itemView);
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(color), nameView);
        }
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The cast holds because onCreateViewHolder only creates FmViewHolder.
        FmViewHolder fmViewHolder = (FmViewHolder) holder;
        FMContent content = getItem(position);
        fmViewHolder.bind(content, playing);
    }

    /**
     * Appends rather than replaces: two batches of 10 give 20 rows. The log shows the size of this
     * batch, not the total.
     */
    public void addItems(List<FMContent> items) {
        this.items.addAll(items);
        LogManager.info(LOG_TAG, "setBaseQukuItems " + items.size());
        notifyDataSetChanged();
    }

    /**
     * Rebinds the rows only when the flag actually changes.
     */
    public void setPlaying(boolean playing) {
        if (this.playing != playing) {
            this.playing = playing;
            notifyDataSetChanged();
        }
    }

    @Override
    public FMContent getItem(int index) {
        return items.get(index);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns the live backing list, which the fragment hands to playback together with a clicked
     * index.
     */
    public List<FMContent> getItems() {
        return items;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(KwApp.getInstance());
        // Inflated against the parent without attaching, so RecyclerView adds the view itself.
        View itemView = inflater.inflate(2131427580, parent, false);
        return new FmViewHolder(itemView, requestOptions);
    }
}
