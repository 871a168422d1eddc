/*
 * Adds a list of AdItem to BaseQukuItemList through a plain getter and setter; the list stays null
 * until it is set.
 */
package cn.zenrevik.commercialization.api.entity;

import cn.zenrevik.base.bean.quku.BaseQukuItemList;

import model2.AdItem;

import java.util.List;

public class AdQukuItem extends BaseQukuItemList {

    private List<AdItem> adItems;

    public List<AdItem> getAdItems() {
        return adItems;
    }

    public void setAdItems(List<AdItem> adItems) {
        this.adItems = adItems;
    }
}
