/*
 * Shows direct search results for artists, albums, playlists and MVs. Each result has a rounded
 * cover and type-specific text. getItemViewType maps the result's keyword to a view type, and
 * onCreateViewHolder inflates one layout per type. onBindViewHolder then switches on the same
 * keyword to fill and colour the text views. setItems can drop MV results, depending on a feature
 * setting. The night-mode flag starts from the skin manager at construction and changes only
 * through setNightMode.
 */
package app.adapter;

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
import app.setting.AppSettings;
import app.skin.SkinManager;
import cn.zenrevik.base.bean.quku.SearchDirectInfo;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.kwmusiccar.KwApp;

import java.util.ArrayList;
import java.util.List;

public class SearchDirectAdapter extends BaseRecyclerAdapter {

    private final static String TAG = "f1";
    private List<SearchDirectInfo> items = new ArrayList<>();

    /**
     * This value is captured when the adapter is created. Later skin changes only show after
     * setNightMode is called.
     */
    private boolean nightMode = SkinManager.getInstance().isDeepMode();

    private KwRequestOptions requestOptions;

    public SearchDirectAdapter(Fragment fragment) {
        super(fragment);
        // requireContext is used here, so the fragment must be attached when the adapter is built.
        // The rounded-corner options are then shared by every cover load.
        int radius = fragment.requireContext().getResources().getDimensionPixelOffset(2131100507);
        requestOptions = GlideCacheUtil.getDefaultOptions().lock()
                .addTransformation(new CornerTransform(fragment.requireContext(), radius));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        SearchDirectViewHolder viewHolder = (SearchDirectViewHolder) holder;
        SearchDirectInfo searchDirectInfo = getItem(position);
        if (searchDirectInfo == null) {
            return;
        }
        // The log labels the keyword as the type and the URL as the name.
        LogManager.info(TAG, StringUtils.format(" onBindViewHolder pos:%s DirectType:%s DirectName:%s", position, searchDirectInfo.getKeyword(), searchDirectInfo.getUrl()));

        // The cover is loaded for every keyword, including ones the switch below ignores.
        GlideCacheUtil.getFragmentManager(fragment)
                .loadUrl(searchDirectInfo.getCover())
                .apply(requestOptions)
                .into(viewHolder.coverImage);

        switch (searchDirectInfo.getKeyword()) {
            case "artist":
                // The artist detail line joins one part per count greater than zero. The song
                // count comes from getEndTime, the album count from getStartTime and the MV count
                // from getUpdateTime. For example, values 12, 0 and 3 give "歌曲:12  MV:3 ", and all
                // zeros leave the detail empty.
                String info = "";
                if (searchDirectInfo.getEndTime() > 0) {
                    info += StringUtils.format("歌曲:%s  ", searchDirectInfo.getEndTime());
                }
                if (searchDirectInfo.getStartTime() > 0) {
                    info += StringUtils.format("专辑:%s  ", searchDirectInfo.getStartTime());
                }
                if (searchDirectInfo.getUpdateTime() > 0) {
                    info += StringUtils.format("MV:%s ", searchDirectInfo.getUpdateTime());
                }
                ViewBatchUtils.setTextCharSequence(StringUtils.format("歌手：%s", searchDirectInfo.getName()), viewHolder.nameText);
                ViewBatchUtils.setTextCharSequence(info, viewHolder.detailText);

                if (nightMode) {
                    ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(2131034229), viewHolder.nameText);
                    ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(2131034231), viewHolder.detailText);
                } else {
                    ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(2131034580), viewHolder.nameText);
                    ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(2131034582), viewHolder.detailText);
                }
                break;

            // Album, playlist and MV rows colour the tag and name views but set only the name
            // text; the tag keeps whatever its layout provides.
            case "album":
            case "playlist":
            case "mv":
                if (nightMode) {
                    ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(2131034229), viewHolder.tagText);
                    ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(2131034231), viewHolder.nameText);
                } else {
                    ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(2131034580), viewHolder.tagText);
                    ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(2131034582), viewHolder.nameText);
                }
                ViewBatchUtils.setTextCharSequence(searchDirectInfo.getName() , viewHolder.nameText);
                break;

            // Results with any other keyword keep only their cover.
            default:
                break;
        }
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemViewHolder itemViewHolder = null;
        // The view types come from getItemViewType: 0 is artist, 1 is playlist or unknown, 2 is
        // album, 3 is MV. Any other value falls back to the type-1 layout. Views are inflated with
        // the application context rather than the parent's context.
        if(viewType == 0){
            itemViewHolder = new SearchDirectViewHolder(LayoutInflater.from(KwApp.getInstance()).inflate(2131427617, parent, false));
        }else if(viewType == 1){
            itemViewHolder = new SearchDirectViewHolder(LayoutInflater.from(KwApp.getInstance()).inflate(2131427619, parent, false));
        }else if(viewType == 2){
            itemViewHolder = new SearchDirectViewHolder(LayoutInflater.from(KwApp.getInstance()).inflate(2131427616, parent, false));
        }else if(viewType == 3){
            itemViewHolder = new SearchDirectViewHolder(LayoutInflater.from(KwApp.getInstance()).inflate(2131427618, parent, false));
        }else {
            itemViewHolder = new SearchDirectViewHolder(LayoutInflater.from(KwApp.getInstance()).inflate(2131427619, parent, false));
        }
        return itemViewHolder;
    }

    /**
     * A keyword that is not artist, album or MV, including "playlist", maps to type 1.
     */
    @Override
    public int getItemViewType(int position) {
        SearchDirectInfo info = getItem(position);
        if(info != null){
            switch (getItem(position).getKeyword()) {
                case "artist":
                    return 0;
                case "album":
                    return 2;
                case "mv":
                    return 3;
            }

        }

        //歌单
        return 1;
    }

    /**
     * The items are copied into the adapter's own list. While the feature setting is off, every
     * result whose keyword is "mv" is left out. For example, results with keywords artist, mv and
     * album keep only artist and album.
     */
    public void setItems(List<SearchDirectInfo> list) {
        items.clear();
        if (!AppSettings.isFeatureEnabled()) {
            for (int i = 0; i < list.size(); i++) {
                SearchDirectInfo info = list.get(i);
                if (!"mv".equals(info.getKeyword())) {
                    items.add(info);
                }
            }
        } else {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Stores the mode and rebinds every row, so the colours switch at once.
     */
    public void setNightMode(boolean mode) {
        nightMode = mode;
        notifyDataSetChanged();
    }

    @Override
    public SearchDirectInfo getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Finds all four child views once. A layout that lacks one of them leaves that field null.
     */
    public static class SearchDirectViewHolder extends BaseRecyclerAdapter.ItemViewHolder {
        private TextView nameText;
        private TextView tagText;
        private TextView detailText;
        private ImageView coverImage;

        public SearchDirectViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(2131231820);
            tagText = (TextView) itemView.findViewById(2131231837);
            detailText = (TextView) itemView.findViewById(2131231821);
            coverImage = (ImageView) itemView.findViewById(2131231101);
        }
    }


}
