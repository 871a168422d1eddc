/*
 * Merges the two startup verdicts into one StrongLoginStrategy: rangeA comes from the date-range
 * strategy and rangeB from the periodic startup strategy. StrongLoginManager2 fills one range and
 * calls touch each time a verdict arrives. The first touch only counts and returns a non-showing
 * result; from the second on, the merged result is built, stored as the manager's lastResult and
 * handed to the listener. The title and link text come from rangeA when its title is set,
 * otherwise from rangeB.
 */
package cn.zenrevik.mod.stronglogin;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.listener2.BooleanListener;
import app.listener2.ObjectListener;
import app.log.LogManager;
import app.track.StrongLoginStrategy;
import app.track.TrackInfo;

public class StartupStrongLoginResult {

    /**
     * touchCount starts at 1, so one touch raises it to 2. The merge branch never increments it,
     * so every touch after the first merges and notifies again.
     */
    private final int maxTouches = 2;
    private int touchCount = 1;
    private final @NonNull BooleanListener callback;
    String tag = "StartupStrongLoginResult";
    /**
     * Both ranges are public and are overwritten by StrongLoginManager2 before each touch; until
     * then they are empty TrackInfo objects.
     */
    public TrackInfo rangeA = new TrackInfo();
    public TrackInfo rangeB = new TrackInfo();

    public StartupStrongLoginResult(@NonNull BooleanListener callback) {
        this.callback = callback;
    }

    /**
     * Joins the timestamps with commas and drops the trailing comma: (11, 42) gives "11,42," and
     * then "11,42"; a single 7 gives "7". An empty varargs array yields "", and a null array
     * leaves the timestamps unset.
     */
    private StrongLoginStrategy buildResult(boolean isNeedShow, String title, String artist,
                                            long... timestamps) {
        StrongLoginStrategy result = new StrongLoginStrategy();
        result.setNeedShow(isNeedShow);
        result.setTitle(title);
        result.setArtist(artist);
        if (timestamps != null) {
            StringBuilder sb = new StringBuilder();
            for (long timestamp : timestamps) {
                sb.append(timestamp);
                sb.append(",");
            }
            int len = sb.length();
            if (len > 1) {
                sb.deleteCharAt(len - 1);
            }
            result.setTimestamps(sb.toString());
        }
        return result;
    }

    /**
     * Title and artist are taken as a pair from the same range, so a title from one range is never
     * mixed with the second text of the other.
     */
    private String[] pickDisplayTexts() {
        //优先区间
        String[] displayText = new String[2];
        if (!TextUtils.isEmpty(rangeA.getTitle())) {
            displayText[0] = rangeA.getTitle();
            displayText[1] = rangeA.getArtist();
        } else {
            displayText[0] = rangeB.getTitle();
            displayText[1] = rangeB.getArtist();
        }
        return displayText;
    }

    /**
     * An ObjectListener receives the full result with its texts and timestamps; a plain
     * BooleanListener gets only the show flag.
     */
    private void notifyResult(StrongLoginStrategy result) {
        StrongLoginManager2.getInstance().lastResult = result;
        if (callback instanceof ObjectListener) {
            ((ObjectListener) callback).onResult(result);
        } else {
            callback.onChanged(result.isNeedShow());
        }
    }

    @NonNull
    public StrongLoginStrategy touch() {
        LogManager.debug(tag, "StartupStrongLoginResult-touch:" + touchCount);
        boolean isNeedShow;
        // Both enabled: show with both ids. Only A enabled: show depends on B's reason. Only B
        // enabled: show depends on A's reason. Neither enabled: no show.
        if (touchCount == maxTouches) {
            String[] displayText = pickDisplayTexts();
            //都开启
            if (rangeA.isEnabled()) {
                if (rangeB.isEnabled()) {
                    StrongLoginStrategy result =
                            buildResult(true, displayText[0], displayText[1],
                                    rangeA.getTimestamp(), rangeB.getTimestamp());
                    notifyResult(result);
                    LogManager.debug(tag, "StartupStrongLoginResult-touch-show-true:A&B");
                    return result;
                } else {
                    // A alone is honoured only when B's reason type is 1, which StartupStrongLogin
                    // sends when its frequency is 0 and it has no rule. Any other B reason, such
                    // as 2 for used-up shows or 3 for a login, suppresses A.
                    isNeedShow = rangeB.getType() == 1;
                    StrongLoginStrategy result =
                            buildResult(isNeedShow, displayText[0], displayText[1],
                                    rangeA.getTimestamp());
                    notifyResult(result);
                    LogManager.debug(tag, "StartupStrongLoginResult-touch-show-" + isNeedShow + ":" +
                            (isNeedShow ? "NO A" : "A end"));
                    return result;
                }
            } else if (rangeB.isEnabled()) {
                // Mirror of the case above: B alone is honoured only when A's reason type is 1.
                isNeedShow = rangeA.getType() == 1;
                StrongLoginStrategy result =
                        buildResult(isNeedShow, displayText[0], displayText[1],
                                rangeB.getTimestamp());
                notifyResult(result);
                LogManager.debug(tag, "StartupStrongLoginResult-touch-show-" + isNeedShow + ":" +
                        (isNeedShow ? "NO B" : "B end"));
                return result;
            }
            // With neither range enabled, the result carries no title, link text or timestamps,
            // only the false flag.
            StrongLoginStrategy result = new StrongLoginStrategy();
            result.setNeedShow(false);
            notifyResult(result);
            LogManager.debug(tag, "StartupStrongLoginResult-touch-show-false:A&B==false");
            return result;
        }
        // First touch: one verdict is still missing, so nothing is sent to the listener and a
        // non-showing result is returned.
        ++touchCount;
        StrongLoginStrategy result = new StrongLoginStrategy();
        result.setNeedShow(false);
        return result;
    }
}
