/*
 * Four load states a screen can be in: loading, success, empty or failed.
 */
package cn.zenrevik.kwmusiccar.ui.bean;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum UIState {
    LOADING, SUCCESS, EMPTY, FAIL;

    private static final EnumEntries<UIState> entries = EnumEntriesKt.enumEntries(values());

}
