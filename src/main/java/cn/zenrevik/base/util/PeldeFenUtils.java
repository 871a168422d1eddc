/*
 * Loads car-effect data from the app's assets: brand logos through Glide, the hot-brand JSON as
 * text, and the brand list file parsed into categories. Each category's groups are filled with
 * matching entries from the user manager's effect list. loadBrandList drives that parsing and
 * calls bindCarsToBrand once per group. findCarByName and getBrandNames look entries up by name.
 */
package cn.zenrevik.base.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

import app.caraudio.PeldeFenInfo;
import app.caraudio.EffectCategory;
import app.caraudio.EffectGroup;
import app.log.LogUtil;
import app.player5.ServiceHub;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PeldeFenUtils {

    /**
     * Android's asset URL form, which lets Glide load a bundled file like any other URL.
     */
    private static String toAssetUrl( String fileName ){
        return "file:///android_asset/" + fileName;
    }

    /**
     * 设置车标
     */
    public static void loadCarLogo(ImageView imageView, Fragment fragment, Context context, String carName) {
        // The fragment is preferred so Glide ties the request to its lifecycle; carName "sedan"
        // loads car_effect/car_brand_logo/sedan.png from assets.
        String url = buildLogoUrl(context,carName);
        if(fragment != null ){
            Glide.with(fragment).load( url ).into(imageView);
        }else{
            Glide.with(context).load( url ).into(imageView);
        }
    }

    private static String buildLogoUrl(Context context, String carName ){
        StringBuilder builder = new StringBuilder(100);
        builder.append("car_effect/car_brand_logo")
                .append(File.separator).append(carName)
                .append(".png");
        return toAssetUrl( builder.toString() );
    }

    /**
     * 获取热门品牌的json
     */
    public static String readHotBrandJson(Context context) {
        String result = "";
        try {
            // The whole asset is taken in one read sized by available(); any failure leaves the
            // result as "".
            InputStream is = context.getResources().getAssets().open("car_effect/carbrand_hot.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            result = new String(buffer, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取分组内各车效果的名称
     */
    public static List<String> getBrandNames(EffectGroup model) {
        List<String> brandNames = new ArrayList<>();
        if (model != null && model.getEffects() != null) {
            List<PeldeFenInfo> modelList = model.getEffects();
            // Null entries and entries with a null name are skipped, so the list can be shorter
            // than the group.
            for (PeldeFenInfo bean : modelList) {
                if (bean == null || bean.getName() == null) continue;
                brandNames.add(bean.getName());
            }
        }
        return brandNames;
    }

    /**
     * 通过车型名字寻找车
     */
    public static PeldeFenInfo findCarByName(String modelName) {
        if (TextUtils.isEmpty(modelName)) {
            LogUtil.logInfo("carefffect","modle name is null");
            return null;
        }
        List<PeldeFenInfo> effectInfoList = ServiceHub.getUserMgr().getEffectList();
        if (effectInfoList == null || effectInfoList.isEmpty()) {
            LogUtil.logInfo("carefffect","PeldeFen list null");
            return null;
        }
        // The first exact, case-sensitive match on getName wins; null comes back for an empty
        // name, an empty list or no match.
        for (PeldeFenInfo bean : effectInfoList) {
            if (bean == null) continue;
            if (modelName.equals(bean.getName())) {
                return bean;
            }
        }
        return null;
    }

    /**
     * 给category绑定车
     */
    public static void bindCarsToBrand(List<PeldeFenInfo> cars, EffectGroup model){
        // Replaces the group's effects with the cars whose getCarName equals the group name, or an
        // empty list when none match; cars must not be null.
        if( model != null){
            List<PeldeFenInfo> categoryCars = null;
            categoryCars = new ArrayList<>();
            for( PeldeFenInfo car : cars ){
                if( car != null
                        && model.getName() != null
                        && model.getName().equals(car.getCarName())){
                    categoryCars.add(car);
                }
            }
            model.setEffects(categoryCars);
        }
    }

    /**
     * Returns null rather than an empty list when the effect list is missing or empty.
     */
    public static List<EffectCategory> loadBrandList(Context context) {
        List<EffectCategory> brandModels = new ArrayList<>();
        List<PeldeFenInfo> peldeFenInfos = ServiceHub.getUserMgr().getEffectList();
        if( peldeFenInfos != null && !peldeFenInfos.isEmpty()){
            InputStream inputStream = null;
            InputStreamReader inputStreamReader = null;
            BufferedReader reader = null;
            try {
                inputStream = context.getResources().getAssets().open("car_effect/car_brand.txt");
                inputStreamReader = new InputStreamReader(inputStream);
                reader = new BufferedReader(inputStreamReader);
                String line = null;
                while ((line = reader.readLine()) != null) {
                    EffectCategory brand = null;
                    if (!TextUtils.isEmpty(line)) {
                        // Each line has the form Brand|Sub1;Sub2, so "A|B;C" yields category A
                        // with groups B and C, each indexed by A and bound to cars named B or C.
                        // Lines without exactly one '|' are skipped.
                        String[] strs = line.split("\\|");
                        if (strs.length == 2) {
                            brand = new EffectCategory();
                            brand.setName(strs[0]);
                            String[] names = strs[1].split(";");
                            List<String> subBrands = new ArrayList<>(Arrays.asList(names));
                            List<EffectGroup> models = new ArrayList<>();
                            for( String subName : subBrands){
                                EffectGroup model = new EffectGroup();
                                model.setIndex(strs[0]);
                                model.setTitle(subName);
                                model.setName(subName);
                                bindCarsToBrand(peldeFenInfos, model);
                                models.add(model);
                            }
                            brand.setGroups(models);
                        }
                    }
                    if (brand != null) {
                        brandModels.add( brand );
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Closed from the outer reader inward after the loop; an IOException midway still
            // returns the categories parsed so far.
            try{
                if(reader != null){ reader.close();}
                if(inputStreamReader != null){ inputStreamReader.close();}
                if(inputStream != null){ inputStream.close(); }
            }catch (IOException e){
                e.printStackTrace();
            }


        }else {
            return null;
        }
        return brandModels;
    }
}
