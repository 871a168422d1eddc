package com.tencent.wecarspeech.speechcommon.doa;

/**
 * Which seat's microphone direction the voice assistant listens to (direction of arrival).
 */
public enum DoaDirectionMode {
    ALL(0),
    DRIVER(1),
    PASSENGER(2);

    private final int value;

    DoaDirectionMode(int value) {
        this.value = value;
    }

    public int toInt() {
        return value;
    }
}
