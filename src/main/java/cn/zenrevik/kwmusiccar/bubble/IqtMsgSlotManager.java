/*
 * Routes every IqtMessage into one shared IqtMsgSlot. The slot is kept in a map under the fixed
 * key 1 and is created on the first addIntoSlot.
 */
package cn.zenrevik.kwmusiccar.bubble;

import java.util.HashMap;
import java.util.Map;

/**
 * 管理所有的 槽{@link IqtMsgSlot}
 */
public class IqtMsgSlotManager {

    private Map<Integer, IqtMsgSlot> mOneSlotMap = new HashMap<>();

    private static final int ONE_SLOT = 1;

    /**
     * 把message添加到缓存槽位
     */
    public void addIntoSlot(IqtMessage iqtMessage) {
        IqtMsgSlot oneSlot = mOneSlotMap.get(ONE_SLOT);
        if (oneSlot == null) {
            oneSlot = new IqtMsgSlot();
            // 把消息缓存到槽
            oneSlot.addMsg(iqtMessage);
            // 缓存槽
            mOneSlotMap.put(ONE_SLOT, oneSlot);
        } else {
            oneSlot.addMsg(iqtMessage);
        }
    }

    /**
     * Only drops the map's reference to the slot. The next addIntoSlot creates a fresh one.
     */
    public void clear() {
        mOneSlotMap.clear();
    }
}
