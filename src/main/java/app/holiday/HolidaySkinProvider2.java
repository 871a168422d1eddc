/*
 * Playback component that supplies the holiday skin for a screen type and can reload its skins.
 */
package app.holiday;

import app.playback.Playback;

public interface HolidaySkinProvider2 extends Playback {
    HolidaySkin getSkin(int screenType);

    void refresh();
}
