/*
 * Bundles, for one skin entry, its dress-up config, its skin info, a list of tags and a list of
 * TrackProgress items.
 */
package app.bean;

import cn.zenrevik.base.bean.skin.DressUpCommonConfig;
import cn.zenrevik.base.bean.skin.SkinInfoForLite;

import java.util.List;

public final class SkinDressUpPack {
    private DressUpCommonConfig dressUpConfig;

    private SkinInfoForLite skinInfo;

    private List<String> tags;

    private List<? extends TrackProgress> items;

    public final void setDressUpConfig(DressUpCommonConfig dressUpCommonConfig) {
        this.dressUpConfig = dressUpCommonConfig;
    }

    public final void setSkinInfo(SkinInfoForLite skinInfoForLite) {
        this.skinInfo = skinInfoForLite;
    }

    public final void setTags(List<String> tags) {
        this.tags = tags;
    }

    /**
     * Keeps the list reference as passed, with no copy, so later changes to the caller's list show
     * through here, and the same holds for tags.
     */
    public final void setItems(List<? extends TrackProgress> list) {
        this.items = list;
    }
}
