/*
 * Pairs a wallpaper type and a VIP type with an id, which is a boxed Long and so stays null until
 * setId is called.
 */
package app.bean;

import cn.zenrevik.base.bean.VipType;
import cn.zenrevik.base.bean.WallPaperType;

public final class DressUpItem {
    private WallPaperType wallPaperType;

    private VipType vipType;

    private Long id;

    public final void setId(Long id) {
        this.id = id;
    }

    public final void setWallPaperType(WallPaperType wallPaperType) {
        this.wallPaperType = wallPaperType;
    }

    public final void setVipType(VipType vipType) {
        this.vipType = vipType;
    }
}
