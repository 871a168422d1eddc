/*
 * Shows song-list tiles whose cover and title come from SongListInfo, with an optional loading
 * footer at the end of the list. A SongListInfo with itemType -1001 becomes a refresh-view footer
 * that binding skips; all other rows inflate item_local_recommand_songlist. On square screens a
 * width and height from setItemSize are written into each new tile and its container.
 * addLoadingItem, removeLoadingItem and isLoadingItem all work on the same list object handed to
 * setItems.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter2.BaseRecyclerAdapter;
import app.image.CornerTransform;
import app.image.GlideCacheUtil;
import app.log.LogManager;
import app.skin.SkinManager;
import app.ui.facade.UiBridge;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.util.AccessibilityUtil;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.musiclib.MusicLibAdapter;
import cn.zenrevik.kwmusiccar.ui.view.refresh.BaseRefreshView;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CompactRefreshView;
import cn.zenrevik.kwmusiccar.ui.view.refresh.SimpleRefreshView;

import java.util.ArrayList;
import java.util.List;

/**
 * 歌单列表Adapter
 */
public class SongListAdapter extends BaseRecyclerAdapter {
    /**
     * Tag for LogManager and accessibility logging; its text is MusicLibAdapter's simple class
     * name.
     */
    private static final String TAG = MusicLibAdapter.class.getSimpleName();
    /**
     * 列表数据
     */
    private List<SongListInfo> items = new ArrayList<>();
    /**
     * Glide参数
     */
    private KwRequestOptions requestOptions;
    /**
     * 宽
     */
    private int itemWidth;
    /**
     * 高
     */
    private int itemHeight;

