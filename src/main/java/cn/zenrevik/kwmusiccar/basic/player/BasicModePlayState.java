package cn.zenrevik.kwmusiccar.basic.player;

import kotlin.enums.a_2;

public enum BasicModePlayState {
    IDLE,
    STOP,
    PLAYING,
    DESTROY;

    private static final kf.a_2 entries = a_2.a(values());
}
