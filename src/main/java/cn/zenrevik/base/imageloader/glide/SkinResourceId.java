/*
 * Holds a default resource id with an optional skin pack and builds a string key from both.
 */
package cn.zenrevik.base.imageloader.glide;

import cn.zenrevik.mod.skin.SkinPack;

/**
 * 皮肤资源id
 */
public class SkinResourceId {

    // 默认资源id
    private int resId;

    //皮肤包
    private SkinPack skinPack;

    public int getResId() {
        return this.resId;
    }

    public SkinPack getSkinPack(){
        return skinPack;
    }

    /**
     * With no pack the prefix is empty, so resId 5 gives "-5"; with a pack the key is
     * packKey-matchType-resId.
     */
    public String getUniqueKey() {
        SkinPack pack = getSkinPack();
        String skinPackKey = "";
        if (null != pack) {
            skinPackKey = pack.getKey() + "-" + pack.getMatchType();
        }
        return skinPackKey + "-" + resId;
    }

    @Override
    public String toString() {
        return "SkinResourceId{" +
                "resId=" + resId +
                ", skinPack=" + skinPack +
                '}';
    }
}
