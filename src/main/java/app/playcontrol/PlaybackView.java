/*
 * Declares what a playback view must support: visibility, sound-effect visibility, night-mode skin
 * updates and release.
 */
package app.playcontrol;

public interface PlaybackView {

    void setVisibility(int visibility);

    void updateSkin(boolean isNightMode);

    void setSoundEffectVisibility(int visibility);

    void release();
}
