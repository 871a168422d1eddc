/*
 * Shows car-brand groups, one row per group, each with an index label and a nested horizontal list
 * of brands. Each bind builds a new CarSoundEffectBrandListAdapter for the group and attaches a
 * click listener. Tapping a brand opens a confirm dialog listing the brand's effect names.
 * Confirming either sends a non-VIP user to a page, or applies the chosen PeldeFen through a
 * sound-effect model. That model is created on first use and shared by all rows.
 */
package cn.zenrevik.kwmusiccar.ui.soundeffect;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.util.CarSoundEffectUtil;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.dialog.SelectListDialog;
import cn.zenrevik.mod.audioeffect.CarBrand;
import cn.zenrevik.mod.audioeffect.CarBrandGroup;
import cn.zenrevik.mod.audioeffect.PeldeFen;
import cn.zenrevik.mod.audioeffect.ISoundEffectModle;
import cn.zenrevik.mod.audioeffect.SoundEffectModle;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.statistics.SourceType;

import java.util.ArrayList;
import java.util.List;

public class CarSoundEffectListAdapter extends BaseKuwoAdapter {

    /**
     * Starts as an empty list so getItemCount returns 0 before setBrandGroups is called.
     */
    private List<CarBrandGroup> brandGroups;
    private Activity activity;
    private SourceType sourceType;
    /**
     * Created lazily on the first confirmed selection and then reused for every later selection
     * from any row.
     */
    private ISoundEffectModle soundEffectModel;

    public CarSoundEffectListAdapter(Activity activity) {
        this.activity = activity;
        brandGroups = new ArrayList<>();
    }

    @Override
    public void onBindViewHolder(BaseKuwoViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        CarSoundEffectViewHolder viewHolder = (CarSoundEffectViewHolder) holder;

        CarBrandGroup brandGroup = brandGroups.get(position);
        // A fresh inner adapter is made on every bind, so click state and the default-brand lookup
        // in setBrands run again whenever the row is rebound.
        final CarSoundEffectBrandListAdapter brandListAdapter = new CarSoundEffectBrandListAdapter(activity);
        List<CarBrand> carBrands = brandGroup.getCarBrands();
        // setBrands runs before setAdapter, so the inner adapter already has its list when the
        // RecyclerView first queries it.
        brandListAdapter.setBrands(carBrands);
        viewHolder.indexText.setText(brandGroup.getBrandIndex());
        viewHolder.brandList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        viewHolder.brandList.setAdapter(brandListAdapter);
        // The listener captures this group's carBrands, so the inner click position indexes that
        // list and not brandGroups.
        brandListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseKuwoAdapter adapter, int position) {
                final CarBrand brand = carBrands.get(position);
                List<String> effectNames = CarSoundEffectUtil.getEffectNames(brand);
                DialogUtils.showConfirmListDialog(activity, effectNames, new SelectListDialog.OnSelectConfirmListener() {
                    @Override
                    public void onSelected(int selectedPosition) {
                        // Users who are not car VIPs are sent to the "soundeffect_peldefen_ues"
                        // page and no effect is applied.
                        if (!UserInfoHelper.isCarVipUser()) {
                            DialogUtils.openPageFromActivity(activity, "soundeffect_peldefen_ues");
                        } else {
                            if (brand == null || brand.getCarEffects() == null) {
                                return;
                            }
                            // The dialog index is used directly as an index into getCarEffects, so
                            // it is checked against that list's size. A tap at or past the size
                            // does nothing.
                            if (selectedPosition < brand.getCarEffects().size()) {
                                // Every effect in the list must be a PeldeFen, or this cast throws
                                // ClassCastException.
                                PeldeFen peldeFen = (PeldeFen) brand.getCarEffects().get(selectedPosition);

                                if (soundEffectModel == null) {
                                    soundEffectModel = new SoundEffectModle();
                                }
                                soundEffectModel.openPeldeFen(peldeFen,true);
                            }
                        }
                    }
                });
            }
        });

    }

    @Override
    public Object getItem(int position) {
        return brandGroups.get(position);
    }

    @Override
    public int getItemCount() {
        return brandGroups.size();
    }

    @Override
    public BaseKuwoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the holder's views are not attached to the RecyclerView at
        // creation.
        return new CarSoundEffectViewHolder(View.inflate(activity,R.layout.item_car_brand_group,null));
    }

    /**
     * The list must be non-null, since getItemCount calls size() on it directly.
     */
    public void setBrandGroups(List<CarBrandGroup> brandGroups){
        this.brandGroups = brandGroups;
        notifyDataSetChanged();
    }

    public static class CarSoundEffectViewHolder extends BaseKuwoViewHolder{
        private RecyclerView brandList;
        private TextView indexText;


        public CarSoundEffectViewHolder(View itemView) {
            super(itemView);
            this.brandList = (RecyclerView) itemView.findViewById(R.id.brandListView);
            this.indexText = (TextView) itemView.findViewById(R.id.tv_index);
        }
    }

}
