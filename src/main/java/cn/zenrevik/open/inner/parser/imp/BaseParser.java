/*
 * Defines the shared parsing path in two stages. parse(byte[]) reads the UTF-8 body: a body that
 * already parses as JSON ends as 3003, and any other body is URL-decoded and AES-decrypted with
 * the key from HttpModule.getParamOne(). The decrypted text goes to parse(String), which checks
 * the top-level code and passes a 200 response to the subclass's parse(JSONObject). Subclasses
 * that override parse(byte[]) replace the first stage but end in the same parse(JSONObject).
 * Failures come back as result codes: 3007 for an empty body, 3004 for failed decryption, 3005 for
 * bad decrypted JSON and 3003 for a code other than 200.
 */
package cn.zenrevik.open.inner.parser.imp;

import android.text.TextUtils;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.AESUtil;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.open.inner.KwResult;
import cn.zenrevik.open.inner.parser.IParser;
import cn.zenrevik.unkeep.base.http.HttpModule;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基础数据解析类
 *
 * @param <T>
 */
public abstract class BaseParser<T> implements IParser<T> {

    private static final String TAG = "BaseParser";

    /**
     * Receives the decrypted text. A JSON failure only logs a warning, and the method returns 3005
     * instead of throwing.
     */
    protected DataResult<T> parse(String json) {

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            KwLog.warn(TAG, e.getMessage());
        }
        DataResult<T> dataResult = new KwResult<>();
        if (jsonObject != null) {
            int code = jsonObject.optInt("code");
            String msg = jsonObject.optString("msg");
            String reqId = jsonObject.optString("reqId");
            KwLog.trace(TAG, String.format(" reqId:%s msg:%s code:%s", reqId, msg, code));

            // Only code 200 reaches the subclass. For example, code 500 returns 3003 with extra
            // "500", and a missing code reads as 0 and fails the same way.
            if (code == 200) {
                return parse(jsonObject);
            } else {
                dataResult.setCode(3003);
                dataResult.setMessage(msg);
                dataResult.setExtra(String.valueOf(code));
            }
        } else {
            dataResult.setMessage("解析json出错");
            dataResult.setCode(3005);
        }

        return dataResult;
    }

    /**
     * json解析的具体逻辑由每个业务子类具体实现。
     */
    protected abstract DataResult<T> parse(JSONObject jsonObject);

    @Override
    public DataResult<T> parse(byte[] data) {
        String dataStr = StringUtils.bytesToString(data, "UTF-8");

        if (TextUtils.isEmpty(dataStr)) {
            DataResult<T> dataResult = new DataResult<>();
            dataResult.setMessage("原始数据为空");
            dataResult.setCode(3007);
            KwLog.d(TAG, String.format("原始数据返回为空"));
            return dataResult;
        }

        JSONObject jsonObject = null;
        try {
            // A parse failure leaves jsonObject null, which sends the body to the decryption
            // branch below.
            jsonObject = new JSONObject(dataStr);
        } catch (JSONException e) {

        }

        // a plain JSON body means the server sent an error instead of encrypted data
        if (jsonObject != null) {
            String msg = jsonObject.optString("msg");
            String errorCode = jsonObject.optString("code");
            String reqId = jsonObject.optString("reqId");
            DataResult<T> dataResult = new DataResult<>();
            dataResult.setMessage(msg);
            dataResult.setCode(3003);
            dataResult.setExtra("reqId: " + reqId);
            KwLog.info(TAG, String.format(" reqId:%s msg:%s errorCode:%s", reqId, msg, errorCode));
            return dataResult;
        } else {
            // The body is URL-decoded first, which turns %XX escapes and '+' back into characters,
            // and is then decrypted. An empty decryption result gives 3004.
            String realKey = HttpModule.getParamOne();
            String originalData = AESUtil.decrypt(URLDecoder.decode(dataStr), realKey);
            if (TextUtils.isEmpty(originalData)) {
                DataResult<T> dataResult = new KwResult<>();
                dataResult.setCode(3004);
                dataResult.setMessage("解码数据失败");
                return dataResult;
            } else {
                return parse(originalData);
            }
        }
    }
}
