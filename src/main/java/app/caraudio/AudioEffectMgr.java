/*
 * Extends the Playback interface with operations that reset, refresh and switch audio effect modes
 * and presets.
 */
package app.caraudio;

import app.playback.Playback;

public interface AudioEffectMgr extends Playback {
    void reset();

    void setEffectMode(int mode);

    void refresh();

    void release2();

    void setEffect(int effect);

    void open3dSurround();

    void openSuperBass();

    void openPureVocal();
}
