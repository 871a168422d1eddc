/*
 * Handles the reply to an online library request by playing one randomly chosen item from the
 * first parsed section, then caching the raw reply. A LOADING state is ignored. Any other state,
 * or a success whose parse yields no usable sections or header items, falls through to a single
 * failure toast.
 */
package cn.zenrevik.kwmusiccar;

import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.cache.CacheMgr;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.mod.quku.OnRequestListener;
import cn.zenrevik.mod.quku.OnlineExtra;
import cn.zenrevik.mod.quku.OnlineType;
import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.mod.quku.ResultParser;
import cn.zenrevik.mod.quku.SourceType;
import cn.zenrevik.ui.JumpUtils;

import java.util.List;
import java.util.Random;

final class KwCarPlay$10 implements OnRequestListener {
    KwCarPlay$10() {
    }

    @Override // cn.zenrevik.mod.quku.OnRequestListener
    public void onRequest(QukuRequestState qukuRequestState, byte[] result, OnlineExtra onlineExtra, String key) {
        OnlineType onlineType = onlineExtra.getType();
        switch (qukuRequestState) {
            case SUCCESS:
                // The reply is always parsed as LIBRARY_TEMPLATE_AREA, whatever type onlineExtra
                // carries.
                OnlineRootInfo onlineRootInfo = ResultParser.parseOnlineResult(OnlineType.LIBRARY_TEMPLATE_AREA, result);
                if (onlineRootInfo != null && onlineRootInfo.getSections() != null && onlineRootInfo.getSections().size() > 0) {
                    // A break here skips playback and reaches the failure toast below, including
                    // when only the header section has no items.
                    if (onlineRootInfo.getSections() == null || onlineRootInfo.getSections().isEmpty() || onlineRootInfo.getHeaderSection().getItems() == null || onlineRootInfo.getHeaderSection().getItems().isEmpty()) {
                        break;
                    }
                    List<BaseQukuItem> itemList = ((BaseOnlineSection) onlineRootInfo.getSections().get(0)).getItems();
                    // nextInt(size) returns an index from 0 to size-1, so with 5 items one of
                    // indexes 0 to 4 is picked.
                    BaseQukuItem item = itemList.get(new Random().nextInt(itemList.size()));
                    JumpUtils.play(item, SourceType.RANDOM_PLAY, -1);
                    if (onlineType != null) {
                        // The raw reply bytes are stored under the request type's key and the
                        // request key, with 3600 passed along. Without a type, the item still
                        // plays but nothing is cached.
                        CacheMgr.getInstance().put("QUKU_CACHE", 3600, onlineType.getKey(), key, result);
                        return;
                    }
                    return;
                }
                break;
            case LOADING:
                return;
            default:
                break;
        }
        // Reached for every non-loading outcome that did not start playback.
        ToastUtil.show("\u968f\u673a\u64ad\u653e\u6b4c\u66f2\u5931\u8d25");
    }
}