    public SongListAdapter(Fragment fragment) {
        super(fragment);

        // 设置圆角
        int imageSize = fragment.getContext().getResources().getDimensionPixelOffset(2131101221);
        // The corner size comes from a dimension read through the fragment's context, so the
        // fragment must be attached when the adapter is constructed.
        requestOptions = GlideCacheUtil.getDefaultOptions()
                .copy()
                .transform(new CornerTransform(fragment.getContext(), imageSize));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        // NO_POSITION is -1; returning before getItemViewType and getItem avoids an index error
        // for a holder without an adapter position.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        super.onBindViewHolder(holder, position);
        // Footer holders wrap a refresh view rather than the tile layout, so the tile binding
        // below does not apply to them.
        if (getItemViewType(position) == -1001) {
            // 加载更多的footView不处理
            return;
        }

        SongListHolder itemHolder = (SongListHolder) holder;
        SongListInfo item = getItem(position);
        ImageView storagtuImg = itemHolder.coverImage;

        // 设置歌单名称和颜色
        if (SkinManager.getInstance().isDeepMode()) {
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.kwc0028_color), itemHolder.titleText);
        } else {
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.kwc0029_color), itemHolder.titleText);
        }

        itemHolder.titleText.setText(item.getName());
        AccessibilityUtil.setDescription(itemHolder.itemView, item.getName());
        AccessibilityUtil.setDefaultImportance(itemHolder.titleText);

        AccessibilityUtil.log(TAG, item.getName());

        // 加载封面图片
        String imgUrl = item.getImageUrl();
        // Cover loads use the rounded options built once in the constructor.
        GlideCacheUtil.getFragmentManager(fragment).loadUrl(imgUrl)
                .apply(this.requestOptions)
                .into(storagtuImg);

    }

    /**
     * Appends the placeholder to the list given to setItems, so the caller's list gains it too.
     * The guard keeps one footer: a call while the last item already has itemType -1001 returns.
     */
    public void addLoadingItem() {
        if (items != null && items.size() > 0 && items.get(items.size() - 1).getItemType() == -1001) {
            return;
        }
        SongListInfo songListInfo = new SongListInfo();
        songListInfo.setItemType(-1001);
        items.add(songListInfo);
        notifyItemInserted(items.size() - 1);
    }

    /**
     * 判断是否属于loading状态
     *
     * @param position 索引
     * @return 是否是加载动画
     */
    public boolean isLoadingItem(int position) {
        // A null list and out-of-range positions, such as -1 or the list size, return false
        // instead of throwing.
        if (items == null || position < 0 || position >= items.size()) {
            return false;
        }
        return items.get(position).getItemType() == -1001;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 加载中item
        if (viewType == -1001) {
            // Portrait uses SimpleRefreshView and landscape CompactRefreshView; either one is
            // wrapped in a SongListHolder.
            BaseRefreshView refreshView;
            if (ScreenUtils.isPortraitMode()) {
                refreshView = new SimpleRefreshView(parent.getContext());
            } else {
                refreshView = new CompactRefreshView(parent.getContext());
            }
            SongListHolder songListHolder = new SongListHolder(refreshView);
            return songListHolder;
        } else {
            // 方屏布局
            if (UiBridge.impl.isSquareScreen()) {
                // Square screens inflate the same layout but may resize it; padding is cleared and
                // sizes applied only when setItemSize stored two non-zero values.
                View inflate = LayoutInflater.from(KwApp.getInstance()).inflate(R.layout.item_local_recommand_songlist, parent, false);
                SongListHolder songListHolder = new SongListHolder(inflate);

                if (itemWidth != 0 && itemHeight != 0) {

                    // 方屏设置 padding 为0
                    inflate.setPadding(0, 0, 0, 0);
                    // 设置宽度
                    ViewGroup.LayoutParams layoutParams = inflate.getLayoutParams();
                    // Inflating with a parent but attachToRoot false gives the root the parent's
                    // layout params, so only their width is replaced and the height stays as
                    // inflated.
                    if (layoutParams != null) {
                        layoutParams.width = itemWidth;
                        inflate.setLayoutParams(layoutParams);
                    }

                    // 设置宽度和高度
                    View container = songListHolder.container;
                    // The container gets both width and height and loses its padding; if the
                    // layout has no localRecommandContainer the field is null and this step is
                    // skipped.
                    if (container != null) {
                        container.setPadding(0, 0, 0, 0);
                        ViewGroup.LayoutParams containerParams = container.getLayoutParams();
                        if (containerParams != null) {
                            containerParams.width = itemWidth;
                            containerParams.height = itemHeight;
                            container.setLayoutParams(containerParams);
                        }
                    }

                }


                return songListHolder;
            } else {
                // Other screens keep the layout's own sizes, whatever setItemSize stored.
                View itemView = LayoutInflater.from(KwApp.getInstance()).inflate(R.layout.item_local_recommand_songlist, parent, false);
                SongListHolder viewHolder = new SongListHolder(itemView);
                return viewHolder;
            }
        }

    }

    /**
     * Removes only a trailing footer; an empty list or a normal last item leaves everything
     * unchanged.
     */
    public void removeLoadingItem() {
        if (items == null || items.size() == 0 || items.get(items.size() - 1).getItemType() != -1001) {
            return;
        }
        int position = items.size() - 1;
        items.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Keeps the caller's list object rather than copying it; the list must be non-null, since its
     * size is logged.
     */
    public void setItems(List<SongListInfo> items) {
        this.items = items;
        LogManager.info(TAG, "setData " + items.size());
        notifyDataSetChanged();
    }

    /**
     * 设置Item宽高
     *
     * @param itemWidth  宽
     * @param itemHeight 高
     */
    public void setItemSize(int itemWidth, int itemHeight) {
        // Stored sizes reach only holders created afterwards, and only on square screens.
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        notifyDataSetChanged();
    }

    @Override
    public SongListInfo getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any itemType other than -1001 gives the normal type -1000.
        if (items.get(position).getItemType() == -1001) {
            return -1001;
        }
        return -1000;
    }


    public static class SongListHolder extends ItemViewHolder {
        private TextView titleText;
        private ImageView coverImage;
        private ImageView playIcon;
        private ImageView moreIcon;
        private ImageView badgeIcon;
        private View container;

        public SongListHolder(View contentView) {
            super(contentView);
            // Each lookup searches the given view; an id absent from it leaves that field null.
            container = (ViewGroup) contentView.findViewById(R.id.localRecommandContainer);
            coverImage = (ImageView) contentView.findViewById(R.id.localRecommandCoverImage);
            titleText = (TextView) contentView.findViewById(R.id.localRecommandTitleText);
            playIcon = (ImageView) contentView.findViewById(R.id.playIcon);
            moreIcon = (ImageView) contentView.findViewById(R.id.moreIcon);
            badgeIcon = (ImageView) contentView.findViewById(R.id.badgeIcon);
        }
    }
}
