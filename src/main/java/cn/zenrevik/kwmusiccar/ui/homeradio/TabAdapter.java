/*
 * Feeds a RecyclerView with a list of media beans, each shown through a MediaItemHolder built from
 * one item layout and one set of image request options. The chained setters need to be called
 * before the adapter is attached, because the layout id, layout mode, round-corner flag and
 * compact flag are read only when holders are created. Items pile up through addItems, and
 * maxItemCount caps how many are shown. A click reaches the second listener through the clicked
 * view's tag, which is parsed as a position. Binding also sets an accessibility description from
 * the item's name, which is looked up by the bean's concrete type.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.adapter2.BaseRecyclerAdapter;
import homeradio.MediaItemHolder;
import app.image.GlideCacheUtil;
import app.imageloader.skin.Cell;
import app.log.LogManager;

import cn.zenrevik.base.bean.GarviLin;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.VipSongListInfo;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.util.AccessibilityUtil;
import cn.zenrevik.kwmusiccar.KwApp;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.util.ArrayList;
import java.util.List;

class TabAdapter<T> extends BaseRecyclerAdapter {

    /**
     * The backing list. Only addItems writes to it, and it only appends, so entries are never
     * removed here.
     */
    private final List<T> items = new ArrayList<>();
    /**
     * Caps getItemCount. The default MAX_VALUE means no cap; for example, 10 items with a cap of 4
     * show only the first 4 rows.
     */
    private int maxItemCount = Integer.MAX_VALUE;
    /**
     * Passed to every holder on bind. setSelectable rebinds all rows only when this value actually
     * flips.
     */
    private boolean selectable = false;
    private boolean compact = false;
    private int layoutMode;
    private boolean roundCorner;
    private int itemLayoutId;
    private OnItemClickListener itemClickListener2;
    /**
     * One listener shared by all holders. It turns the clicked view's tag into text and parses it
     * as a position. A null tag becomes the text "null", which fails to parse and leaves -1, so
     * nothing is dispatched. A tag of 3 calls the listener with this adapter and position 3.
     */
    private final View.OnClickListener onItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (TabAdapter.this.itemClickListener2 != null) {
                int position = -1;
                try {
                    position = Integer.parseInt(v.getTag() + "");
                } catch (NumberFormatException ignore) {
                }
                if (position >= 0) {
                    TabAdapter.this.itemClickListener2.onItemClick(TabAdapter.this, position);
                }
            }
        }
    };
    /**
     * Handed to every holder this adapter creates. setImageLoadListener and configureOptions
     * change this object in place.
     */
    private final KwRequestOptions requestOptions = GlideCacheUtil.getDefaultOptions().copy();
    private String title;

    public TabAdapter() {
    }

    /**
     * Checks the bean types in the order written and returns the first match. Any other type
     * yields null, and the bind step passes that null on as the content description.
     */
    private String getItemName(T data) {
        String name = null;
        if (data instanceof VipSongListInfo) {
            name = ((VipSongListInfo) data).getTitle();
        } else if (data instanceof VinylAlbumInfo) {
            name = ((VinylAlbumInfo) data).getAlbumName();
        } else if (data instanceof SongListInfo) {
            name = ((SongListInfo) data).getName();
        } else if (data instanceof RadioInfo) {
            name = ((RadioInfo) data).getName();
        } else if (data instanceof AlbumInfo) {
            name = ((AlbumInfo) data).getName();
        } else if (data instanceof GarviLin.HiResModule) {
            name = ((GarviLin.HiResModule) data).getName();
        } else if (data instanceof Music) {
            name = ((Music) data).name;
        }
        return name;
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        MediaItemHolder<T> itemHolder = (MediaItemHolder<T>) holder;
        T t = getItem(position);
        itemHolder.bind(t, position, selectable, onItemClick);
        String name = getItemName(t);
        AccessibilityUtil.log("TabAdapter", "[onBindViewHolder] " + name);
        AccessibilityUtil.setContentDescription(itemHolder.itemView, name);
        TextView titleView = itemHolder.getTitleView();
        if (titleView != null) {
            AccessibilityUtil.setupTextView(titleView);
        }
    }

    @Override
    public int getItemCount() {
        return Math.min(items.size(), maxItemCount);
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        Context context = KwApp.getInstance();
        LayoutInflater inflater = LayoutInflater.from(context);
        ItemViewHolder holder;
        holder = new MediaItemHolder<>(inflater.inflate(itemLayoutId, viewGroup, false), requestOptions, layoutMode, roundCorner);
        ((MediaItemHolder<?>) holder).setUseAltOptions(compact);
        return holder;
    }

    /**
     * Appends rather than replaces, so repeated calls accumulate. A null list throws from
     * ArrayList.addAll.
     */
    public void addItems(List<T> list) {
        items.addAll(list);
        LogManager.debug("TabAdapter", "setBaseQukuItems " + list.size());
        notifyDataSetChanged();
    }

    public void setSelectable(boolean selectable) {
        if (this.selectable != selectable) {
            this.selectable = selectable;
            notifyDataSetChanged();
        }
    }

    /**
     * Runs the caller's setter on the shared request options. A null setter is skipped, and the
     * adapter is returned for chaining.
     */
    public TabAdapter<T> configureOptions(TabEntity.RequestOptionsSetter action) {
        if (requestOptions != null && action != null) {
            action.apply(requestOptions);
        }
        return this;
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    /**
     * Adds the CenterCrop transform together with the given cell options to this adapter's
     * request options.
     */
    public TabAdapter<T> setImageLoadListener(Cell options) {
        requestOptions.transform(new CenterCrop(), options);
        return this;
    }

    /**
     * Read only in onCreateViewHolder.
     */
    public TabAdapter<T> setCompact(boolean compact) {
        this.compact = compact;
        return this;
    }


    public TabAdapter<T> setItemLayoutId(int itemLayoutId) {
        this.itemLayoutId = itemLayoutId;
        return this;
    }

    /**
     * Only getItemCount reads this, so it limits what is shown, not what is stored.
     */
    public TabAdapter<T> setMaxItemCount(int maxItemCount) {
        this.maxItemCount = maxItemCount;
        return this;
    }

    public void setItemClickListener2(OnItemClickListener itemClickListener) {
        this.itemClickListener2 = itemClickListener;
    }

    public TabAdapter<T> setRoundCorner(boolean roundCorner) {
        this.roundCorner = roundCorner;
        return this;
    }

    public TabAdapter<T> setLayoutMode(int layoutMode) {
        this.layoutMode = layoutMode;
        return this;
    }

    public TabAdapter<T> setTitle(String title) {
        this.title = title;
        return this;
    }
}
