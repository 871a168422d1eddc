/*
 * Tracks how many log lines and bytes each module.function key writes, and reports each period's
 * growth against limits. addStatisticsInfo adds to running totals in infoMap. While open's
 * interval runs, each tick calls count, which subtracts the snapshot in preInfoMap from those
 * totals, groups the results by module and moves the snapshot forward. Then printStatistics writes
 * the report through this class's own TaesLog instance. Limits are per-second rates multiplied by
 * the period in seconds: a module.function key sets one entry's limit and a bare module name sets
 * the module total's. infoMap is also the data source for UploadStatisticsUtil.
 */
package com.tencent.taeslog;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

class StatisticsImp implements Statistics {
    private static final String TAG = "StatisticsUtil";
    /**
     * Default per-second line limit; printStatistics multiplies it by the period, so with a
     * 30-second period an entry is flagged above 12000 lines.
     */
    private static final long THRESHOLD_LINES = 400L;//阈值
    /**
     * Default per-second byte limit of 122880 bytes; with a 10-second period an entry is flagged
     * above 1228800 bytes.
     */
    private static final long THRESHOLD_BYTES = 120 * 1024L;//阈值

    /**
     * 上一统计周期结束时的状态
     */
    private Map<String, StatisticsInfo> preInfoMap;
    /**
     * key为module.function的累计行数与字节数
     */
    private Map<String, StatisticsInfo> infoMap;
    /**
     * Per-second line limits keyed either by a bare module name or by a module.function key; a key
     * with no entry falls back to THRESHOLD_LINES.
     */
    private Map<String, Long> linesThresholdMap;
    /**
     * Per-second byte limits with the same two kinds of key; a key with no entry falls back to
     * THRESHOLD_BYTES.
     */
    private Map<String, Long> bytesThresholdMap;
    /**
     * 按module分类
     */
    private Map<String, List<StatisticsInfo>> modulePeriodList;
    /**
     * Handle of the running interval, null while no period runs; volatile because the subscription
     * callback sets it and open and close read it.
     */
    private volatile Disposable statisticsTask;
    private long statisticsPeriod;
    private TaesLog log;
    private UploadStatisticsUtil uploadStatisticsUtil;

    StatisticsImp() {
        preInfoMap = new ConcurrentHashMap<>();
        infoMap = new ConcurrentHashMap<>();
        linesThresholdMap = new ConcurrentHashMap<>();
        bytesThresholdMap = new ConcurrentHashMap<>();
        modulePeriodList = new ConcurrentHashMap<>();
        uploadStatisticsUtil = new UploadStatisticsUtil();
        // The upload helper gets the running cumulative totals, not the per-period differences.
        uploadStatisticsUtil.setDataSource(() -> infoMap);
        log = TaesLog.getLog("TaesLog", "Statistic");
    }

    /**
     * For each key, subtracts the previous tick's snapshot from the current total: 1500 lines now
     * and 1200 at the last tick gives 300. It files that difference under the key's module, then
     * sets the snapshot to the current total so the next tick counts only new output. Every
     * infoMap key has a preInfoMap entry because addStatisticsInfo creates both together.
     */
    private void count() {
        // Emptied on every tick so the report holds only this period's differences.
        modulePeriodList.clear();

        for (String key : infoMap.keySet()) {
            StatisticsInfo statisticsInfo = infoMap.get(key);
            StatisticsInfo preStatisticsInfo = preInfoMap.get(key);
            StatisticsInfo tmp = new StatisticsInfo(key);
            tmp.setLines(statisticsInfo.getLines() - preStatisticsInfo.getLines());
            tmp.setBytes(statisticsInfo.getBytes() - preStatisticsInfo.getBytes());
            if (!modulePeriodList.containsKey(statisticsInfo.getModule())) {
                modulePeriodList.put(statisticsInfo.getModule(), new ArrayList<>());
            }
            List<StatisticsInfo> statisticsInfos = modulePeriodList.get(statisticsInfo.getModule());
            statisticsInfos.add(tmp);
            modulePeriodList.put(statisticsInfo.getModule(), statisticsInfos);
            //更新preInfo
            preStatisticsInfo.setLines(statisticsInfo.getLines());
            preStatisticsInfo.setBytes(statisticsInfo.getBytes());
        }
    }

