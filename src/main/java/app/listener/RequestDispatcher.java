package app.listener;

import stack.StackSnapshot;

import java.util.Map;

/**
 * 请求分发器
 *
 */
public interface RequestDispatcher {


    /**
     * 分配一条新的请求
     *
     * @param code 编号
     * @param name 名称
     * @param params 参数
     * @param callback 回调
     */
    void dispatch(int code, String name, Map<String, String> params, StackSnapshot callback);
}
