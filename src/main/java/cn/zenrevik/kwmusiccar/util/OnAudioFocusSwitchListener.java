/*
 * Callback contract receiving an audio focus change code and returning a boolean.
 */
package cn.zenrevik.kwmusiccar.util;

public interface OnAudioFocusSwitchListener {

    /**
     * 监听焦点变化
     */
    boolean handleAudioFocusSwitch(int focusChange);
}
