/*
 * Keeps a list of VipUserInfo records parsed from a JSON payload. The constructor fills it from
 * the cache, and the fetch runnable later calls parseVipData and then saveToCache with a fresh
 * body. The opt helpers turn a missing or mistyped key into null or 0, so one bad field does not
 * stop a record from being parsed. parseVipData also copies the top-level timestamp, multiplied by
 * 1000, into AppInfo.e.
 */
package cn.zenrevik.mod.vipnew;

import android.text.TextUtils;

import cn.zenrevik.base.bean.quku.AppInfo;
import cn.zenrevik.base.bean.vipnew.VipUserInfo;
import cn.zenrevik.base.cache.CacheCategoryNames;
import cn.zenrevik.base.cache.CacheMgr;
import cn.zenrevik.base.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VipInfoMgr {


    private static VipInfoMgr instance;
    /**
     * Holds VipUserInfo objects; it is replaced by parseVipData whether that runs from the
     * constructor or from the fetch runnable's thread.
     */
    List userInfos =  new ArrayList();
    boolean loading = false;
    public VipInfoMgr() {
        loadFromCache();
    }
    private void loadFromCache() {
        // Reads the same category and key pair that saveToCache writes.
        String str = CacheMgr.a().a(CacheCategoryNames.g, DeviceUtils.VIPID);
        if (!TextUtils.isEmpty(str)) {
            parseVipData(str);
        }
    }

    /**
     * Returns null both for a missing key and for a value that is not an array; parseVipData
     * treats null as keep the current list.
     */
    private JSONArray optJsonArray(JSONObject json, String key) {
        if (!json.has(key)) {
            return null;
        }
        try {
            return json.getJSONArray(key);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
    private String optString(JSONObject json, String key) {
        if (!json.has(key)) {
            return null;
        }
        try {
            return json.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Callers cannot tell a stored 0 from a missing or non-numeric value, since all three give 0.
     */
    private int optInt(JSONObject json, String key) {
        if (!json.has(key)) {
            return 0;
        }
        int value = 0;
        try {
            value = json.getInt(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    private long optLong(JSONObject json, String key) {
        if (!json.has(key)) {
            return 0;
        }
        long value = 0;
        try {
            value = json.getLong(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    final void parseVipData(String result) {
      try {
          JSONObject obj = new JSONObject(result);
          // A missing timestamp gives 0, which leaves AppInfo.e unchanged; 1700000000 becomes
          // 1700000000000.
          long timestamp = optLong(obj, "timestamp") * 1000L;
          if (timestamp != 0L) {
              AppInfo.e = timestamp;
          }
          JSONArray array = optJsonArray(obj, "user");
          if (array != null) {
              // Clears only when a user array is present, so an empty array empties the list while
              // a missing one keeps it.
              userInfos.clear();
              for (int i = 0; i < array.length(); i++) {
                  // getJSONObject throws on a non-object element, which ends the loop in the catch
                  // below; records added before it stay in the list.
                  VipUserInfo info = parseUserInfo(array.getJSONObject(i));
                  if (info != null) {
                      userInfos.add(info);
                  }
              }
          }

      }catch (JSONException e){
          e.printStackTrace();
      }

    }
    void saveToCache(String result) {
     CacheMgr.a().a(CacheCategoryNames.g, 3600, 12, DeviceUtils.VIPID, result);
    }

    private VipUserInfo parseUserInfo(JSONObject json) {
        if (json == null) {
            return null;
        }
        VipUserInfo info = new VipUserInfo();
        info.nickname = optString(json, "pid");
        info.avatar = optString(json, "type");
        info.level = optInt(json, "id");
        info.vipType = optString(json, "categray");
        // Only an isNewUser value of exactly 1 gives false; a missing key reads as 0 and gives
        // true.
        info.autoRenew = optInt(json, "isNewUser") != 1;

        String phone = optString(json, "final");
        if (!TextUtils.isEmpty(phone)) {
            // Strips square brackets, so "[abc]" becomes "abc"; a null or empty value is stored as
            // it is.
            phone = phone.replace("[", "");
            phone = phone.replace("]", "");
        }
        info.phone = phone;
        info.startTime = optLong(json, "begin") * 1000L;
        info.endTime = optLong(json, "end") * 1000L;
        info.status = optInt(json, "playCnt");
        info.payType = optInt(json, "playUpper");
        info.source = optInt(json, "downCnt");
        info.channel = optInt(json, "downUpper");
        // Uses the org.json default of -1, so a missing order gives -1 instead of the 0 the
        // helpers return.
        info.vipLevel = json.optInt("order", -1);
        return info;
    }

}
