/*
 * Turns word-timed lyric text into a VerbatimLyrics. parse feeds each line to parseLine, which
 * applies a metadata or divisor tag or else extracts the line's time tags and word timing tags.
 * addEntry then maps the tag positions onto the tag-free text and records one entry per time tag.
 * Afterwards the entries are sorted by time and copied into the result. The working fields are
 * reset and released by each parse call, so calls on one instance must not overlap.
 */
package cn.zenrevik.mod.lyric;

import android.text.TextUtils;

import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.mod.lyric.LyricsDefine.WordTiming;

import app.log.LogManager;
import app.lyric.LyricParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class VerbatimLyricsParser implements LyricParser {
    /**
     * Strips word timing tags (two signed integers, optionally a third, in angle brackets) from
     * the plain text in parse.
     */
    public static String WORD_TIME_REGEX = "<-?\\d+,-?\\d+(,-?\\d+)?>";
    private List<List<WordTiming>> lineChars;
    private List<String> lineTexts;
    private List<LineEntry> entries;
    private List<Integer> lineTimes;
    private String lyricText;
    private String timeTag;
    private VerbatimLyrics lyrics = null;
    /**
     * Divisors for createChar; parse sets both to 1 and a kuwo tag may replace them.
     */
    private int beatWidth = 0;
    private int beatGap = 0;
    /**
     * Cleared by a bad divisor tag or a failing word timing, which stops the line loop and makes
     * parse return null.
     */
    private boolean parseOk = true;

    /**
     * Compared by time alone; Collections.sort is stable, so equal times keep their input order.
     */
    private class LineEntry implements Comparable<LineEntry> {
        List<WordTiming> chars;
        Integer time;
        String text;

        private LineEntry() {
        }

        @Override
        public int compareTo(LineEntry o) {
            return this.time.compareTo(o.time);
        }
    }

    /**
     * Entries without a time are dropped. Several time tags on one line share the same chars list,
     * so it is changed only once.
     */
    private void addEntry(Integer time, String text, List<WordTiming> chars) {
        if (time == null) {
            return;
        }
        LineEntry e = new LineEntry();
        e.time = time;
        if (text == null) {
            e.text = "";
        } else {
            e.text = text;
        }
        e.chars = chars;
        if (!this.entries.isEmpty() && this.entries.get(this.entries.size() - 1).chars == chars) {
            this.entries.add(e);
            return;
        }
        // With fewer than two words, the single word, if any, spans the whole text.
        if (e.chars.size() < 2) {
            if (!chars.isEmpty()) {
                chars.get(0).endIndex = e.text.length();
            }
            this.entries.add(e);
            return;
        }
        // Tag positions are mapped onto the tag-free text: each word ends where the next tag
        // began, less its own tag length. E.g. <0,0>ab<10,0>cd has tags at [0,5) and [7,13), so
        // word 0 gets [0,2) and word 1 runs from 2 to the text length 4.
        WordTiming previous = e.chars.get(0);
        for (int i = 1; i < chars.size(); i++) {
            WordTiming current = e.chars.get(i);
            // Overlapping words are trimmed so a word ends no later than the next one starts.
            if (current.startTime.intValue() < previous.endTime.intValue()) {
                previous.endTime = current.startTime;
                if (previous.startTime.intValue() > previous.endTime.intValue()) {
                    previous.startTime = previous.endTime;
                }
            }
            previous.endIndex = previous.startIndex.intValue() + (current.startIndex.intValue() - previous.endIndex.intValue());
            current.startIndex = previous.endIndex;
            previous = current;
        }
        previous.endIndex = e.text.length();
        this.entries.add(e);
    }

    private WordTiming createChar(int pos, String left, String right, int start, int end) {
        int l = StringUtils.parseIntOrZero(left);
        int r = StringUtils.parseIntOrZero(right);
        // E.g. with both divisors 1, left 1000 and right 200 give start (1000 + 200) / 2 = 600 and
        // end (1000 - 200) / 2 + 600 = 1000, using integer division.
        int startTime = (l + r) / (this.beatWidth * 2);
        int endTime = ((l - r) / (this.beatGap * 2)) + startTime;
        WordTiming e = new WordTiming();
        e.startIndex = start;
        e.endIndex = end;
        e.ordinal = pos;
        e.startTime = startTime;
        e.endTime = endTime;
        return e;
    }

    private void parseLine(String line) {
        if (line == null || line.length() < 6) {
            return;
        }
        // Group 1 takes the bracketed time tags, possibly several, and group 2 the text after
        // them; a line without a match is checked for a metadata tag.
        Pattern pattern = Pattern.compile("(\\[\\d{1,2}:.*\\d{1,4}\\])\\s*(\\S+(?:\\s+\\S+)*)?\\s*");
        Matcher matcher = pattern.matcher(line);
        if (!matcher.find()) {
            Pattern tagPattern = Pattern.compile("\\[(ver|ti|ar|al|by|kuwo):\\s*(\\S+(?:\\s+\\S+)*)\\s*\\]");
            Matcher tagMatcher = tagPattern.matcher(line);
            if (!tagMatcher.find()) {
                return;
            }
            if ("kuwo".equals(tagMatcher.group(1))) {
                // octal value holding both timing divisors
                try {
                    int value = Integer.valueOf(tagMatcher.group(2), 8).intValue();
                    // E.g. a parsed value of 35 gives beatWidth 3 and beatGap 5, and a zero in
                    // either place fails the parse.
                    this.beatWidth = value / 10;
                    this.beatGap = value % 10;
                    if (this.beatWidth == 0 || this.beatGap == 0) {
                        this.parseOk = false;
                    }
                    return;
                } catch (Exception e) {
                    LogManager.errorWithThrowable("VerbatimLyricsParserImpl", " m:parserLine ", e);
                    this.parseOk = false;
                    return;
                }
            }
            this.lyrics.applyIdTag(tagMatcher.group(1), tagMatcher.group(2));
            return;
        }
        this.timeTag = matcher.group(1);
        this.lyricText = matcher.group(2);
        if (this.lyricText == null) {
            this.lyricText = "";
        }
        Pattern wp = Pattern.compile("<(-?\\d+),(-?\\d+)(?:,-?\\d+)?>");
        Matcher matcher3 = wp.matcher(this.lyricText);
        List<WordTiming> chars = new ArrayList<>();
        // Each word timing tag becomes a WordTiming numbered in order of appearance, holding its
        // position in the tagged text.
        while (matcher3.find()) {
            try {
                chars.add(createChar(chars.size(), matcher3.group(1), matcher3.group(2), matcher3.start(0), matcher3.end(0)));
            } catch (Exception e2) {
                this.parseOk = false;
            }
        }
        this.lyricText = this.lyricText.replaceAll("<-?\\d+,-?\\d+(,-?\\d+)?>", "");
        // Each time tag adds its own entry with the same text and word list, e.g.
        // [00:12.34][01:00.00]hello adds entries at 12340 and 60000.
        Pattern pattern3 = Pattern.compile("\\[(\\d{1,2}):(\\d{1,2})(?:\\.(\\d{1,4}))?(?::\\d{1,4})?\\]");
        Matcher matcher4 = pattern3.matcher(this.timeTag);
        while (matcher4.find()) {
            addEntry(parseTimestamp(matcher4.group(1), matcher4.group(2), matcher4.group(3)), this.lyricText, chars);
        }
    }

    private int parseTimestamp(String minute, String second, String millisecond) {
        int m = StringUtils.parseIntOrZero(minute);
        int s = StringUtils.parseIntOrZero(second);
        int ms = 0;
        // Fractions of one or two digits are multiplied by 10, and longer ones are used as they
        // are; e.g. 01:02.50 gives 60000 + 2000 + 500 = 62500 ms.
        if (millisecond != null) {
            ms = StringUtils.parseIntOrZero(millisecond);
            if (millisecond.length() <= 2) {
                ms *= 10;
            }
        }
        return (m * 60 * 1000) + (s * 1000) + ms;
    }

    @Override
    public Lyrics parse(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        this.lyrics = new VerbatimLyrics();
        this.lineTexts = new ArrayList();
        this.lineTimes = new ArrayList();
        this.lineChars = new ArrayList();
        this.entries = new LinkedList();
        this.timeTag = null;
        this.lyricText = null;
        this.beatWidth = 1;
        this.beatGap = 1;
        String[] lines = content.split("\\n");
        this.parseOk = true;
        try {
            for (String line : lines) {
                if (!this.parseOk) {
                    break;
                }
                parseLine(line);
            }
        } catch (Throwable t) {
            LogManager.errorWithThrowable("VerbatimLyricsParserImpl", "parseLine error", t);
        }
        Collections.sort(this.entries);
        for (LineEntry line2 : this.entries) {
            this.lineTimes.add(line2.time);
            this.lineTexts.add(line2.text);
            this.lineChars.add(line2.chars);
        }
        this.lyrics.setContent(this.lineTexts, this.lineTimes, this.lineChars);
        // The plain text is the whole input minus the word timing tags, with time and metadata
        // tags kept.
        this.lyrics.setPlainText(content.replaceAll(WORD_TIME_REGEX, ""));
        this.lineTexts = null;
        this.lineTimes = null;
        this.lineChars = null;
        this.entries = null;
        this.timeTag = null;
        this.lyricText = null;
        if (!this.parseOk) {
            this.lyrics = null;
        }
        return this.lyrics;
    }
}
