/*
 * Receives the outcome of one fetch: a request state, an error message, and a list whose elements
 * may be any BaseQukuItem subtype.
 */
package cn.zenrevik.open;

import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.mod.quku.QukuRequestState;

import java.util.List;

/**
 * 查询收藏信息回调
 */
public interface OnUserFavoriteFetchListener {
    void onFetched(QukuRequestState requestState, String errorMsg, List<? extends BaseQukuItem> list);
}
