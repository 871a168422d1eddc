/*
 * Turns a plain JSON response string into a GenericResult carrying VipPrivileges. The top-level
 * timestamp, the car_ability strings and the vip expiry numbers are copied into one VipPrivileges
 * object as they are read. That object is attached as data only when errorcode is 0 and both
 * nested objects exist. A well-formed reply of any other shape gets code 1003, and input that
 * throws while parsing gets code 3001. Both failures are logged.
 */
package app.startup.data;

import app.bean.GenericResult;
import app.bean.VipPrivileges;
import app.log.LogManager;

import org.json.JSONObject;

public class VipFeatureParser {

    public static GenericResult<VipPrivileges> parse(String notEncryptResult) {
        GenericResult<VipPrivileges> result = new GenericResult<>();
        VipPrivileges privileges = new VipPrivileges();
        try {
            JSONObject rootJson = new JSONObject(notEncryptResult);

            // optLong yields 0 when the key is absent, so a reply without timestamp stores an
            // expire time of 0.
            long timestamp = rootJson.optLong("timestamp");
            privileges.setExpireTime(timestamp);

            // A missing errorcode also reads as 0, so the success check below treats an absent
            // code the same as an explicit 0.
            int errorCode = rootJson.optInt("errorcode");
            String errorMessage = rootJson.optString("errormsg");

            // optJSONObject returns null both when the key is missing and when its value is not an
            // object; the null checks below rely on that.
            JSONObject carAbilityJson = rootJson.optJSONObject("car_ability");
            JSONObject vipJson = rootJson.optJSONObject("vip");
            if (carAbilityJson != null) {
                // Each optString returns an empty string for a missing key, so absent abilities
                // become "" rather than null.
                privileges.setListenPrivileges(carAbilityJson.optString("galaxy"));
                privileges.setIconPrivileges(carAbilityJson.optString("relax"));
                privileges.setTicketPrivileges(carAbilityJson.optString("vinyl"));
                privileges.setAvatarPrivileges(carAbilityJson.optString("zpga"));
                privileges.setDownloadPrivileges(carAbilityJson.optString("electronic_effect"));
                privileges.setCloudPrivileges(carAbilityJson.optString("flow_effect"));
                privileges.setLyricPrivileges(carAbilityJson.optString("folk_effect"));
                privileges.setRingPrivileges(carAbilityJson.optString("meteor_effect"));
                privileges.setSkinPrivileges(carAbilityJson.optString("mix_effect"));
                privileges.setFontPrivileges(carAbilityJson.optString("pure_effect"));
                privileges.setEffectPrivileges(carAbilityJson.optString("syllable_effect"));
                privileges.setThemePrivileges(carAbilityJson.optString("play_vinyl_effect"));
                privileges.setBadgePrivileges(carAbilityJson.optString("perfect_quality"));
                privileges.setWidgetPrivileges(carAbilityJson.optString("lossless_quality"));
                privileges.setAdPrivileges(carAbilityJson.optString("hires_quality"));
                privileges.setOfflinePrivileges(carAbilityJson.optString("ar501_quality"));
                privileges.setVipPrivileges(carAbilityJson.optString("db_quality"));
                privileges.setVehiclePrivileges(carAbilityJson.optString("zpga501_quality"));
                privileges.setLuxuryPrivileges(carAbilityJson.optString("zply501_quality"));
                privileges.setBannerPrivileges(carAbilityJson.optString("zp20_quality"));
            }

            if (vipJson != null) {
                // Missing or non-numeric expiry fields become 0 through optLong.
                privileges.setSvipExpire(vipJson.optLong("svipExpire"));
                privileges.setVipVehicleExpire(vipJson.optLong("vipVehicleExpire"));
                privileges.setVipLuxuryExpire(vipJson.optLong("vipLuxuryExpire"));
                privileges.setFreeExpire(vipJson.optLong("free"));
            }

            // All three conditions are needed, so a reply with errorcode 0 but no vip object still
            // fails. The privileges filled so far are then dropped.
            if (errorCode == 0 && carAbilityJson != null && vipJson != null) {
                //成功
                result.setData(privileges);
            } else {
                //失败
                LogManager.error("VipFeatureParser", "parse error errorCode:" + errorCode + " errorMsg:" + errorMessage +
                        " errorJson:" + notEncryptResult);
                // 1003 marks JSON that parsed but failed the success check, unlike 3001 below.
                result.setCode(1003);
                result.setMessage("解析异常");
            }
        } catch (Exception e) {
            // Reached for input the JSONObject constructor rejects, for example text that is not a
            // JSON object.
            result.setCode(3001);
            result.setMessage("解析异常");
            LogManager.errorWithThrowable("VipFeatureParser", "json error", e);
        }
        return result;
    }
}
