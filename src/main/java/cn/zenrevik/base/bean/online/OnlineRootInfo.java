/*
 * Ordered container of BaseOnlineSection entries, filled by add in call order and read back whole
 * or by its first and last element.
 */
package cn.zenrevik.base.bean.online;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络歌单列表
 */
public class OnlineRootInfo {

    /**
     * Initialized up front so add never meets a null list; getOnlineSections returns this same
     * list, not a copy.
     */
    private List<BaseOnlineSection> onlineSections = new ArrayList<BaseOnlineSection>();

    public void add(BaseOnlineSection onlineSection) {
        onlineSections.add(onlineSection);
    }

    public List<BaseOnlineSection> getOnlineSections() {
        return onlineSections;
    }

    /**
     * Returns null rather than throwing when no section was added.
     */
    public BaseOnlineSection getFirstSection() {
        if (onlineSections.size() == 0)
            return null;
        return onlineSections.get(0);
    }

    /**
     * With three sections, count is 3 and index 2 is returned; an empty list gives null.
     */
    public BaseOnlineSection getLastSection() {
        int count = onlineSections.size();
        if (count == 0)
            return null;
        return onlineSections.get(count - 1);
    }

    @Override
    public String toString() {
        return "OnlineRootInfo [onlineSections=" + onlineSections + "]";
    }

}
