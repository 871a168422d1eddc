package app.callback2;

import cn.zenrevik.base.bean.quku.BillboardInfoV2;
import model2.AdItem;

import java.util.List;

// BillboardListCallback 排行榜列表回调接口，继承自 BaseCallback
public interface BillboardListCallback extends BaseCallback {
    // onSuccess 当排行榜数据加载成功时回调
    // 参数 items: List<BillboardInfoV2> 排行榜列表数据
    void onSuccess(List<BillboardInfoV2> items);

    // onItemsLoaded 当排行榜项目列表加载完成时回调
    // 参数 items: List<AdItem> 加载到的排行榜项目列表
    void onItemsLoaded(List<AdItem> items);

    // onEmpty 当排行榜项目列表为空时回调
    void onEmpty();
}
