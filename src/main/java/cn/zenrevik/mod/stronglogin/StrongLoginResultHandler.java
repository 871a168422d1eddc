/*
 * Combines two strong-login states, a range one and a non-range one, into a single
 * StrongLoginStrategy on the second and later calls to getResult. Callers fill the public
 * rangeConfig and normalConfig. Every result, shown or not, is also stored as
 * StrongLoginManager2's lastResult.
 */
package cn.zenrevik.mod.stronglogin;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.log.LogUtil;
import app.track.StrongLoginStrategy;
import app.track.TrackInfo;

public class StrongLoginResultHandler {

    String tag = "PlayStrongLoginResultHandler";

    private final int maxTouches = 2; // 默认探测2次

    /**
     * Starts at 1; getResult raises it once to maxTouches and then leaves it there.
     */
    private int touchCount;

    public TrackInfo rangeConfig;// 区间
    public TrackInfo normalConfig;// 非区间
    public StrongLoginResultHandler() {
        touchCount = 1;
        rangeConfig = new TrackInfo();
        normalConfig = new TrackInfo();
    }
    /**
     * Joins the timestamps with commas and drops the trailing one, e.g. 5 and 9 give "5,9" and a
     * single 7 gives "7". With no values the ids are an empty string.
     */
    private StrongLoginStrategy buildResult(boolean flipped,String title,String desc,long... timestamp) {
        StrongLoginStrategy result = new StrongLoginStrategy();
        result.setNeedShow(flipped);
        result.setTitle(title);
        result.setDesc(desc);
        if (timestamp != null) {
            StringBuilder builder = new StringBuilder();
            for (long ts : timestamp) {
                builder.append(ts).append(",");
            }
            int len = builder.length();
            if (len > 1) {
                builder.deleteCharAt(len-1);
            }
            result.setIds(builder.toString());
        }
        return result;
    }

    private String[] pickConfigPair() {
        String[] pair = new String[2];
        // The range config's text wins when its title is non-empty; otherwise the non-range text
        // is used, even if it is empty.
        if (!TextUtils.isEmpty(rangeConfig.getTitle()))  {
            pair[0] = rangeConfig.getTitle();
            pair[1] = rangeConfig.getArtist();
        } else {
            pair[0] = normalConfig.getTitle();
            pair[1] = normalConfig.getArtist();
        }
        return pair;
    }

    private String[] getConfigPair(TrackInfo config) {
        return new String[]{config.getTitle(),config.getArtist()};
    }

    private void saveResult(StrongLoginStrategy result) {
        StrongLoginManager2.getInstance().lastResult = result;
    }

    public @NonNull StrongLoginStrategy getResult() {
        LogUtil.logInfo(tag,"PlayStrongLoginResultHandler-touch:" + touchCount);

        // 最多探测2次
        if (touchCount != maxTouches) {
            touchCount++;
        } else {

            // 非区间和区间都不弹
            if (!rangeConfig.isEnabled() && !normalConfig.isEnabled()) {
                StrongLoginStrategy result = new StrongLoginStrategy();
                result.setNeedShow(false);
                saveResult(result);
                return result;
            }

            // 需要强登的选项
            LogUtil.logInfo(tag,"PlayStrongLoginResultHandler-需要弹");
            // When both configs are enabled, the result carries both timestamps, range first, and
            // text chosen by pickConfigPair.
            if (rangeConfig.isEnabled() && normalConfig.isEnabled()) {
                LogUtil.logInfo(tag,"PlayStrongLoginResultHandler-需要弹-A和B都要弹");
                String[] strings = pickConfigPair();
                StrongLoginStrategy result = buildResult(true, strings[0], strings[1],rangeConfig.getTimestamp(),normalConfig.getTimestamp());
                saveResult(result);
                return result;
            } else if (rangeConfig.isEnabled()) {
                LogUtil.logInfo(tag,"PlayStrongLoginResultHandler-需要弹-【区间】配置要弹");
                String[] strings = getConfigPair(rangeConfig);
                StrongLoginStrategy result = buildResult(true, strings[0], strings[1],rangeConfig.getTimestamp());
                saveResult(result);
                return result;
            } else if (normalConfig.isEnabled()) {
                LogUtil.logInfo(tag,"PlayStrongLoginResultHandler-需要弹-【非区间】配置要弹");
                String[] strings = getConfigPair(normalConfig);
                StrongLoginStrategy result = buildResult(true, strings[0], strings[1],normalConfig.getTimestamp());
                saveResult(result);
                return result;
            }
        }
        // Reached only by the first call, since on later calls one of the branches above always
        // returns.
        StrongLoginStrategy result = new StrongLoginStrategy();
        result.setNeedShow(false);
        saveResult(result);
        return result;
    }
}
