/*
 * Parses holiday-skin JSON into beans: jsonToBean reads one object into a HolidaySkinInfo, and
 * parseSkin reads an array into HolidaySkin entries keyed by screen type, each built with the
 * given directory path. Both log and recover from bad input rather than throw; jsonToBean signals
 * failure with null, while parseSkin always returns a map, possibly empty. Access goes through the
 * single INSTANCE because the constructor is private.
 */
package app.holiday;

import android.text.TextUtils;

import app.log.LogManager;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class HolidaySkinJsonUtils {


    private HolidaySkinJsonUtils() {
    }

    public static final HolidaySkinJsonUtils INSTANCE = new HolidaySkinJsonUtils();

    /**
     * 将对应的json串转成json bean
     */
    public final HolidaySkinInfo jsonToBean(String skinJson) {
        // Null or empty input returns null without logging.
        if (TextUtils.isEmpty(skinJson)) {
            return null;
        }
        HolidaySkinInfo info = null;
        try{
            JSONObject jsonObject = new JSONObject(skinJson);
            // Missing keys give empty strings or 0 through optString and optLong, so even "{}"
            // yields a bean.
            info = new HolidaySkinInfo();
            String id = jsonObject.optString("id");
            // The JSON "id" becomes the resource id, and startDate and endDate become the start
            // and end times unchanged.
            info.setResId(id);
            String resUrl = jsonObject.optString("resUrl");
            info.setResUrl(resUrl);
            long startDate = jsonObject.optLong("startDate");
            info.setStartTime(startDate);
            long endDate = jsonObject.optLong("endDate");
            info.setEndTime(endDate);
            String md5 = jsonObject.optString("resMd5");
            info.setMd5(md5);
            return info;
        }catch (JSONException ex) {
            LogManager.error("HolidaySkinJsonUtils", "jsonToBean-JSONException:"+ex.getMessage());
        }catch (Exception ex) {
            LogManager.error("HolidaySkinJsonUtils", "jsonToBean-Exception:"+ex.getMessage());
        }
        return null;
    }

    public final Map<Integer,HolidaySkin> parseSkin(String jsonStr,String path) {
        // LinkedHashMap keeps entries in array order, so iteration follows the JSON.
        Map<Integer, HolidaySkin> holidaySkinMap = new LinkedHashMap<>();
        if(jsonStr == null || jsonStr.length() == 0) {
            LogManager.error("HolidaySkinJsonUtils", "parseSkin json is null or empty");
            return holidaySkinMap;
        }
        // A missing path also gives an empty map, since every skin is built with this path.
        if(path == null || path.length() == 0) {
            LogManager.error("HolidaySkinJsonUtils", "parseSkin dir is null or empty");
            return holidaySkinMap;
        }
        try{
            JSONArray json = new JSONArray(jsonStr);
            int length = json.length();
            for (int i = 0; i < length; i++) {
                // Elements that are not JSON objects are skipped silently.
                JSONObject jsonObject = json.optJSONObject(i);
                if(jsonObject != null) {
                    // A missing screenType reads as 0.
                    int screenType = jsonObject.optInt("screenType");
                    String elementColor = jsonObject.optString("elementColor");
                    String elementDarkColor = jsonObject.optString("elementDarkColor");
                    String playCtrlBg = jsonObject.optString("playCtrlBg");
                    String playCtrlDarkBg = jsonObject.optString("playCtrlDarkBg");
                    String playCtrlFg = jsonObject.optString("playCtrlFg");
                    String playCtrlDarkFg = jsonObject.optString("playCtrlDarkFg");
                    String playingPageBg = jsonObject.optString("playingPageBg");
                    String playingPageDarkBg = jsonObject.optString("playingPageDarkBg");
                    String homePageBg = jsonObject.optString("homePageBg");
                    String homePageDarkBg = jsonObject.optString("homePageDarkBg");
                    String playBtn = jsonObject.optString("playBtn");
                    String playBtnDark = jsonObject.optString("playBtnDark");
                    String pauseBtn = jsonObject.optString("pauseBtn");
                    String pauseBtnDark = jsonObject.optString("pauseBtnDark");
                    HolidaySkin holidaySkin = new HolidaySkin(path,screenType,elementColor,elementDarkColor,
                            playCtrlBg,playCtrlDarkBg,playCtrlFg,playCtrlDarkFg,playingPageBg,playingPageDarkBg,
                            homePageBg, homePageDarkBg,playBtn,playBtnDark,pauseBtn,pauseBtnDark);

                    // A repeated screenType replaces the earlier skin but keeps the first entry's
                    // position in the map order.
                    holidaySkinMap.put(screenType,holidaySkin);
                }
            }
        }catch (JSONException ex) {
            LogManager.error("HolidaySkinJsonUtils", "parseSkin json exception: "+ex.getMessage());

        }catch (Exception ex) {
            LogManager.error("HolidaySkinJsonUtils", "parseSkin exception: "+ex.getMessage());
        }
        return holidaySkinMap;
    }
}
