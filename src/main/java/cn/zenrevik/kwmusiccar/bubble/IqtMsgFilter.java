/*
 * Tracks which bubble messages have been shown, using a HashMap keyed by push id. addInToFilter
 * registers a message without losing an earlier shown mark. markAsShowed sets the mark to true,
 * hasIqtMsgBeenShowed reports false for unknown ids, and clear forgets every entry. The map is not
 * synchronized, so all calls belong on one thread.
 */
package cn.zenrevik.kwmusiccar.bubble;

import cn.zenrevik.kwmusiccar.utils.Logger2;

import java.util.HashMap;
import java.util.Map;

public class IqtMsgFilter {
    private static final String TAG = "IqtMsgFilter";

    // 提供业务方过滤是否已经显示过该营销消息
    private Map<String, Boolean> mIqtMsgShowFilter;


    public IqtMsgFilter() {
        mIqtMsgShowFilter = new HashMap<String, Boolean>();
    }

    public void addInToFilter(IqtMessage iqtMessage) {
        String pushId = iqtMessage.getPushId();
        // Reading the current mark first means a message added again keeps its true mark, while a
        // new push id is stored as false.
        boolean beenShowed = hasIqtMsgBeenShowed(iqtMessage);
        Logger2.log(TAG, "addInToFilter,hasIqtMsgBeenShowed=" + beenShowed);
        mIqtMsgShowFilter.put(pushId, beenShowed);
    }

    public void clear() {
        mIqtMsgShowFilter.clear();
    }

    // 判断该营销消息是否已经显示给业务方过
    public boolean hasIqtMsgBeenShowed(IqtMessage iqtMessage) {
        String pushId = iqtMessage.getPushId();

        // An unknown push id counts as not shown, with no entry created.
        if (!mIqtMsgShowFilter.containsKey(pushId)) {
            return false;
        } else {
            boolean showed = mIqtMsgShowFilter.get(pushId);
            Logger2.log(TAG, "pushId=" + pushId + ",hasIqtMsgBeenShowed=" + showed);
            return showed;
        }
    }

    // 业务方调用方完成营销消息后调用此函数设置该营销消息为已显示过
    public void markAsShowed(IqtMessage iqtMessage) {
        String pushId = iqtMessage.getPushId();
        // Creates the entry if addInToFilter was never called for this message.
        mIqtMsgShowFilter.put(pushId, true);
        Logger2.log(TAG, "pushId=" + pushId + ",markAsShowed=" + mIqtMsgShowFilter.get(pushId));
    }
}
