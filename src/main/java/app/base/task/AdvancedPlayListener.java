/*
 * Extends the play-state events with track index changes and left and right spectrum arrays.
 */
package app.base.task;

import cn.zenrevik.base.bean.Music;

public interface AdvancedPlayListener extends PlayStateListener {
    void onMusicIndexChanged(Music music, int index);
    void onSpectrumUpdate(double[] left, double[] right);
}
