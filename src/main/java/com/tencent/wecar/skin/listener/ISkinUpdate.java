package com.tencent.wecar.skin.listener;

/**
 * Told when the skin changed, to apply it again.
 */
public interface ISkinUpdate {
    void onThemeUpdate();
}
