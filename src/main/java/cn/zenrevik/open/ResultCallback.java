package cn.zenrevik.open;

import cn.zenrevik.base.bean.DataResult;

/**
 * 请求结果回调
 */
public interface ResultCallback<T> {
    void onResult(DataResult<T> result);
}