    /**
     * Builds a lines report and a bytes report from modulePeriodList and writes them as one
     * error-level entry; periodVal is the period in seconds and scales every limit. Each module
     * gets a header line with its summed total, then one line per entry, with " > limit" added
     * when a value is over its limit. Zero values are left out, and nothing is written when every
     * difference is zero.
     */
    private void printStatistics(long periodVal) {
        long linesThreshold;
        long bytesThreshold;
        StringBuilder linesStr = new StringBuilder();
        StringBuilder bytesStr = new StringBuilder();
        for (String module : modulePeriodList.keySet()) {
            StringBuilder moduleLinesStr = new StringBuilder();
            List<StatisticsInfo> statisticsInfos = modulePeriodList.get(module);
            Collections.sort(statisticsInfos, new StatisticsInfo.LinesComparator());//降序排序
            long lines = 0;
            for (StatisticsInfo info : statisticsInfos) {
                lines += info.getLines();
                // The per-entry limit is looked up by the module.function key; with no entry a
                // 60-second period gives 400 * 60 = 24000.
                Long linesThresholdVal = linesThresholdMap.get(info.getKey());
                if (linesThresholdVal == null) {
                    linesThreshold = THRESHOLD_LINES * periodVal;
                } else {
                    linesThreshold = linesThresholdVal * periodVal;
                }


                if (info.getLines() > linesThreshold) {
                    moduleLinesStr.append("[");
                    moduleLinesStr.append(info.getKey());
                    moduleLinesStr.append("]:");
                    moduleLinesStr.append(info.getLines());
                    moduleLinesStr.append(" > ");
                    moduleLinesStr.append(linesThreshold);
                    moduleLinesStr.append("\n");
                } else if (info.getLines() > 0) {
                    moduleLinesStr.append("[");
                    moduleLinesStr.append(info.getKey());
                    moduleLinesStr.append("]:");
                    moduleLinesStr.append(info.getLines());
                    moduleLinesStr.append("\n");
                }

            }
            // The module total uses the limit stored under the bare module name, separate from the
            // per-function limits.
            Long linesThresholdVal = linesThresholdMap.get(module);
            if (linesThresholdVal == null) {
                linesThreshold = THRESHOLD_LINES * periodVal;
            } else {
                linesThreshold = linesThresholdVal * periodVal;
            }
            if (lines > linesThreshold) {
                // Inserted at position 0 because the module total is known only after the loop,
                // but the header must come before the entries.
                moduleLinesStr.insert(0, "[" + module + "]:" + lines + " > " + linesThreshold + "\n");
            } else if (lines > 0) {
                moduleLinesStr.insert(0, "[" + module + "]:" + lines + "\n");
            }

            linesStr.append(moduleLinesStr);

            StringBuilder moduleBytesStr = new StringBuilder();
            // Sorting the same list again by bytes does not change the lines text, which has
            // already been appended.
            Collections.sort(statisticsInfos, new StatisticsInfo.BytesComparator());//降序排序
            long bytes = 0;
            for (StatisticsInfo info : statisticsInfos) {
                bytes += info.getBytes();

                Long bytesThresholdVal = bytesThresholdMap.get(info.getKey());
                if (bytesThresholdVal == null) {
                    bytesThreshold = THRESHOLD_BYTES * periodVal;
                } else {
                    bytesThreshold = bytesThresholdVal * periodVal;
                }

                if (info.getBytes() > bytesThreshold) {
                    moduleBytesStr.append("[");
                    moduleBytesStr.append(info.getKey());
                    moduleBytesStr.append("]:");
                    moduleBytesStr.append(info.getBytes());
                    moduleBytesStr.append(" bytes > ");
                    moduleBytesStr.append(bytesThreshold);
                    moduleBytesStr.append(" bytes\n");
                } else if (info.getBytes() > 0) {
                    moduleBytesStr.append("[");
                    moduleBytesStr.append(info.getKey());
                    moduleBytesStr.append("]:");
                    moduleBytesStr.append(info.getBytes());
                    moduleBytesStr.append(" bytes");
                    moduleBytesStr.append("\n");
                }
            }

            Long bytesThresholdVal = bytesThresholdMap.get(module);
            if (bytesThresholdVal == null) {
                bytesThreshold = THRESHOLD_BYTES * periodVal;
            } else {
                bytesThreshold = bytesThresholdVal * periodVal;
            }

            if (bytes > bytesThreshold) {
                moduleBytesStr.insert(0, "[" + module + "]:" + bytes + " bytes > " + bytesThreshold + " bytes\n");
            } else if (bytes > 0) {
                moduleBytesStr.insert(0, "[" + module + "]:" + bytes + " bytes\n");
            }

            bytesStr.append(moduleBytesStr);
        }

        // A heading is added only to a report with content, so an empty report adds nothing.
        if (linesStr.length() > 0) {
            linesStr.insert(0, "\n【Log Lines in " + periodVal + " seconds】\n");
        }
        if (bytesStr.length() > 0) {
            bytesStr.insert(0, "\n【Log Bytes in " + periodVal + " seconds】\n");
        }

        if (linesStr.length() + bytesStr.length() > 0) {
            StringBuilder builder = new StringBuilder();
            builder.append(linesStr).append(bytesStr);
            // Written through this class's own TaesLog under TAG, which addStatisticsInfo skips,
            // so reports are not counted as log traffic.
            log.e(TAG, builder.toString());
        }

    }

