// Stand-in for KOOM's SizeUnit (not served): converts a size in this unit to kilobytes.
package com.kwai.koom.javaoom.monitor.utils;

public enum SizeUnit {
    BYTE(1L);

    private final long bytes;

    SizeUnit(long bytes) {
        this.bytes = bytes;
    }

    public float toKB(long value) {
        return value * bytes / 1024f;
    }
}
