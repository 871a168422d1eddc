/*
 * Shows albums as rows with a rounded cover, an "artist《name》" title, an optional sales count and
 * description, and a button whose icon marks the selected row. setAlbums copies the data in.
 * getItemCount can cap how many rows are shown. A tap on the row button goes to the registered
 * OnAlbumClickListener with the bound position, and the buy button opens the album purchase page.
 * Text colours are reapplied from the skin's deep or light mode on every bind.
 */
package app.adapter;

import android.text.TextUtils;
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
import app.playback3.PaySwitchUtil;
import app.skin.SkinManager;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class AlbumAdapter2 extends BaseRecyclerAdapter {
    /**
     * The adapter owns this list. setAlbums clears and refills it, so later changes to the
     * caller's list do not reach the adapter.
     */
    private List<AlbumInfo> albums = new ArrayList<>();
    private OnAlbumClickListener listener;
    /**
     * The row at this position gets the alternate button icon. The default of -1 matches no row,
     * because positions start at 0.
     */
    private int selectedPosition = -1;
    /**
     * Row cap used by getItemCount. Any value of 0 or below means no cap.
     */
    private  int maxCount=-1;
    /**
     * Glide options shared by every cover load: a copy of the default options with a corner
     * transform added.
     */
    private KwRequestOptions options;

    public AlbumAdapter2(Fragment fragment) {
        super(fragment);
        // requireContext throws IllegalStateException if the fragment is not attached, so the
        // adapter must be built while the fragment has a context.
        int radius = fragment.requireContext().getResources().getDimensionPixelOffset(R.dimen.dimen_radius_8);
        options = GlideCacheUtil.getDefaultOptions()
                .copy()
                .transform( new CornerTransform(fragment.requireContext(),radius));
    }

    /**
     * A full refresh rebinds both the previously selected row and the new one, so each gets the
     * right icon.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder viewHolder, int position) {
        super.onBindViewHolder(viewHolder, position);
        AlbumViewHolder holder = (AlbumViewHolder) viewHolder;

        AlbumInfo item = getItem(position);
        ImageView cover = holder.cover;
        // For example, artist "A" and name "B" give "A《B》".
        holder.name.setText(item.getArtist() + "《" + item.getName() + "》");
        final long salesCount = item.getSalesCount();
        // A count of 0 or below hides the line. A count of 342 shows "已售342张".
        if (salesCount > 0) {
            holder.salesCount.setVisibility(View.VISIBLE);
            holder.salesCount.setText("已售" + item.getSalesCount() + "张");
        } else {
            holder.salesCount.setVisibility(View.GONE);
        }

        String desc = item.getDescription();
        if (!TextUtils.isEmpty(desc)) {
            holder.subtitle.setVisibility(View.VISIBLE);
            holder.subtitle.setText(desc);
        } else {
            holder.subtitle.setVisibility(View.GONE);
        }

        String url = item.getImageUrl();
        GlideCacheUtil.getFragmentManager(fragment)
                .loadUrl(url).apply(options).into(cover);

        // 选中项显示播放中图标
        holder.moreButton.setImageResource(2131492906);
        if (position == selectedPosition) {
            holder.moreButton.setImageResource(2131492905);
        }

        // The lambda captures the bind-time position. It stays valid because setAlbums and
        // setSelectedPosition both rebind every row. setOnAlbumClickListener must be called before
        // the button can be tapped.
        holder.moreButton.setOnClickListener(  v -> {
            listener.onAlbumClick(AlbumAdapter2.this, holder.moreButton, position);
        } );

        // The buy button is shown only while PaySwitchUtil reports digest-album support. This is
        // checked again on each bind.
        holder.playNextButton.setVisibility(PaySwitchUtil.getInstance().isSupportDigestAlbum() ? View.VISIBLE : View.GONE);

        holder.playNextButton.setOnClickListener(v-> JumpUtils.jumpToUserBuyAlbum(MainActivity.getMainActivity(), item) );

        // 深浅色模式
        if (SkinManager.getInstance().isDeepMode()) {
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.color_text_01), holder.name);
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.color_text_03), holder.subtitle, holder.salesCount);
        } else {
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.color_text_01_light), holder.name);
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.color_text_03_light), holder.subtitle, holder.salesCount);
        }
    }

    @Override
    public int getItemCount() {
        // With maxCount 4, ten albums give 4 rows and three albums give 3. With maxCount -1, ten
        // albums give all 10.
        if (maxCount <= 0) {
            return albums.size();
        } else {
            return Math.min(maxCount, albums.size());
        }
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is not attached to the parent here (attachToRoot is false); RecyclerView adds it
        // itself.
        View view = LayoutInflater.from(KwApp.getInstance()).inflate(R.layout.primary_item_album, parent, false);
        // In portrait, the row's left margin is cleared. The cast requires the inflated root's
        // params to be MarginLayoutParams.
        if (ScreenUtils.isPortraitMode()) {
            // item左边距为0
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.leftMargin = 0;
                view.setLayoutParams(layoutParams);
            }
        }
        return new AlbumViewHolder(view);
    }

    /**
     * The argument must not be null, because addAll would throw.
     */
    public void setAlbums(List<AlbumInfo> albums) {
        this.albums.clear();
        this.albums.addAll(albums);
        notifyDataSetChanged();
    }

    @Override
    public AlbumInfo getItem(int position) {
        return albums.get(position);
    }

    public void setOnAlbumClickListener(OnAlbumClickListener listener) {
        this.listener = listener;
    }

    /**
     * Callback for the row button. It receives this adapter, the tapped button view and the row
     * position.
     */
    public interface OnAlbumClickListener {
         void onAlbumClick(AlbumAdapter2 albumAdapter, View view, int position);
    }

    /**
     * The row's child views are looked up once when the holder is created, so binding does not
     * search the view tree again.
     */
    public static class AlbumViewHolder extends ItemViewHolder{
        private ImageView cover;
        private TextView name;
        private ImageView moreButton;
        private TextView salesCount;        //售卖张数 例：已售342张
        private TextView subtitle;
        private TextView playNextButton;    //购买数字专辑

        public AlbumViewHolder(View itemView) {
            super(itemView);
            cover=itemView.findViewById(R.id.cover);
            name=itemView.findViewById(2131231950);
            moreButton=itemView.findViewById(R.id.moreButton);
            salesCount=itemView.findViewById(R.id.salesCount);
            subtitle=itemView.findViewById(R.id.subtitle);
            playNextButton=itemView.findViewById(R.id.playNextButton);
        }
    }
}
