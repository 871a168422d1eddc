/*
 * Names four car zone module kinds with fixed ids 1 to 4 in declaration order, returned by
 * getModuleId. The ids come from the constructor argument, not from ordinal.
 */
package cn.zenrevik.base.bean;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ZoneModuleType {

    CAR_MODULE_PLAYLIST(1), CAR_MODULE_MUSIC(2), CAR_MODULE_ALBUM(3), CAR_MODULE_RADIO(4);

    private static final EnumEntries<ZoneModuleType> entries = EnumEntriesKt.enumEntries(values());
    private final int moduleId;

    ZoneModuleType(int moduleId) {
        this.moduleId = moduleId;
    }

    public final int getModuleId() {
        return this.moduleId;
    }
}
