package scanner;

import java.util.HashSet;
import java.util.Set;

/**
 * What a directory scan picks up: the file formats (extensions), the directories and files to
 * skip, and the minimum duration and size of a song.
 */
public class ScanConfig {
    /** Shorter songs (seconds) are not taken when the duration filter is on. */
    private static final int MIN_DURATION = 60;
    /** Smaller files (bytes) are not taken when the size filter is on. */
    private static final long MIN_FILE_SIZE = 100 * 1024;

    private final Set<String> formats = new HashSet<>();
    private final Set<String> ignoredDirs = new HashSet<>();
    private final Set<String> ignoredFiles = new HashSet<>();
    private boolean filterDuration = true;
    private boolean filterFileSize = true;
    private boolean skipHidden = true;

    public Set<String> getFormats() {
        return formats;
    }

    /**
     * Same as getFormats.
     */
    public Set<String> getmFormats() {
        return formats;
    }

    public Set<String> getIgnoredDirs() {
        return ignoredDirs;
    }

    public Set<String> getIgnoredFiles() {
        return ignoredFiles;
    }

    public boolean isFilterDuration() {
        return filterDuration;
    }

    public void setFilterDuration(boolean filterDuration) {
        this.filterDuration = filterDuration;
    }

    public boolean isFilterFileSize() {
        return filterFileSize;
    }

    public void setFilterFileSize(boolean filterFileSize) {
        this.filterFileSize = filterFileSize;
    }

    public boolean isSkipHidden() {
        return skipHidden;
    }

    public int getMinDuration() {
        return MIN_DURATION;
    }

    public long getMinFileSize() {
        return MIN_FILE_SIZE;
    }
}
