package app.listener;

import java.util.Map;

/**
 * 参数处理器
 *
 */

public interface ParamsHandler {

    /**
     * 参数处理
     *
     * @param params 参数
     */
    public void handleParams(Map<String, ?> params);
}
