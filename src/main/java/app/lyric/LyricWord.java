/*
 * Holds per-word timing and size values as nullable boxed integers.
 */
package app.lyric;

public class LyricWord {

    public Integer startTime;
    public Integer endTime;
    public Integer offset;
    public Integer width;
    public Integer height;
}