    /**
     * Adds one line to the module.function entry, plus the text's length in bytes in the platform
     * default charset, so a 12-character ASCII text adds 12 bytes.
     */
    void addStatisticsInfo(String module, String function, String tag, String log) {
        // Entries tagged with this class's TAG, meaning its reports and open/close messages, are
        // not counted.
        if (TAG.equals(tag)) {
            return;
        }
        String key = module + "." + function;

        // A new key gets a zeroed entry in both maps at once, which count relies on when it reads
        // the snapshot.
        if (!infoMap.containsKey(key)) {
            {
                StatisticsInfo statisticsInfo = new StatisticsInfo(key);
                statisticsInfo.setModule(module);
                statisticsInfo.setFunction(function);
                infoMap.put(key, statisticsInfo);
            }
            {
                StatisticsInfo statisticsInfo = new StatisticsInfo(key);
                statisticsInfo.setModule(module);
                statisticsInfo.setFunction(function);
                preInfoMap.put(key, statisticsInfo);
            }
        }


        StatisticsInfo statisticsInfo = infoMap.get(key);
        statisticsInfo.addLines(1);
        statisticsInfo.addBytes(log.getBytes().length);

    }

    @Override
    public void close() {
        // Closing when nothing is running only writes a message.
        if (statisticsTask == null) {
            log.e(TAG, "close: not running");
            return;
        }

        // Totals and snapshots are kept, so the first period after a later open also includes
        // output written while closed.
        statisticsTask.dispose();
        statisticsTask = null;
        log.e(TAG, "close: done");
    }

    @Override
    public void initUpload(String appName, String pkgName, String appVer, String userId) throws IllegalArgumentException {
        // Passes the identifiers straight to UploadStatisticsUtil.
        uploadStatisticsUtil.init(appName, pkgName, appVer, userId);
    }

    @Override
    public void open(long period) {
        // Stored before the restart because every tick reads this field when it calls
        // printStatistics.
        statisticsPeriod = period;
        if (statisticsTask != null) {
            log.e(TAG, "open: restart");
            // The running interval is disposed first so that only one interval ticks at a time.
            close();
        }
        log.e(TAG, "open: " + statisticsPeriod + " seconds");
        // The first tick comes after one full period and then once per period; onSubscribe hands
        // back the Disposable that close uses.
        Observable.interval(statisticsPeriod, TimeUnit.SECONDS)
                .subscribe(new SingleObserver<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        statisticsTask = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // count must come first, since printStatistics only reads the lists that
                        // count has just rebuilt.
                        count();
                        printStatistics(statisticsPeriod);
                    }


                });
    }

    @Override
    public void setBytesThreshold(String key, long bytes) {
        // updateConfig passes a bare module name here, so the limit applies to the module total;
        // the value is per second.
        bytesThresholdMap.put(key, bytes);
        log.e(TAG, "setBytesThreshold: " + key + " " + bytes);
    }

    @Override
    public void setLinesThreshold(String key, long lines) {
        // updateConfig passes a bare module name here, so the limit applies to the module's summed
        // lines; the value is per second.
        linesThresholdMap.put(key, lines);
        log.e(TAG, "setLinesThreshold: " + key + " " + lines);
    }

    @Override
    public void startUpload(long period) {
        // Passes the period straight to UploadStatisticsUtil.
        uploadStatisticsUtil.start(period);
    }

    @Override
    public void stopUpload() {
        uploadStatisticsUtil.stop();
    }

    @Override
    public void setBytesThreshold(String module, String function, long bytes) {
        String key = module + "." + function;
        // Stored under module.function so printStatistics uses it for that one entry.
        bytesThresholdMap.put(key, bytes);
        log.e(TAG, "setBytesThreshold: " + key + " " + bytes);
    }

    @Override
    public void setLinesThreshold(String module, String function, long lines) {
        // Stored under module.function so printStatistics uses it for that one entry.
        String key = module + "." + function;
        linesThresholdMap.put(key, lines);
        log.e(TAG, "setLinesThreshold: " + key + " " + lines);
    }
}
