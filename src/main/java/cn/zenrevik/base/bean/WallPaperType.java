/*
 * Names four wallpaper access kinds, each with a lower-case code string that getCode returns
 * unchanged, e.g. TRY gives "try".
 */
package cn.zenrevik.base.bean;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum WallPaperType {
    FREE("free"), VIP("vip"), TRY("try"), TRYING("trying");

    private static final EnumEntries<WallPaperType> entries = EnumEntriesKt.enumEntries(values());
    private final String code;

    WallPaperType(String str) {
        this.code = str;
    }

    public final String getCode() {
        return this.code;
    }

}
