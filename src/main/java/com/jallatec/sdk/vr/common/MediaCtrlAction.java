/*
 * Lists the four control actions a media control intent carries.
 */
package com.jallatec.sdk.vr.common;

public enum MediaCtrlAction {
    OPEN,
    MOVE_BACK,
    PLAY_BACK,
    EXIT;

    private MediaCtrlAction() {
    }
}
