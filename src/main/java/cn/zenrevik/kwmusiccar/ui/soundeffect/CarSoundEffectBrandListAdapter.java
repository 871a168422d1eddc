/*
 * Shows one horizontal row of car brands, each with its name and a logo. setBrands stores the list
 * and looks up a saved default brand name in the app config. If a brand's name matches, it calls
 * the onDefaultBrandSelected hook with that brand's index. The hook does nothing here and is meant
 * to be overridden. The constructor's Context is used both to inflate item views and to load
 * logos. setBrands must run before the adapter is asked for its count or its items.
 */
package cn.zenrevik.kwmusiccar.ui.soundeffect;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.util.CarSoundEffectUtil;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import cn.zenrevik.mod.audioeffect.CarBrand;
import app.skin.SkinManager;

import java.util.List;

public class CarSoundEffectBrandListAdapter extends BaseKuwoAdapter {
    private List<CarBrand> brands;
    /**
     * Used both as the inflation context for item views and as the context for loading logos.
     */
    private Context context;

    public CarSoundEffectBrandListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(BaseKuwoViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        CarBrandListViewHolder viewHolder = (CarBrandListViewHolder) holder;
        CarBrand brand = brands.get(position);
        viewHolder.brandName.setText(brand.getBrandName());
        // Logo loading is delegated to CarSoundEffectUtil, with the brand's logo value passed as
        // given.
        CarSoundEffectUtil.loadBrandLogo(viewHolder.logo, context, brand.getBrandlogo());
    }

    @Override
    public BaseKuwoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CarBrandListViewHolder(View.inflate(context, R.layout.item_car_sound_effect_brand , null),0);
    }

    /**
     * Does not call notifyDataSetChanged, so it must be called before the adapter is attached or
     * the list will not refresh. The list must be non-null, since size() is called on it.
     */
    public void setBrands(List<CarBrand> brands){
        this.brands = brands;
        String selectedBrandName = ConfMgr.getStringValue("appconfig", "key_car_sound_effect_brand_default", "");
        // Stops at the first brand whose name equals the saved value; if none matches, the hook is
        // never called.
        for (int i =0 ; i < brands.size() ; i ++){
            if (selectedBrandName.equals(brands.get(i).getBrandName())){
                onDefaultBrandSelected(i);
                break;
            }
        }
    }

    /**
     * Empty extension point, called from setBrands at most once per call with the matching index.
     */
    public void onDefaultBrandSelected(int position){

    }

    @Override
    public Object getItem(int position) {
        return brands.get(position);
    }

    @Override
    public int getItemCount() {
        // Throws if setBrands has not been called yet, because brands starts as null.
        return brands.size();
    }

    public static class CarBrandListViewHolder extends BaseKuwoViewHolder{
        private TextView brandName;
        private ImageView logo;


        public CarBrandListViewHolder(View itemView, int position) {
            super(itemView);
            this.brandName = (TextView) itemView.findViewById(R.id.brand_name);
            // The text color is read from the skin manager when the holder is created, not on each
            // bind.
            brandName.setTextColor(SkinManager.getInstance().getColor(R.color.text_color));
            this.logo = (ImageView) itemView.findViewById(R.id.kw_logo);

        }
    }




}
