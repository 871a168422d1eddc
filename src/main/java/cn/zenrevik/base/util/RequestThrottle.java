/*
 * Decides whether a keyed request may go ahead by comparing the wall-clock time with the time
 * stored for that key; with no map held, every call passes.
 */
package cn.zenrevik.base.util;

import java.util.Map;

public class RequestThrottle {
    private static final RequestThrottle instance = new RequestThrottle();

    // 用 Map 存储每个请求的最后一次时间
    private Map<String, Long> lastRequestTimes;
    private RequestThrottle(){}

    public static RequestThrottle getInstance() {
        return instance;
    }

    public boolean allowRequest(String requestKey,long interval) {
        long currentTime = System.currentTimeMillis();
        if(lastRequestTimes != null) {
            Long lastRequestTime = lastRequestTimes.get(requestKey);
            // A gap equal to interval is refused, and a refused call leaves the stored time
            // unchanged.
            if (lastRequestTime != null && (currentTime - lastRequestTime) <= interval) {
                return false; // 如果间隔未超过 interval，拒绝请求
            }
            lastRequestTimes.put(requestKey, currentTime); // 更新最后一次请求的时间
        }
        return true; // 允许请求
    }
}
