/*
 * Shows the quick-jump index labels for car-brand groups and highlights one of them. Position 0
 * always reads "热"; every other position shows that group's brand index. setSelectedIndex stores
 * the highlighted position and rebinds all rows, while getSelectedIndex lets callers read it back.
 * The group list comes from the constructor and can be replaced through setBrandGroups.
 */
package cn.zenrevik.kwmusiccar.ui.soundeffect;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import cn.zenrevik.mod.audioeffect.CarBrandGroup;

import java.util.List;

public class QuickLocatViewAdapter extends BaseKuwoAdapter {

    private Context context;
    private List<CarBrandGroup> brandGroups;
    private int selectedIndex = 0; // 默认高亮"热"

    public QuickLocatViewAdapter(Context context, List<CarBrandGroup> brandGroups) {
        this.context = context;
        this.brandGroups = brandGroups;
    }

    @Override
    public void onBindViewHolder(BaseKuwoViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        QuickLcateViewHolder realHolder = (QuickLcateViewHolder) holder;


        // Position 0 shows the fixed label, so whatever brand index group 0 holds is never
        // displayed.
        if(position == 0){
            realHolder.indexText.setText("热");
        }else {
            // Concatenating with an empty string turns the brand index into text before setText.
            realHolder.indexText.setText("" + brandGroups.get(position).getBrandIndex());
        }
        // Every rebind sets the selected state explicitly, so recycled holders never keep an old
        // highlight.
        if(selectedIndex == position){
            realHolder.indexText.setSelected(true);
        }else{
            realHolder.indexText.setSelected(false);
        }

    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        // Rebinds all rows so the previous highlight is cleared and the new one is shown.
        notifyDataSetChanged();
    }

    @Override
    public BaseKuwoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, using the Context from the constructor.
        return new QuickLcateViewHolder(View.inflate(context, R.layout.item_qucik_locate_view,null));
    }

    public void setBrandGroups(List<CarBrandGroup> brandGroups){
        this.brandGroups = brandGroups;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return brandGroups.get(position);
    }

    @Override
    public int getItemCount() {
        // brandGroups must be non-null, both from the constructor and from setBrandGroups, because
        // size() is called on it directly.
        return brandGroups.size();
    }

    public static class QuickLcateViewHolder extends BaseKuwoViewHolder{
        private TextView indexText;

        public QuickLcateViewHolder(View itemView) {
            super(itemView);

            this.indexText = (TextView) itemView.findViewById(R.id.locatIndex);

        }
    }
}
