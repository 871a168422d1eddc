/*
 * Settings a scanner applies: the directory and file paths to skip, the extensions to report,
 * whether hidden entries are skipped and a minimum file size, plus song-duration settings. The
 * collections start empty, so a new filter with no formats added makes JavaScanner.start refuse to
 * scan.
 */
package cn.zenrevik.base.scanner;

import java.util.ArrayList;
import java.util.Collection;

public class ScanFilter {
	public Collection getIgnoreDirs() {
		return mIgnoreDirs;
	}

	public void setIgnoreDirs(Collection ignoreDirs) {
		this.mIgnoreDirs = ignoreDirs;
	}

	public Collection getIgnoreFiles() {
		return mIgnoreFiles;
	}

	public void setIgnoreFiles(Collection ignoreFiles) {
		this.mIgnoreFiles = ignoreFiles;
	}

	public Collection getmFormats() {
		return mFormats;
	}

	public void setmFormats(Collection formats) {
		this.mFormats = formats;
	}

	public boolean isIgnoreHiddenFiles() {
		return mIsIgnoreHiddenFiles;
	}

	public void setIsIgnoreHiddenFiles(boolean isIgnoreHiddenFiles) {
		this.mIsIgnoreHiddenFiles = isIgnoreHiddenFiles;
	}

	/**
	 * Compared by exact equality with directory paths, so entries need the same form as
	 * File.getAbsolutePath.
	 */
	protected Collection mIgnoreDirs = new ArrayList();

	/**
	 * Compared by exact equality with absolute file paths; a match is skipped and logged.
	 */
	protected Collection mIgnoreFiles = new ArrayList();

	/**
	 * Entries should be lower-case extensions with the leading dot, such as ".mp3", to match what
	 * JavaScanner takes from file names.
	 */
	protected Collection mFormats = new ArrayList();

	/**
	 * On by default, so hidden files and hidden directories are skipped, and a hidden root
	 * directory is not scanned at all.
	 */
	protected boolean mIsIgnoreHiddenFiles = true;
	
	public boolean isSkipMinFile() {
        return mIsSkipMinFile;
    }

    public void setIsSkipMinFile(boolean isSkipMinFile) {
        this.mIsSkipMinFile = isSkipMinFile;
    }

	/**
	 * On by default, so the size limit below applies unless it is turned off.
	 */
	protected boolean mIsSkipMinFile = true;
	
	public int getMinFileSize() {
        return mMinFileSize;
    }

    public void setMinFileSize(int minFileSize) {
        this.mMinFileSize = minFileSize;
    }

	/**
	 * Size in bytes, 102 400 by default; a file strictly smaller than this is skipped while
	 * mIsSkipMinFile is true.
	 */
	protected int mMinFileSize = 100 * 1024;
	
	protected boolean mIsCheckDuration = false;
	
	protected int mMinSongDuration = 60;
	
	public boolean isCheckDuration() {
        return mIsCheckDuration;
    }

    public void setIsCheckDuration(boolean isCheckDuration) {
        this.mIsCheckDuration = isCheckDuration;
    }
    
    public int getMinSongDuration() {
        return mMinSongDuration;
    }

    public void setMinSongDuration(int minSongDuration) {
        this.mMinSongDuration = minSongDuration;
    }
}
