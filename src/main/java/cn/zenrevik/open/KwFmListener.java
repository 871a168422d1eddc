package cn.zenrevik.open;

public interface KwFmListener<T> {
    int CODE_SUCCESS = 0;
    int CODE_EMPTY_RAW_DATA = -10001;
    int CODE_DECODE_FAIL = -10002;
    /**
     * This has the same value as CODE_DECODE_FAIL, so the two cannot be told apart by code.
     */
    int CODE_SEVER_RETURN_ERROR = -10002;
    int CODE_EMPTY_SERVER_DATA = -10003;

    /**
     * 结果返回
     *
     * @param code    - 成功为CODE_SUCCESS(0),负数为失败
     * @param message - 错误信息（空为无错）
     * @param result  - 结果
     */
    void onFetched(int code, String message, T result);

}
