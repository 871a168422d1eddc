/*
 * Pairs a resource id with the skin pack it belongs to.
 */
package app.imageloader.skin;

import cn.zenrevik.mod.skin.SkinPack;

/**
 * 带皮肤信息的 资源id，用于Glide加载使用
 */
public class SkinResourceId {

    private int resId;
    private SkinPack skinPack;

    public String toCacheString() {
        SkinPack filterPack = getSkinPack();
        // Joins the pack's timestamp, match type and resId with dashes. A pack printing as 100 and
        // 1 with resId 7 gives "100-1-7", and with no pack the result is "-7".
        return ((filterPack != null ? (filterPack.getTimestamp() + "-" + filterPack.getMatchType()) : "") + "-" + resId);
    }

    public int getResId() {
        return resId;
    }

    public SkinPack getSkinPack() {
        return skinPack;
    }

    @Override
    public String toString() {
        return "SkinResourceId{" +
                "resId=" + resId +
                ", skinPack=" + skinPack +
                '}';
    }
}
