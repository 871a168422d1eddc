/*
 * Holds the options a scan uses to decide what to skip: ignored directory and file names, accepted
 * formats, a hidden-file switch, and minimum size and duration thresholds with their own on/off
 * switches. Every value is a plain field behind a getter and setter, with no validation.
 */
package cn.zenrevik.mod.scan;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 目录扫描参数
 */
public class ScanFilter {
    // 需要忽略的文件夹名称
    protected Collection<String> mIgnoreDirs = new ArrayList();
    /**
     * File names to ignore; like the other two collections it starts as an empty list.
     */
    protected Collection<String> mIgnoreFiles = new ArrayList();
    // 需要扫描的音乐类型
    protected Collection<String> mFormats = new ArrayList();
    // 是否忽略隐藏音乐
    protected boolean mIsIgnoreHiddenFiles = true;
    /**
     * By default the size threshold is switched on and the duration check is switched off.
     */
    protected boolean mIsSkipMinFile = true;
    /**
     * 1024 * 100 gives a default threshold of 102400.
     */
    protected int mMinFileSize = 1024 * 100;
    protected boolean mIsCheckDuration = false;
    protected int mMinSongDuration = 60;

    public Collection<String> getIgnoreDirs() {
        return mIgnoreDirs;
    }

    public Collection<String> getIgnoreFiles() {
        return mIgnoreFiles;
    }

    public int getMinFileSize() {
        return mMinFileSize;
    }

    public int getMinSongDuration() {
        return mMinSongDuration;
    }

    public Collection<String> getmFormats() {
        return mFormats;
    }

    public boolean isCheckDuration() {
        return mIsCheckDuration;
    }

    public boolean isIgnoreHiddenFiles() {
        return mIsIgnoreHiddenFiles;
    }

    public boolean isSkipMinFile() {
        return mIsSkipMinFile;
    }

    /**
     * Setters keep the given collection itself rather than a copy, so later changes by the caller
     * are seen through the filter, and passing null replaces the default empty list with null.
     */
    public void setIgnoreDirs(Collection<String> collection) {
        mIgnoreDirs = collection;
    }

    public void setIgnoreFiles(Collection<String> collection) {
        mIgnoreFiles = collection;
    }

    public void setIsCheckDuration(boolean isCheckDuration) {
        mIsCheckDuration = isCheckDuration;
    }

    public void setIsIgnoreHiddenFiles(boolean isIgnoreHiddenFiles) {
        mIsIgnoreHiddenFiles = isIgnoreHiddenFiles;
    }

    public void setIsSkipMinFile(boolean isSkipMinFile) {
        mIsSkipMinFile = isSkipMinFile;
    }

    public void setMinFileSize(int mMinFileSize) {
        this.mMinFileSize = mMinFileSize;
    }

    public void setMinSongDuration(int mMinSongDuration) {
        this.mMinSongDuration = mMinSongDuration;
    }

    public void setmFormats(Collection<String> collection) {
        mFormats = collection;
    }
}
