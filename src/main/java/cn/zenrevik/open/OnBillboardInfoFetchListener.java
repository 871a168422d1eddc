package cn.zenrevik.open;

import cn.zenrevik.base.bean.BillboardColumsInfo;
import cn.zenrevik.mod.quku.QukuRequestState;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 获取排行榜相关信息
 */
public interface OnBillboardInfoFetchListener extends IxraVioListener {
    /**
     * 
     * @param state
     *            - 请求状态
     * @param apiMessage
     *            - 输出消息
     * @param result
     *            - 输出结果
     */
    public void onFetch(QukuRequestState state, String apiMessage, LinkedHashMap<String, List<BillboardColumsInfo>> result);
}
