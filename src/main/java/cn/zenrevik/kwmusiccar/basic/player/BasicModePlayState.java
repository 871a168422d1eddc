/*
 * Lists the four basic-mode player states, IDLE, STOP, PLAYING and DESTROY, with a Kotlin entries
 * list built from values().
 */
package cn.zenrevik.kwmusiccar.basic.player;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum BasicModePlayState {
    IDLE,
    STOP,
    PLAYING,
    DESTROY;

    private static final EnumEntries<BasicModePlayState> entries = EnumEntriesKt.enumEntries(values());
}
