/*
 * Four play-cache types as plain constants, with an EnumEntries list built from values() in
 * declaration order.
 */
package cn.zenrevik.unkeep.base.bean;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PlayCacheType {
    TYPE_ALL,
    TYPE_FREE,
    TYPE_FREE_WITH_USER,
    TYPE_CAN_PLAY;

    private static final EnumEntries<PlayCacheType> entries = EnumEntriesKt.enumEntries(values());
}
