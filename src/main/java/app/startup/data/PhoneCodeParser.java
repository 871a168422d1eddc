/*
 * Turns the encrypted verification-code reply into a PhoneCodeResult. The bytes become a string
 * with the platform default charset, DecryptUtils.decrypt yields JSON, and msg, status and tm are
 * copied.
 */
package app.startup.data;

import app.bean.GenericResult;
import app.log.LogManager;
import app.phone.PhoneCodeResult;
import cn.zenrevik.base.util.DecryptUtils;

import org.json.JSONObject;

/**
 * 手机验证码解析器
 * 负责解析获取验证码接口返回的数据
 */
public class PhoneCodeParser {
    /**
     * 解析手机验证码请求结果
     * @param result 网络返回的原始数据
     * @return 解析后的手机验证码结果
     */
    public static GenericResult<PhoneCodeResult> parsePhoneCode(byte[] result) {
        GenericResult<PhoneCodeResult> res = new GenericResult<PhoneCodeResult>();

        String resultStr = new String(result);
        // 解密
        resultStr = DecryptUtils.decrypt(resultStr);

        JSONObject object;
        PhoneCodeResult phoneCodeResult = new PhoneCodeResult();
        // A parse failure still returns a result, with status 300 and a generic message, so
        // callers always get data; a null byte array throws before this point.
        try {
            object = new JSONObject(resultStr);
            // 具体解析看服务器返回的字符串
            phoneCodeResult.setMessage(object.optString("msg"));
            phoneCodeResult.setStatus(object.optInt("status"));
            phoneCodeResult.setTm(object.optString("tm"));
            res.setData(phoneCodeResult);
        } catch (Exception e) {
            LogManager.warn("PhoneCodeParser", "e:" + e.getMessage());
            phoneCodeResult.setMessage("未知错误");
            phoneCodeResult.setStatus(300);
            res.setData(phoneCodeResult);
        }

        return res;
    }
}
