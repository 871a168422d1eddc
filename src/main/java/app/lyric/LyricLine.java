/*
 * Stores one lyric line: its start time, its text and optional per-word timing. Lines sort by
 * time, so a sorted list follows playback order.
 */
package app.lyric;

import java.util.List;

public class LyricLine implements Comparable<LyricLine> {
    private Integer time;
    private String text;
    private List<LyricWord> words;

    public LyricLine(int offset, String text) {
        this.time = offset;
        this.text = text;
    }

    public LyricLine(int offset, String text, List<LyricWord> words) {
        this.time = offset;
        this.text = text;
        this.words = words;
    }

    @Override
    public int compareTo(LyricLine another) {
        // Sorts in ascending time; both constructors box an int, so time is never null here.
        return this.time.compareTo(another.time);
    }

    public Integer getTime() {
        return time;
    }

    @Override
    public String toString() {
        return "time: " + this.time + "  lyric: " + text;
    }
}
