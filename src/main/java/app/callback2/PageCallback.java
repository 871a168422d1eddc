package app.callback2;

import cn.zenrevik.base.bean.KwList;

/**
 * Generic page listener, and the base of the typed page callbacks in this package.
 */
public interface PageCallback<T> extends BaseCallback {
    // onPageLoaded 当分页数据加载完成时回调
    // 参数 data: KwList<T> 泛型页面数据
    void onPageLoaded(KwList<T> data);
}
