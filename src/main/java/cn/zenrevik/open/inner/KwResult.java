/*
 * Extends DataResult with fixed error codes 3002–3009. Five of the codes are paired with a Chinese
 * message constant; 3007, 3008 and 3009 have none. The constructors build an empty result, an
 * error from a code and a message, or a result copied from another DataResult.
 */
package cn.zenrevik.open.inner;

import cn.zenrevik.base.bean.DataResult;

public class KwResult<T> extends DataResult<T> {

    public static final int CODE_NO_SUPPORTED_PARSER = 3002;
    public static final String MESSAGE_NO_SUPPORTED_PARSER = "没有支持的解析器";

    public static final int CODE_SEVER_RETURN_ERROR = 3003;
    public static final String MESSAGE_SEVER_RETURN_ERROR = "请求错误";

    public static final int CODE_DECODE_FAIL = 3004;
    public static final String MESSAGE_DECODE_FAIL = "解码数据失败";

    public static final int CODE_PARSE_JSON_ERROR = 3005;
    public static final String MESSAGE_PARSE_JSON_ERROR = "解析json错误";

    public static final int CODE_USER_NOT_LOGIN = 3006;
    public static final String MESSAGE_USER_NOT_LOGIN = "用户未登录";

    public static final int CODE_RAW_DATA_EMPTY = 3007;

    public static final int CODE_UNSUPPORTED_OPERATION = 3008;

    public static final int CODE_OTHER_ERROR = 3009;

    public KwResult() {
    }

    /**
     * Sets the code and message through the inherited setters; for example, new
     * KwResult<>(CODE_DECODE_FAIL, MESSAGE_DECODE_FAIL) yields code 3004.
     */
    public KwResult(int code, String message) {
        setCode(code);
        setMessage(message);
    }

    public KwResult(DataResult<T> src) {
        super(src);
    }
}
