/*
 * Converts QukuItem entries into BaseQukuItemList objects. The static block does this once for a
 * fixed set of entries, and get does it on demand for any single entry.
 */
package cn.zenrevik.mod.quku;

import cn.zenrevik.base.bean.quku.BaseQukuItemList;

import java.util.ArrayList;
import java.util.List;

public class QukuUtils {
    /**
     * Seven category entries in the order they are copied into defaultLists.
     */
    private static final QukuItem[] defaultItems = {QukuItem.ARTIST, QukuItem.HOT, QukuItem.MOOD, QukuItem.LANGUAGE, QukuItem.SENCE, QukuItem.PEOPLE, QukuItem.STYLE};
    private static final List defaultLists = new ArrayList();

    static
    {
        for (int i = 0; i < defaultItems.length; i++)
        {
            final BaseQukuItemList info = new BaseQukuItemList();
            info.setId(defaultItems[i].getId());
            info.setFlag(defaultItems[i].getFlag());
            info.setQueryParam(defaultItems[i].getQueryParam());
            info.setVisible(true);
            info.setName(defaultItems[i].getName());
            defaultLists.add(info);
        }
    }

    /**
     * Builds a fresh object on every call, reading the item's current id, and always marks it
     * visible.
     */
    public static BaseQukuItemList get(final QukuItem qukuItem) {
        final BaseQukuItemList info = new BaseQukuItemList();
        info.setId(qukuItem.getId());
        info.setFlag(qukuItem.getFlag());
        info.setQueryParam(qukuItem.getQueryParam());
        info.setVisible(true);
        info.setName(qukuItem.getName());

        return info;
    }
}
