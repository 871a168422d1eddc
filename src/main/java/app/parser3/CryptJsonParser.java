/*
 * Base response parser that decodes a server body and hands the resulting JSON to a subclass.
 * parse turns the bytes into text. When the asset flag is on, text that already parses as JSON is
 * treated as a plaintext error reply. Otherwise the text is decrypted with the cryptor chosen by
 * getCryptType. parseJsonText then checks the server code and calls the abstract parseData. Each
 * checked failure returns a result carrying its own code: 3007 empty, 3003 server error, 3004
 * decrypt failure, 3005 bad JSON. setCryptType takes effect on the next parse call.
 */
package app.parser3;

import android.text.TextUtils;

import app.api.PagedResult;
import app.bean.GenericResult;
import app.crypt.CryptorProvider;
import app.log.LogManager;
import app.parser2.ResponseParser;
import app.prefs.MultiProcessPrefs;
import app.task.PathManager;

import cn.zenrevik.base.crypt.CryptType;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.StringUtils;

import org.json.JSONObject;

public abstract class CryptJsonParser<T> implements ResponseParser<T> {

    /**
     * Crypt type used for decryption when the asset flag is enabled. It defaults to AES and can be
     * replaced through setCryptType.
     */
    private CryptType cryptType = CryptType.AES;

    @Override
    public GenericResult<T> parse(byte[] response) {
        String text = StringUtils.bytesToStringSafe(response, "UTF-8");
        if (TextUtils.isEmpty(text)) {
            GenericResult<T> result = new GenericResult<>();
            result.setMessage("原始数据为空");
            result.setCode(3007);
            LogManager.error("BaseParser", "http -> 原始数据返回为空");
            result.traceId = text;
            return result;
        }
        JSONObject jsonObject = null;
        // A parse failure is expected here, because an encrypted body is not JSON. jsonObject then
        // stays null and control goes on to the decryption step.
        try {
            jsonObject = new JSONObject(text);
        } catch (Exception ignore) {

        }
        if (jsonObject != null) {
            //证明返回的明文
            if (AppConfig.isAssetFlagEnabled()) {
                String msg = jsonObject.optString("msg");
                String errorCode = jsonObject.optString("code");
                String reqId = jsonObject.optString("reqId");
                long curTime = jsonObject.optLong("curTime");
                GenericResult<T> result = new GenericResult<>();
                // Only a positive curTime is copied. When the field is absent, optLong gives 0 and
                // the result's default timestamp is kept.
                if(curTime > 0){
                    result.setTimestamp(curTime);
                }
                result.setMessage(msg);
                result.setCode(3003);
                result.setExtra("reqId: " + reqId);
                LogManager.info("BaseParser", "http -> " + jsonObject.toString());
                result.traceId = text;
                return result;
            }
        }

        // With the asset flag off, the NO_CRYPT cryptor is used whatever type has been configured.
        CryptType cryptType = CryptType.NO_CRYPT;
        if (AppConfig.isAssetFlagEnabled()) {
            cryptType = getCryptType();
        }
        // The cryptor also receives the app root directory from PathManager.
        String jsonText = CryptorProvider.INSTANCE.getCryptor(cryptType).decrypt(text, PathManager.getRootDir());
        if (TextUtils.isEmpty(jsonText)) {
            PagedResult<T> result = new PagedResult<>();
            result.setCode(3004);
            result.setMessage("解码数据失败");
            result.traceId = jsonText;
            return result;
        }
        return parseJsonText(jsonText);
    }

    /**
     * 获取json之后进行的处理
     * @param text json文本
     */
    protected GenericResult<T> parseJsonText(String text){
        JSONObject dataJson = null;
        try {
            dataJson = new JSONObject(text);
            if (MultiProcessPrefs.getBoolValue("appconfig", "show_response_json", false)) {
                LogManager.info("BaseParser", "http -> m:parse dataJson:" + dataJson);
            }
        } catch (Exception je) {
            LogManager.warn("BaseParser", je.getMessage());
        }
        PagedResult<T> result = new PagedResult<>();
        if (dataJson != null) {
            int code = dataJson.optInt("code");
            String msg = dataJson.optString("msg");
            String reqId = dataJson.optString("reqId");
            long curTime = dataJson.optLong("curTime");
            if(curTime > 0){
                result.setTimestamp(curTime);
            }
            LogManager.info("BaseParser", "http -> " + StringUtils.format(" reqId:%s msg:%s code:%s", reqId, msg, code));
            // In this branch, extra carries the numeric server code. For example, a body with code
            // 401 yields code 3003, extra "401" and the msg as message. Only exactly 200 reaches
            // parseData.
            if (code != 200) {
                result.setCode(3003);
                result.setMessage(msg);
                result.setExtra(String.valueOf(code));
                result.traceId = text;
                return result;
            }
            return parseData(dataJson);
        } else {
            result.setMessage("解析json出错");
            result.setCode(3005);
            result.traceId = text;
            return result;
        }
    }

    public CryptType getCryptType() {
        return cryptType;
    }

    public void setCryptType(CryptType cryptType) {
        this.cryptType = cryptType;
    }

    /**
     * json对象组装为模型
     * @param jsonObject json对象
     */
    protected abstract GenericResult<T> parseData(JSONObject jsonObject);

}
