package cn.zenrevik.open;

/**
 * 视频请求回调
 */
public interface KwVideoListener<T> {
    /**
     * 结果返回
     *
     * @param code    - 状态码
     * @param message - 错误信息（空为无错）
     * @param result  - 结果
     */
    void onFetched(int code, String message, T result);
}
