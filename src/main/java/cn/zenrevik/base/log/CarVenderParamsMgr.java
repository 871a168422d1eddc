/*
 * Reads the vehicle brand and model once from a JSON file on external storage and caches their
 * CarVenderParams text in a public static string. loadCarVenderParams reads only while nothing is
 * cached. A missing file, an unreadable file or invalid JSON leaves cachedInfo null, so the read
 * is tried again on the next call.
 */
package cn.zenrevik.base.log;

import android.text.TextUtils;

import cn.zenrevik.base.log.sevicelevel.bean.CarVenderParams;
import cn.zenrevik.base.util.KwFileUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CarVenderParamsMgr {
    /**
     * Null until a read succeeds; after that it holds text such as "|BRAND:X|MODEL:Y" and is never
     * re-read.
     */
    public static String cachedInfo;

    public static void loadCarVenderParams() {
        if (cachedInfo == null) {
            CarVenderParams param = readCarVenderParams();
            if (param != null) {
                cachedInfo = param.toString();
            }
        }
    }

    private static CarVenderParams readCarVenderParams() {
        String filePath = "/sdcard/canconfig.json";
        CarVenderParams param = null;
        // A file that does not exist returns null before any read, so the error is logged and
        // nothing is cached.
        if (!KwFileUtils.isExist(filePath)) {
            LogMgr.e("CarVenderParamsMgr", filePath + "not exist!");
            return null;
        }
        String fileContent = KwFileUtils.fileRead(filePath);
        if (fileContent != null) {
            try {
                JSONObject json = new JSONObject(fileContent);
                // The bean is created only after the JSON parses, so a JSONException leaves param
                // null and the method returns null.
                param = new CarVenderParams();
                // Each value is looked up under the camel-case key first, then the lower-case key;
                // if both are absent or empty it stays "", and toString still prints the label
                // with an empty value.
                String brand = json.optString("carBandName", "");
                if (TextUtils.isEmpty(brand)) {
                    brand = json.optString("carbandname", "");
                }

                String model = json.optString("carTypeName", "");
                if (TextUtils.isEmpty(model)) {
                    model = json.optString("cartypename", "");
                }

                param.setBrand(brand);
                param.setModel(model);

            } catch (JSONException e) {
                LogMgr.e("CarVenderParamsMgr", "read exception " + filePath);
                e.printStackTrace();
            }
        } else {
            LogMgr.e("CarVenderParamsMgr", "read fail" + filePath);
        }
        return param;
    }
}
