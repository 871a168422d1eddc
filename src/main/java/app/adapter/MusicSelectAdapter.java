/*
 * Shows a list of SelectableItem rows, each wrapping one Music with two flags. The selected flag
 * drives the checkbox's selected state. The checked flag, combined with whether
 * ServiceHub.getCloudDriverMgr() contains the track, decides the title colour and whether the
 * checkbox or the duration appears. setItems swaps the list and rebinds everything, and
 * onCreateViewHolder picks a portrait or landscape layout; both layouts must share the same view
 * ids.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import app.playback3.MusicListUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.adapter2.BaseRecyclerAdapter;
import app.player5.ServiceHub;
import app.skin.SkinManager;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.AccessibilityUtil;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 音乐选择adapter
 */
public class MusicSelectAdapter extends BaseRecyclerAdapter {
    /**
     * 数据源
     */
    private List<SelectableItem> items = new ArrayList<>();

    /**
     * 上下文
     */
    private Context context;

    public MusicSelectAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        MusicSelectHolder itemHolder = (MusicSelectHolder) holder;
        SelectableItem item = getItem(position);
        // The selected flag only sets the checkbox view's selected state; colours and visibility
        // depend on checked instead.
        if (item.isSelected()) {
            itemHolder.checkIcon.setSelected(true);
        } else {
            itemHolder.checkIcon.setSelected(false);
        }
        // In landscape the artist text gets a separator in front: artist X shows as " - X", while
        // portrait shows X alone.
        if (ScreenUtils.isPortraitMode()) {
            itemHolder.artistText.setText("" + item.getMusic().artist);
        } else {
            itemHolder.artistText.setText(" - " + item.getMusic().artist);
        }
        itemHolder.titleText.setText(item.getMusic().name);
        AccessibilityUtil.setDescription(itemHolder.itemView, item.getMusic().name);
        AccessibilityUtil.setDefaultImportance(itemHolder.titleText);

        // The title changes colour only for a checked item whose music the cloud driver manager
        // contains; artist and duration share one theme colour, and the checkbox image follows the
        // theme.
        if (SkinManager.getInstance().isDeepMode()) {
            if (item.checked && ServiceHub.getCloudDriverMgr().contains(item.music)) {
                ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.kwc0046_color), itemHolder.titleText);
            } else {
                ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.kwc0028_color), itemHolder.titleText);
            }
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.kwc0046_color), itemHolder.artistText, itemHolder.durationText);
            ViewBatchUtils.setImageTheme(R.drawable.kwc_deep_select_item_checkbox, itemHolder.checkIcon);
        } else {
            if (item.checked && ServiceHub.getCloudDriverMgr().contains(item.music)) {
                ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.kwc0030_color), itemHolder.titleText);
            } else {
                ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.kwc0029_color), itemHolder.titleText);
            }
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.kwc0030_color), itemHolder.artistText, itemHolder.durationText);
            ViewBatchUtils.setImageTheme(R.drawable.kwc_manbo_select_item_checkbox, itemHolder.checkIcon);
        }
        // Unchecked items show the checkbox and hide the duration.
        if (item.checked) {
            // A checked track the manager contains shows its duration and an INVISIBLE checkbox,
            // which still takes its space so the row does not shift; a checked track it lacks
            // looks like an unchecked one.
            if (ServiceHub.getCloudDriverMgr().contains(item.music)) {
                itemHolder.checkIcon.setVisibility(View.INVISIBLE);
                itemHolder.durationText.setVisibility(View.VISIBLE);
            } else {
                itemHolder.checkIcon.setVisibility(View.VISIBLE);
                itemHolder.durationText.setVisibility(View.GONE);
            }

        } else {
            itemHolder.checkIcon.setVisibility(View.VISIBLE);
            itemHolder.durationText.setVisibility(View.GONE);
        }

        // The R.id.status view, held as playIcon, is hidden for local files, unavailable tracks
        // and tracks being downloaded.
        if (item.music.isLocalFile() || item.music.isUnavailable() || MusicListUtils.isDownloadingMusic(item.music)) {
            itemHolder.playIcon.setVisibility(View.GONE);
        } else {
            itemHolder.playIcon.setVisibility(View.VISIBLE);
        }

        // The last row has no divider: with 5 items, position 4 hides it. Other rows choose the
        // divider background by deep mode.
        if (position == getItemCount() - 1) {
            itemHolder.dividerView.setVisibility(View.GONE);
        } else {
            itemHolder.dividerView.setVisibility(View.VISIBLE);
            itemHolder.dividerView.setBackgroundResource(SkinManager.getInstance().isDeepMode() ? 2131034347 :
                    2131034335);
        }


    }

    @NonNull
    @Override
    public MusicSelectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Orientation is read when a holder is created, so a reused holder keeps the layout it was
        // made with.
        if (ScreenUtils.isPortraitMode()) {
            View itemView = LayoutInflater.from(KwApp.getInstance()).inflate(R.layout.item_select_music_portrait, parent, false);
            return new MusicSelectHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(KwApp.getInstance()).inflate(R.layout.item_select_music, parent, false);
            return new MusicSelectHolder(itemView);
        }
    }

    /**
     * Keeps the caller's list object itself, so later changes to it show in getItem and
     * getItemCount once the adapter is notified.
     */
    public void setItems(List<SelectableItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }


    @Override
    public SelectableItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The enclosing adapter reads these private fields directly, which Java allows for a nested
     * class.
     */
    public static class MusicSelectHolder extends BaseRecyclerAdapter.ItemViewHolder {
        private TextView titleText;
        private TextView artistText;
        private ImageView checkIcon;
        private ImageView playIcon;
        private View dividerView;
        private TextView durationText;

        public MusicSelectHolder(View contentView) {
            super(contentView);
            this.titleText = contentView.findViewById(androidx.media.R.id.text);
            this.artistText = contentView.findViewById(R.id.artist_text);
            this.checkIcon = contentView.findViewById(R.id.check_icon_image);
            this.playIcon = contentView.findViewById(R.id.status);
            this.dividerView = contentView.findViewById(R.id.divider);
            this.durationText = contentView.findViewById(R.id.durationText);
        }
    }

    /**
     * 可选择item
     */
    public static class SelectableItem {
        /**
         * 音乐
         */
        private Music music;
        /**
         * 是否被选择
         */
        private boolean selected;
        /**
         * 是否被选中
         */
        private boolean checked;

        public SelectableItem() {
        }

        public Music getMusic() {
            return music;
        }

        public boolean isSelected() {
            return selected;
        }

        /**
         * There is no getter for checked; onBindViewHolder reads the field directly.
         */
        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public void setMusic(Music music) {
            this.music = music;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

}
