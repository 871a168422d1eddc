package app.callback2;

import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.commercialization.AdType;
import model2.AdItem;

// AlbumPageCallback 专辑分页回调接口
public interface AlbumPageCallback extends PageCallback<AlbumInfo> {
    // 广告加载回调
    // items: 广告列表数据
    // type: 广告类型
    void onAdsLoaded(java.util.List<AdItem> items, AdType type);

    // 广告展示回调
    // type: 广告类型
    void onAdShown(AdType type);
}
