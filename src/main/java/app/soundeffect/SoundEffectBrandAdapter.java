/*
 * Lists the brand groups of one effect category. Each row shows the group name and a car logo
 * loaded from the group's title. setItems also reads a stored default brand name from the
 * appconfig preference store and, if a group's name matches it exactly, records that index as
 * selected. Titles start in the skin color set by the holder; binding then sets them to black in
 * day mode or to a fixed resource color in night mode.
 */
package app.soundeffect;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.adapter2.BaseRecyclerAdapter;
import app.caraudio.EffectGroup;
import app.config2.PreferenceStore;
import app.skin.SkinManager;

import cn.zenrevik.base.util.PeldeFenUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;

import java.util.List;

public class SoundEffectBrandAdapter extends BaseRecyclerAdapter {

    private List<EffectGroup> items;
    private Context context;
    private boolean nightMode;

    /**
     * Stays -1 until setItems finds a group matching the stored default name.
     */
    private int selectedIndex = -1;
    private int selectedColor = KwApp.getInstance().getResources().getColor(2131034364);

    public SoundEffectBrandAdapter(Context context) {
        super();
        this.context = context;
        nightMode = SkinManager.getInstance().isDeepMode();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BrandViewHolder(View.inflate(context, 2131427572, null), 0);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        BrandViewHolder brandViewHolder = (BrandViewHolder) holder;
        EffectGroup group = items.get(position);
        brandViewHolder.titleView.setText(group.getName());
        if (!nightMode) {
            brandViewHolder.titleView.setTextColor(Color.BLACK);
        } else {
            // If setting the color fails, the exception is swallowed and the title keeps the skin
            // color the holder set.
            try {
                brandViewHolder.titleView.setTextColor(selectedColor);
            } catch (Exception e) {
            }
        }
        PeldeFenUtils.loadCarLogo(brandViewHolder.iconView, fragment, context, group.getTitle());
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<EffectGroup> groups) {
        items = groups;
        // 推荐选中
        String defaultName = PreferenceStore.getString("appconfig",
                "key_car_sound_effect_brand_default", "");
        // The first exact match wins. If no group matches, selectedIndex keeps its previous value.
        // groups must not be null, because its size is read here.
        for (int i = 0; i < groups.size(); i++) {
            if (defaultName.equals(groups.get(i).getName())) {
                setSelectedIndex(i);
                break;
            }
        }
        notifyDataSetChanged();
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }

    public static class BrandViewHolder extends ItemViewHolder {

        private TextView titleView;
        private ImageView iconView;

        public BrandViewHolder(View itemView, int type) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.text);
            // This initial skin color is always replaced on bind, by black or by the night color.
            titleView.setTextColor(SkinManager.getInstance().getColor(2131034604));
            iconView = (ImageView) itemView.findViewById(R.id.icon);
        }

    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }
}
