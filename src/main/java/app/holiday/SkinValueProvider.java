/*
 * Playback component that answers skin values, such as background, button and color strings and a
 * screen type, for a screen type, with the flag choosing holiday or normal values; the default
 * methods only forward to these lookups.
 */
package app.holiday;

import app.playback.Playback;

public interface SkinValueProvider extends Playback {

    String getPlayingPageBg(int screenType, boolean isHoliday);

    String getHomePageBg(int screenType, boolean isHoliday);

    String getPlayCtrlBg(int screenType, boolean isHoliday);

    String getPlayBtn(int screenType, boolean isHoliday);

    String getPauseBtn(int screenType, boolean isHoliday);

    String getElementColor(int screenType, boolean isHoliday);

    void refresh();

    int getScreenType(int screenType, boolean isHoliday);

    // Other names callers use for the values above.
    default String getBackgroundUrl(int screenType, boolean isHoliday) {
        return getPlayCtrlBg(screenType, isHoliday);
    }

    /**
     * Theme color and progress color both return the same getScreenType value, not a separate
     * color.
     */
    default int getThemeColor(int screenType, boolean isHoliday) {
        return getScreenType(screenType, isHoliday);
    }

    default int getProgressColor(int screenType, boolean isHoliday) {
        return getScreenType(screenType, isHoliday);
    }

    default String getPlayIconUrl(int screenType, boolean isHoliday) {
        return getPauseBtn(screenType, isHoliday);
    }

    default String getPauseIconUrl(int screenType, boolean isHoliday) {
        return getPlayBtn(screenType, isHoliday);
    }

    /**
     * The first decor image is the home-page background and the second is the playing-page
     * background.
     */
    default String getDecorImageUrl(int screenType, boolean isHoliday) {
        return getHomePageBg(screenType, isHoliday);
    }

    default String getDecorImageUrlSecond(int screenType, boolean isHoliday) {
        return getPlayingPageBg(screenType, isHoliday);
    }

    /**
     * Notifying a skin change does nothing beyond refresh().
     */
    default void notifySkinChange() {
        refresh();
    }
}
