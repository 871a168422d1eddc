package com.tencent.qqmusic.geekbench;

public final class R {

    private R() {

    }
}
