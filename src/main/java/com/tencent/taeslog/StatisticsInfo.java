/*
 * Holds line and byte counts for one module.function key. The same class serves as a running total
 * and as one period's difference, and two comparators order records from largest to smallest.
 */
package com.tencent.taeslog;

import java.util.Comparator;

/**
 * Difference records built by count carry only the key; module and function are set only on
 * entries in the running totals.
 */
class StatisticsInfo {
    private long lines;//行数
    private long bytes;
    private  String module;
    private String function;
    private  String key;

    StatisticsInfo(String key){
        lines=0;
        bytes=0;
        this.key=key;
    }

    String getKey() {
        return key;
    }

    long getLines() {
        return lines;
    }

    void setLines(long lines) {
        this.lines = lines;
    }

    void addLines(long lines) {
        this.lines += lines;
    }

    long getBytes() {
        return bytes;
    }

    void setBytes(long bytes) {
        this.bytes = bytes;
    }

    void addBytes(long bytes) {
        this.bytes += bytes;
    }

    String getModule() {
        return module;
    }

    void setModule(String module) {
        this.module = module;
    }

    String getFunction() {
        return function;
    }

    void setFunction(String function) {
        this.function = function;
    }

    public static class LinesComparator implements Comparator<StatisticsInfo>{

        @Override
        public int compare(StatisticsInfo o1, StatisticsInfo o2) {
            // Gives largest-first order by subtracting the first record's lines from the second's.
            return  (int) (o2.lines - o1.lines);
        }
    }

    public static class BytesComparator implements Comparator<StatisticsInfo>{
        @Override
        public int compare(StatisticsInfo o1, StatisticsInfo o2) {
            // Sorts in descending order by bytes.
            return  Long.compare(o2.bytes, o1.bytes);
        }
    }
}
