package cn.zenrevik.open;

import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.mod.quku.QukuRequestState;

import java.util.List;

public interface OnCategoriesHotTagListener extends IxraVioListener {
    /**
     * 
     * @param state
     *            - 请求状态
     * @param apiMessage
     *            - 输出消息
     * @param result
     *            - 输出结果
     */
    public void onFetch(QukuRequestState state, String apiMessage, List<BaseQukuItem> result);
}
