/*
 * Names four VIP kinds, each bound to a fixed code string that getCode returns, e.g. SUPER_VIP
 * gives "svip".
 */
package cn.zenrevik.base.bean;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum VipType {

    SUPER_VIP("svip"), LUXURY_VIP("luxVip"), MUSIC_VIP("mvip"), CAR_VIP("carVip");

    private static final EnumEntries<VipType> entries = EnumEntriesKt.enumEntries(values());
    private final String code;

    VipType(String str) {
        this.code = str;
    }

    public final String getCode() {
        return this.code;
    }
}
