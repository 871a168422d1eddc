/*
 * Wraps a result of type T with a status code, a message, an optional extra string and a cacheable
 * flag; a new instance starts as success with the success message and caching allowed. Failure
 * codes fall into bands: 1000s for connection and server-data problems, 2000 for HTTP errors and
 * 3000s for parsing, each paired with a message constant.
 */
package cn.zenrevik.base.bean;

public class DataResult<T> {

    public static final int CODE_SUCCESS = 0;
    public static final int CODE_NO_CONNECT = 1000;
    public static final int CODE_URL_ERROR = 1001;
    public static final int CODE_DATA_EMPTY = 1002;
    public static final int CODE_DATA_ERROR = 1003;
    public static final int CODE_HTTP_ERROR = 2000;
    public static final int CODE_PARSE_RETURN_NULL = 3000;
    public static final int CODE_PARSE_FAIL = 3001;
    public static final int CODE_PARSE_EXCEPTION = 3002;

    public static final String MESSAGE_SUCCESS = "success";
    public static final String MESSAGE_NO_CONNECT = "无网络";
    public static final String MESSAGE_URL_ERROR = "URL错误";
    public static final String MESSAGE_DATA_EMPTY = "服务器返回数据为空";
    public static final String MESSAGE_DATA_ERROR = "服务器返回数据异常";
    public static final String MESSAGE_HTTP_ERROR = "HTTP ERROR CODE";
    public static final String MESSAGE_PARSE_RETURN_NULL = "解析器返回空";
    public static final String MESSAGE_PARSE_FAIL = "解析错误";
    public static final String MESSAGE_PARSE_EXCEPTION = "解析异常";

    private int code = CODE_SUCCESS;
    private T data;
    private String message = MESSAGE_SUCCESS;
    private String extra;
    private boolean canCache = true;

    public DataResult() {
    }

    /**
     * Copies code, message, extra and the data reference but not canCache, so the copy allows
     * caching even when the source did not.
     */
    public DataResult(DataResult<T> result) {
        this.code = result.code;
        this.message = result.message;
		this.extra = result.extra;
		this.data = result.data;
    }

    public boolean canCache() {
        return canCache;
    }

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    public String getExtra() {
        return extra;
    }

    public String getMessage() {
        return message;
    }

    public void setCanCache(boolean canCache) {
        this.canCache = canCache;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Only the code decides success; for example a result with code 0 and any message counts as
     * successful.
     */
    public boolean success() {
        return code == CODE_SUCCESS;
    }

    @Override
    public String toString() {
        // The data payload is left out of this text.
        return "code: " + code + " message: " + message + " extra: " + extra;
    }
}
