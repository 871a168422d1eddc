/*
 * Decrypts a reply with the device key and reads msg, status and tm from its JSON into a
 * PhoneCodeResult, which is always set as the data.
 */
package cn.zenrevik.unkeep.base.utils;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.KSingUtils;
import cn.zenrevik.open.base.PhoneCodeResult;

import org.json.JSONObject;

public class PhoneCodeParser {
    public static DataResult<PhoneCodeResult> parsePhoneCode(byte[] data) {
        DataResult<PhoneCodeResult> result = new DataResult<>();
        // new String(data) decodes with the platform default charset, not explicitly as UTF-8.
        String json = new String(data);
        json = KSingUtils.decryptWithDeviceKey(json);
        PhoneCodeResult pauseSongResult = new PhoneCodeResult();
        try {
            JSONObject rootData = new JSONObject(json);
            pauseSongResult.setMessage(rootData.optString("msg"));
            pauseSongResult.setStatus(rootData.optInt("status"));
            pauseSongResult.setTm(rootData.optString("tm"));
            // The result carries the parsed status, or status 300 when parsing fails.
            result.setData(pauseSongResult);
        } catch (Exception e) {
            KwLog.warn("PhoneCodeParser", "e:" + e.getMessage());
            // The DataResult code is left unset on both paths, so status is the only failure
            // signal.
            pauseSongResult.setMessage("未知错误");
            pauseSongResult.setStatus(300);
            result.setData(pauseSongResult);
        }
        return result;
    }
}
