/*
 * One node of a tree of zones, holding a name, a numeric zone id, a child flag and a list of child
 * nodes of the same type, so nesting can go to any depth.
 */
package cn.zenrevik.base.bean;

import java.util.List;

/**
 * vip专区树形列表
 */

public class VipZoneListInfo {

    private String name;
    private long zone_id;
    /**
     * Stored apart from childList, and no setter keeps the two in step, so readers must not assume
     * a non-zero value means the list is filled.
     */
    private int haveChild;
    /**
     * Null until setChildList is called, since the field has no initializer.
     */
    private List<VipZoneListInfo> childList;
    
   
    
    public List<VipZoneListInfo> getChildList() {
        return childList;
    }
    public int getHaveChild() {
        return haveChild;
    }
    public String getName() {
        return name;
    }
    public long getZone_id() {
        return zone_id;
    }
    public void setChildList(List<VipZoneListInfo> childList) {
        this.childList = childList;
    }
    public void setHaveChild(int haveChild) {
        this.haveChild = haveChild;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setZone_id(long zone_id) {
        this.zone_id = zone_id;
    }
}
