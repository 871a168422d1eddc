/*
 * Turns a raw UTF-8 response body into a DataResult. It first rejects empty input, then reads the
 * envelope fields code, data, msg and reqId. When the code is 200, it hands the inner data object
 * to the subclass's parse(JSONObject). Failures do not throw out of parse(byte[]); each comes back
 * as a DataResult with a numeric code: 3007 for empty input, 3003 for a non-200 server code and
 * 3004 for malformed JSON.
 */
package cn.zenrevik.open.inner.parser.imp;

import android.text.TextUtils;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.open.inner.KwResult;
import cn.zenrevik.open.inner.parser.IParser;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseZoneParser<T> implements IParser<T> {
    private static final String TAG = BaseZoneParser.class.getSimpleName();

    /**
     * JSON key names that subclasses can use when reading item fields.
     */
    protected static final String ATTR_ARTIST_ID = "artistid";
    protected static final String ATTR_ARTIST = "artist";
    protected static final String ATTR_ID = "id";
    protected static final String ATTR_RADIO_ID = "radio_id";
    protected static final String ATTR_SMALL_IMG = "small_img";
    protected static final String ATTR_IMG = "img";
    protected static final String ATTR_DIGEST = "digest";
    protected static final String ATTR_COMPANY = "company";
    protected static final String ATTR_ISNEW = "isnew";
    protected static final String ATTR_IS_STAR = "isstar";
    protected static final String ATTR_UPDATE_TIME = "update_time";
    protected static final String ATTR_INTRO = "intro";
    protected static final String ATTR_DESC = "desc";
    protected static final String ATTR_HOT = "hot";
    protected static final String ATTR_PUBLISH = "publish";
    protected static final String ATTR_LISTENCNT = "listencnt";
    protected static final String ATTR_EXTEND = "extend";
    protected static final String ATTR_NAME = "name";

    /**
     * Subclass hook that receives the envelope's data object, called only after the server code
     * has been checked as 200.
     */
    protected abstract DataResult<T> parse(JSONObject root);

    @Override
    public DataResult<T> parse(byte[] results) {
        String jsonData = StringUtils.bytesToString(results, "UTF-8");
        // Null or empty text, e.g. a zero-length byte array, stops here with code 3007 and a fixed
        // message, before any JSON parsing.
        if (TextUtils.isEmpty(jsonData)) {
            DataResult<T> dataResult = new DataResult<>();
            dataResult.setMessage("\u539f\u59cb\u6570\u636e\u4e3a\u7a7a");
            dataResult.setCode(3007);
            return dataResult;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonData);
            int code = jsonObject.optInt("code");
            // getJSONObject throws when data is absent or not an object, and it runs before the
            // code check, so an error reply without a data object ends as 3004 rather than 3003.
            JSONObject object = jsonObject.getJSONObject("data");
            String msg = jsonObject.optString("msg");
            String reqId = jsonObject.optString("reqId");
            if (code != 200) {
                DataResult<T> dataResult = new DataResult<>();
                dataResult.setCode(3003);
                dataResult.setMessage(msg);
                // The server's own code is kept as text in extra, e.g. a reply with code 500 gives
                // result code 3003 and extra "500".
                dataResult.setExtra(String.valueOf(code));
                KwLog.log(TAG, String.format(" reqId:%s msg:%s errorCode:%s", reqId, msg,
                    Integer.valueOf(3003)));
                return dataResult;
            }
            return parse(object);
        } catch (JSONException e) {
            DataResult<T> dataResult = new KwResult<>();
            dataResult.setCode(3004);
            dataResult.setMessage("\u89e3\u7801\u6570\u636e\u5931\u8d25");
            return dataResult;
        }
    }

}
