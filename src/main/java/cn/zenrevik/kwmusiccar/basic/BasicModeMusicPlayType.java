package cn.zenrevik.kwmusiccar.basic;

import kotlin.enums.a_2;

public enum BasicModeMusicPlayType {
    BILLBOARD,
    SEARCH;

    private static final kf.a_2 entries = a_2.a(values());
}
