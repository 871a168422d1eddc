/*
 * Holds the same wallpaper and VIP type pair as DressUpItem but has no id, and both fields are
 * null until set.
 */
package app.bean;

import cn.zenrevik.base.bean.VipType;
import cn.zenrevik.base.bean.WallPaperType;

public final class DressUpSelection {
    private WallPaperType wallPaperType;

    private VipType vipType;

    public final void setWallPaperType(WallPaperType wallPaperType) {
        this.wallPaperType = wallPaperType;
    }

    public final void setVipType(VipType vipType) {
        this.vipType = vipType;
    }
}
