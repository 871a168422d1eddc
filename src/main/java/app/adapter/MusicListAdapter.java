/*
 * Lists music lists as title and subtitle rows, each with a themed cover icon and a divider
 * between rows. setItems copies the given items into the adapter's own list, so later changes to
 * the caller's list do not show, and a null argument just empties it. Binding applies the current
 * skin through the holder's applyTheme and hides the divider on the last row.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.kwmusiccar.R;

import app.adapter2.BaseRecyclerAdapter;
import app.skin.SkinManager;

import java.util.ArrayList;
import java.util.List;

public class MusicListAdapter extends BaseRecyclerAdapter {
    private Context context;

    private List<MusicList> items = new ArrayList<>();

    public MusicListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        MusicListViewHolder viewHolder = (MusicListViewHolder) holder;
        MusicList item = getItem(position);

        // The tag holds the position as it was at bind time.
        viewHolder.itemView.setTag(position);
        viewHolder.titleView.setText(item.getTitle());
        viewHolder.subtitleView.setText(item.getSubtitle());
        viewHolder.applyTheme();
        // With 4 items, row 3 hides its divider and rows 0 to 2 show it. The color is set again on
        // each bind, so a skin change shows after a rebind.
        if (position == getItemCount() - 1) {
            viewHolder.divider.setVisibility(View.GONE);
        } else {
            viewHolder.divider.setVisibility(View.VISIBLE);
            viewHolder.divider.setBackgroundResource(
                    SkinManager.getInstance().isDeepMode() ? R.color.kwminimediacontrol_skin_divier_color_deep
                            : R.color.kwminimediacontrol_skin_divier_color);
        }
    }

    public void setItems(List<MusicList> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public MusicList getItem(int position) {
        return items.get(position);
    }

    @Override
    public MusicListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MusicListViewHolder(LayoutInflater.from(context).inflate(R.layout.kwminimediacontrol_rv_item_music_list, parent, false));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class MusicListViewHolder extends ItemViewHolder {
        protected TextView titleView;
        protected TextView subtitleView;
        private ImageView cover;
        private View divider;

        public MusicListViewHolder(View rootView) {
            super(rootView);
            titleView = (TextView) rootView.findViewById(R.id.music1_title);
            subtitleView = (TextView) rootView.findViewById(R.id.music1_sub_title);
            divider = rootView.findViewById(R.id.divider);
            cover = (ImageView) rootView.findViewById(R.id.cover);
        }

        /**
         * Switches the title color, subtitle color and cover drawable between the deep and theme
         * skins. Each bind calls it, so recycled rows pick up the current mode.
         */
        public void applyTheme() {
            if (SkinManager.getInstance().isDeepMode()) {
                ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.theme_color_deep_main_title), titleView);
                ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.theme_color_deep_sub_title), subtitleView);
                ViewBatchUtils.setImageResource(R.drawable.kwminimediacontrol_icon_music_presets_skin_deep, cover);
            } else {
                ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.theme_color_theme_main_title), titleView);
                ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.theme_color_theme_sub_title), subtitleView);
                ViewBatchUtils.setImageResource(R.drawable.kwminimediacontrol_icon_music_presets_skin_theme, cover);
            }
        }
    }


}
