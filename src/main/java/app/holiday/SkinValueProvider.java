package app.holiday;

import app.playback.Playback;

/**
 * Supplies skin values for a screen type, either from the holiday skin or not, as isHoliday
 * selects.
 */
public interface SkinValueProvider extends Playback {

    String getPlayingPageBg(int screenType, boolean isHoliday);

    String getHomePageBg(int screenType, boolean isHoliday);

    String getPlayCtrlBg(int screenType, boolean isHoliday);

    String getPlayBtn(int screenType, boolean isHoliday);

    String getPauseBtn(int screenType, boolean isHoliday);

    String getElementColor(int screenType, boolean isHoliday);

    void refresh();

    int getScreenType(int screenType, boolean isHoliday);
}
