/*
 * Lists the two kinds of basic-mode playback, BILLBOARD and SEARCH, with a Kotlin entries list.
 */
package cn.zenrevik.kwmusiccar.basic;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum BasicModeMusicPlayType {
    BILLBOARD,
    SEARCH;

    private static final EnumEntries<BasicModeMusicPlayType> entries = EnumEntriesKt.enumEntries(values());
}
