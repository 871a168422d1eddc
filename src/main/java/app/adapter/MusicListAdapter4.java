/*
 * Shows playlists as rounded covers with names, picking a portrait or landscape item layout and,
 * when set, a fixed cover size. setMusicLists supplies the list and setItemSize the size, and both
 * redraw all rows. Binding fills the name, the accessibility text and the cover, and colors the
 * name from the current skin. Size and padding are decided once per holder in onCreateViewHolder,
 * so they follow the screen state at the time each holder is made.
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
import app.skin.SkinManager;
import app.ui.facade.UiBridge;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.util.AccessibilityUtil;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;

import java.util.ArrayList;
import java.util.List;

public class MusicListAdapter4 extends BaseRecyclerAdapter {

    /**
     * Built once in the constructor and shared by every bind.
     */
    private final KwRequestOptions imageOptions;
    /**
     * Starts empty; setMusicLists then stores the caller's list itself.
     */
    private List<MusicList> musicLists = new ArrayList<>();
    private int itemWidth;
    private int itemHeight;

    public MusicListAdapter4(Fragment fragment) {
        super(fragment);
        int radius = fragment.getContext().getResources().getDimensionPixelOffset(R.dimen.kwds_44px);
        imageOptions = GlideCacheUtil.getDefaultOptions().lock().addTransformation(new CornerTransform(fragment.getContext(), radius));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        MusicListViewHolder holder1 = (MusicListViewHolder) holder;
        MusicList item = getItem(position);
        holder1.nameView.setText(item.getName());
        // The playlist name is the row's spoken description.
        AccessibilityUtil.setItemDescription(holder1.itemView, item.getName());
        AccessibilityUtil.configureTextView(holder1.nameView);
        AccessibilityUtil.logItem("MyMusicListAdapter", item.getName());
        String cover = item.getImageUrl();
        GlideCacheUtil.getFragmentManager(this.fragment).loadUrl(cover).apply(imageOptions).into(holder1.coverView);
        // White name text in deep skin mode and black otherwise, read on every bind.
        if (SkinManager.getInstance().isDeepMode()){
            ViewBatchUtils.applyTextColor(SkinManager.getInstance().getColor(R.color.kwds_white_n), holder1.nameView);
        } else {
            ViewBatchUtils.applyTextColor(SkinManager.getInstance().getColor(R.color.kwds_black_n), holder1.nameView);
        }
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int res;
        // Orientation is read when a holder is created, so existing holders keep the layout chosen
        // at that time.
        if (ScreenUtils.isPortraitMode()) {
            res = R.layout.favorette_item1_p;
        } else {
            res = R.layout.favorette_item1;
        }
        View view = LayoutInflater.from(KwApp.getInstance()).inflate(res, parent, false);
        // Sizing applies only when both values are non-zero.
        if (this.itemWidth != 0 && this.itemHeight != 0) {
            boolean isFull = UiBridge.impl.isFullScreen();
            if (isFull) {
                // In full screen the row's padding is dropped so the cover fills exactly the given
                // size.
                view.setPadding(0, 0, 0, 0);
            }
            View coverView = view.findViewById(R.id.item_artist_coverView);
            ViewGroup.LayoutParams params = coverView.getLayoutParams();
            if (params != null) {
                params.width = itemWidth;
                params.height = itemHeight;
                coverView.setLayoutParams(params);
            }
            // The name is made as wide as the cover so the two line up; setItemSize(220, 220)
            // gives a 220 px wide name view.
            View textView = view.findViewById(R.id.album_item_name_textView);
            params = textView.getLayoutParams();
            if (params != null) {
                params.width = itemWidth;
                textView.setLayoutParams(params);
            }
        }
        return new MusicListViewHolder(view);
    }

    public static class MusicListViewHolder extends BaseRecyclerAdapter.ItemViewHolder {

        private ImageView coverView;
        private TextView nameView;

        public MusicListViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.album_item_name_textView);
            coverView = itemView.findViewById(R.id.item_artist_coverView);
        }
    }

    public void setMusicLists(List<MusicList> musicLists) {
        this.musicLists = musicLists;
        notifyDataSetChanged();
    }


    public void setItemSize(int width, int height) {
        this.itemWidth = width;
        this.itemHeight = height;
        // Rows are rebound, but only holders created after this call get the new size.
        notifyDataSetChanged();
    }


    @Override
    public MusicList getItem(int position) {
        return this.musicLists.get(position);
    }


    @Override
    public int getItemCount() {
        return this.musicLists.size();
    }
}
