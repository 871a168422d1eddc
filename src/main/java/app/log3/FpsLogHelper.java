/*
 * Formats a FrameReport's frame-timing statistics into one pipe-separated key:value line that
 * starts with SUBTYPE, then sends it as a realtime XPM_FPS log. A null report sends nothing.
 * isInvalidScore decides both the replacement score and the extra trailing field.
 */
package app.log3;

import app.log.LogUtil;

import cn.zenrevik.base.log.LogDef;

import xpm.FrameReport;

public class FpsLogHelper {

    public static void logFpsStats(FrameReport frameInfo) {
        if (frameInfo == null) {
            return;
        }

        // 上报的帧影响日志里，都加上SUBTYPE
        StringBuilder logBuilder = new StringBuilder();
        int score = frameInfo.getScore();
        // 20分及以下的，score改成100分上报，原始分数放在ori_s里
        int newScore = isInvalidScore(score) ? 100 : score;
        logBuilder.append("SUBTYPE:")
                .append(frameInfo.getLocation())
                .append("|type:")
                .append(frameInfo.getType())
                .append("|score:")
                .append(newScore)
                .append("|scoreRely15:")
                .append(frameInfo.getScoreRely15())
                .append("|scoreRely10:")
                .append(frameInfo.getScoreRely10())
                .append("|scoreRely5:")
                .append(frameInfo.getScoreRely5())
                .append("|maxTime:")
                .append(frameInfo.getMaxTime())
                .append("|avgTime:")
                .append(frameInfo.getAvgTime())
                .append("|miss0FrameCount:")
                .append(frameInfo.getMiss0FrameCount())
                .append("|miss1FrameCount:")
                .append(frameInfo.getMiss1FrameCount())
                .append("|miss2FrameCount:")
                .append(frameInfo.getMiss2FrameCount())
                .append("|miss3FrameCount:")
                .append(frameInfo.getMiss3FrameCount())
                .append("|miss4FrameCount:")
                .append(frameInfo.getMiss4FrameCount())
                .append("|missAbove5FrameCount:")
                .append(frameInfo.getMissAbove5FrameCount())
                .append("|totalTime:")
                .append(frameInfo.getTotalTime());
        String logInfo = logBuilder.toString();
        // The check runs on the original score, so ori_s is appended after totalTime. For example,
        // score 15 is sent as score:100 with "|ori_s:15" at the end, while 21 is sent unchanged
        // with no ori_s.
        if (isInvalidScore(score)) {
            logInfo += "|ori_s:" + String.valueOf(score);
        }
        LogUtil.sendRealtimeLog(LogDef.LogType.XPM_FPS.name(), logInfo, 0);
    }

    /**
     * Returns true for any score at or below 20, negatives included; 21 and above count as valid.
     */
    private static boolean isInvalidScore(int score) {
        if (score <= 20) {
            return true;
        }
        return false;
    }
}
