/*
 * Supplies a RecyclerView with a fixed list of three local radio shortcuts: collected, category
 * and city. Each row shows a skinned icon and a name. buildFmItems builds the list once in the
 * constructor, and nothing changes it afterwards. A single selected flag is shared by every row:
 * setSelected stores it and forces a full rebind, and bind uses it to pick the name's text colour.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.zenrevik.base.util.NullableViewUtil;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import app.skin.SkinManager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class FmTabAdapter extends BaseKuwoAdapter {
    /**
     * Applies to all rows at once, not to a single position.
     */
    private boolean selected;
    private LinkedList<LocalFmBean> items = new LinkedList<>();

    public FmTabAdapter() {
        KwApp.getApp();
        items.addAll(buildFmItems());
    }

    @Override
    public void onBindViewHolder(@NonNull BaseKuwoAdapter.BaseKuwoViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        ((BaseQukuViewHolder) holder).bind(getItem(position), selected);
    }

    @Override
    public LocalFmBean getItem(int position) {
        return items.get(position);
    }

    /**
     * List order sets the positions: collect is 0, category 1 and city 2. Labels are looked up
     * from string resources when the list is built.
     */
    public List<LocalFmBean> buildFmItems() {
        List<LocalFmBean> localFmBeans = new ArrayList<>();
        localFmBeans.add(new LocalFmBean(KwApp.getApp().getString(R.string.fm_collect), R.drawable.fm_collect, LocalFmBean.LocalFmType.FM_COLLECT));
        localFmBeans.add(new LocalFmBean(KwApp.getApp().getString(R.string.fm_category), R.drawable.fm_category, LocalFmBean.LocalFmType.FM_CATEGORY));
        localFmBeans.add(new LocalFmBean(KwApp.getApp().getString(R.string.fm_city), R.drawable.fm_city, LocalFmBean.LocalFmType.FM_CITY));
        return localFmBeans;
    }

    @NonNull
    @Override
    public BaseKuwoAdapter.BaseKuwoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself. The
        // parent is still passed so the layout's params are resolved against it.
        return new BaseQukuViewHolder(LayoutInflater.from(KwApp.getApp()).inflate(R.layout.item_home_fm, parent, false));
    }

    public void setSelected(boolean selected) {
        // Skips the rebind when the flag is unchanged. Otherwise every row is redrawn, because
        // each row's text colour depends on the flag.
        if (this.selected != selected) {
            this.selected = selected;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class BaseQukuViewHolder extends BaseKuwoViewHolder {
        private ImageView cover;
        private TextView name;

        public BaseQukuViewHolder(View itemView) {
            super(itemView);
            ViewGroup coverLayout = itemView.findViewById(R.id.layout_cover);
            cover = itemView.findViewById(R.id.iv_item_cover);
            name = itemView.findViewById(R.id.tv_item_name);

            ImageView cover1 = itemView.findViewById(R.id.iv_play1);

            ImageView cover2 = itemView.findViewById(R.id.iv_play2);

            ImageView coverLable = itemView.findViewById(R.id.iv_recom_songlist_lable);
        }

        public void bind(LocalFmBean item, boolean selected) {
            ImageView coverView = cover;
            TextView nameView = name;
            nameView.setText(item.getName());
            // Icon and text colour come from SkinManager so they follow the current skin.
            coverView.setImageDrawable(SkinManager.getInstance().getDrawable(item.getIconResId()));
            // Selected rows use deep_text_c1 and unselected rows use shallow_text_c1.
            NullableViewUtil.setTextColorOf(SkinManager.getInstance().getColor(selected?R.color.deep_text_c1:R.color.shallow_text_c1), nameView);
        }
    }
}
