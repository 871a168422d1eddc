/*
 * Each timer tick advances a proxied byte count, caps it at the available and then the total size,
 * and reports it to the native file server for filePath. The fields hold this state between ticks,
 * and the timer stops once the total is reached.
 */
package cn.zenrevik.service;

import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.KwTimer;
import cn.zenrevik.p2p.FileServerJNI;

/**
 * 定时向本地文件服务通告可用的文件长度。
 */
public class PlayFileProxyNotifier implements IPlayFileProxyNotifier, KwTimer.Listener {
    private int stepSize = 300;
    private KwTimer timer = null;
    private int availableSize = 0;
    private int playedSize = 0;
    /**
     * Five minutes in milliseconds; computeStep divides totalSize by it.
     */
    private int timeoutMs = 5 * 60 * 1000;
    private int totalSize = 0;
    private int proxiedSize = 0;
    private String filePath = null;

    private int computeStep() {
        // 0. 计算需要通告步长数目
        int ps = playedSize;
        int as = availableSize;
        int to = timeoutMs;
        int availablePercent = as * 100 / to;
        int playedPercent = ps * 100 / to;
        int lastNeedTime = totalSize / to;
        int lastNeedSize = playedPercent * totalSize;
        int availableLastSize = as - lastNeedSize;
        // Integer division: totalSize 600000 gives lastNeedTime 2, so the step is 2 * 300 = 600,
        // while any totalSize under 300000 gives a step of 0.
        int cnt = lastNeedTime * stepSize;

        return cnt;
    }

    private void updateFileProgress(int upto) {
        // 100L makes the product a long, so upto * 100 cannot overflow int; totalSize must be
        // non-zero or this throws.
        long percent = upto * 100L / totalSize;
        KwLog.info("PlayFileProxyNotifier", "updateProxy: " + upto + " total :"
                + totalSize + " percent: " + percent);
        FileServerJNI.updateFile(filePath, upto);
    }

    public void stopTimer() {
        // The timer is stopped and dropped only while it runs; otherwise it is kept.
        if (timer != null && timer.isRunning()) {
            timer.stop();
            timer = null;
        }
    }

    @Override
    public void onTimer(KwTimer from) {
        // 1. 增加已通告的进度
        proxiedSize += computeStep();

        // 2. 如果超过已经可用的文件大小，则最多更新至可用大小。
        if (proxiedSize > availableSize) {
            // This cap comes before the total check, so the reported count never exceeds
            // availableSize.
            proxiedSize = availableSize;
        }

        // 3. 如果已通告大小超过总文件长度，则直接更新至total
        if (proxiedSize >= totalSize) {
            proxiedSize = totalSize;
            // The final totalSize is still reported below after the timer stops.
            stopTimer();
        }

        // 4. 通告底层文件可用长度。
        updateFileProgress(proxiedSize);
    }

}
