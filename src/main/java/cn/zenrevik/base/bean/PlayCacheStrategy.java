/*
 * Lists four playback cache strategies; their order fixes the ordinals, and entries holds them as
 * a Kotlin list.
 */
package cn.zenrevik.base.bean;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PlayCacheStrategy {
    TYPE_DEFAULT,
    TYPE_DOWNLOAD_FIRST,
    TYPE_LOCAL_FIRST,
    TYPE_USER_FIRST;

    private static final EnumEntries<PlayCacheStrategy> entries = EnumEntriesKt.enumEntries(values());
}
