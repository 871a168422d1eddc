/*
 * Two pause causes, user or other, with an EnumEntries list built from values().
 */
package cn.zenrevik.unkeep.base.bean;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PauseLevel {
    PAUSE_USER,
    PAUSE_OTHER;

    private static final EnumEntries<PauseLevel> entries = EnumEntriesKt.enumEntries(values());
}
