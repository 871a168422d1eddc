/*
 * Maps one incoming request to one LanvaToActions call by the text of its "kw-action" entry and
 * returns that call's LanvaToResult unchanged. Actions that take arguments receive the whole
 * params map and read their own keys from it; the others take nothing. No state is kept between
 * calls, so each request is handled on its own.
 */
package lanvato;

import java.util.Map;

public class ActionDispatcher {
    /**
     * Routes one request by its "kw-action" value to the matching LanvaToActions call. A missing
     * action or a missing params map gives code "26"; an unknown action also gives "26" with the
     * action name in the message. Matching is exact and case-sensitive.
     */
    public static LanvaToResult dispatch(Map<?, ?> params) {
        // getMapValue gives null both for a null map and for a missing or null entry, so this one
        // check covers every case. A value that is not a String is matched by its toString text.
        String action = LanvaToActions.getMapValue(params, "kw-action");
        if (action == null) {
            return LanvaToResult.illegalArgument("no action");
        }
        switch (action) {
            case "openKaraoke":
                return LanvaToActions.openKaraoke();
            case "replay":
                return LanvaToActions.replay();
            case "switchSoundQuality":
                return LanvaToActions.switchSoundQuality(params);
            case "getCurPageSongCount":
                return LanvaToActions.getCurPageSongCount();
            case "getPlaySourceType":
                return LanvaToActions.getPlaySourceType();
            case "getVocalAndAcc":
                return LanvaToActions.getVocalAndAcc();
            case "getPlayMode":
                return LanvaToActions.getPlayMode();
            case "openSoundEffect":
                return LanvaToActions.openSoundEffect(params);
            case "downloadCurrentMusic":
                return LanvaToActions.downloadCurrentMusic();
            case "closeSoundEffect":
                return LanvaToActions.closeSoundEffect();
            case "getMySongListNum":
                return LanvaToActions.getMySongListNum();
            case "getAllSoundEffect":
                return LanvaToActions.getAllSoundEffect(params);
            case "getCurrentSoundQuality":
                return LanvaToActions.getCurrentSoundQuality(params);
            case "playDownloadList":
                return LanvaToActions.playDownloadList();
            case "getCurrentSoundEffect":
                return LanvaToActions.getCurrentSoundEffect(params);
            case "setRebut":
                return LanvaToActions.setRebut(params);
            case "setSpeed":
                return LanvaToActions.setSpeed(params);
            case "isOpenKaraoke":
                return LanvaToActions.isOpenKaraoke();
            case "getRebut":
                return LanvaToActions.getRebut();
            case "getSpeed":
                // The request name "getSpeed" is served by getSpeed2; the two names differ, so a
                // search for either one alone will not find this mapping.
                return LanvaToActions.getSpeed2();
            case "setVocalAndAcc":
                return LanvaToActions.setVocalAndAcc(params);
            case "closeKaraoke":
                return LanvaToActions.closeKaraoke();
            default:
                // A misspelt or differently cased name ends here, with the received text copied
                // into the message so the caller can see what was sent.
                return LanvaToResult.illegalArgument("action :" + action + " not implement");
        }
    }
}
