/*
 * Adds a list of AdItem to VipSongListInfo through a plain getter and setter; the list stays null
 * until it is set.
 */
package cn.zenrevik.commercialization.api.entity;

import cn.zenrevik.base.bean.VipSongListInfo;

import model2.AdItem;

import java.util.List;

public class VipAdQukuItem extends VipSongListInfo {

    private List<AdItem> adItems;

    public List<AdItem> getAdItems() {
        return adItems;
    }

    public void setAdItems(List<AdItem> adItems) {
        this.adItems = adItems;
    }
}
