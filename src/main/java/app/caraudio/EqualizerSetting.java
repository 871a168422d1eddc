/*
 * Mutable holder of equalizer settings: a type, an item, a band index and level, and left and
 * right channel volumes that start at 100.
 */
package app.caraudio;

import cn.zenrevik.mod.audioeffect.EqualizerItem;

public class EqualizerSetting {
    public int type = 0;
    public EqualizerItem equalizerItem = null;
    public int bandIndex = 0;
    public int level = 0;

    public int leftVolume = 100; // 左声道音量
    public int rightVolume = 100; // 右声道音量
}
