/*
 * Starts FM playback at pos through the shared FM control; a null or empty list or an out-of-range
 * pos returns false without calling it.
 */
package app.player5;

import cn.zenrevik.base.bean.fm.FMContent;

import java.util.List;

@Deprecated
public class FmPlayHelper {
    public static boolean playFmAt(List<FMContent> contentsList, int pos) {
        if (contentsList != null && !contentsList.isEmpty() && pos >= 0 && pos < contentsList.size()) {
            return ServiceHub.getNetworkState().play(contentsList, pos);
        }
        return false;
    }
}
