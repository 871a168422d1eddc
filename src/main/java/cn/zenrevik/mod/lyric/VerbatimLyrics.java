/*
 * Holds word-timed lyrics, meaning per line a start time, its text and a list of word timings, and
 * maps a playback time to the current line and a percent. VerbatimLyricsParser fills it through
 * setContent and applyIdTag. updateProgress calls advanceTo, which keeps the current line's window
 * in currentIndex, currentStart and currentEnd between calls, then refines the percent from the
 * word timings. createSubLyrics builds a second instance through wrapLines in which wide lines are
 * split into pieces, each timed as a line of its own.
 */
package cn.zenrevik.mod.lyric;

import android.graphics.Paint;
import android.text.TextUtils;

import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.SafeMathUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.mod.lyric.LyricsDefine.LyricsProgress;
import cn.zenrevik.mod.lyric.LyricsDefine.LyricsType;
import cn.zenrevik.mod.lyric.LyricsDefine.WordTiming;

import app.log.LogManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class VerbatimLyrics implements cn.zenrevik.mod.lyric.Lyrics {
    /**
     * One WordTiming list per entry of lineTexts and lineTimes; the three lists are indexed alike.
     */
    private List<List<WordTiming>> lineSegments;
    private List<String> lineTexts;
    private List<Integer> lineTimes;
    /**
     * currentStart and currentEnd bound the line at currentIndex; Integer.MAX_VALUE stands for no
     * line or no following line.
     */
    private Integer currentEnd = Integer.MAX_VALUE;
    private Integer currentStart = Integer.MAX_VALUE;
    private String title = null;
    private String album = null;
    private String artist = null;
    private String creator = null;
    private long offset = 0;
    /**
     * createSubLyrics refuses to wrap when this is false, and wrapLines sets it false on the
     * result it builds.
     */
    private boolean hasTiming = true;
    private int currentIndex = 0;
    private String plainText = null;

    /**
     * A piece of one line, covering characters startIndex up to endIndex (exclusive) of the
     * source, with percent as its share of the source length.
     */
    class Segment {
        int endIndex;
        float percent;
        int startIndex;
        String text;

        Segment() {
        }
    }

    private Integer getTimeAt(int index) {
        // An out-of-range index gives Integer.MAX_VALUE, which leaves the last line's window
        // open-ended.
        return (index < 0 || index >= this.lineTimes.size()) ? Integer.MAX_VALUE : this.lineTimes.get(index);
    }

    @Override // cn.zenrevik.mod.lyric.Lyrics
    public Lyrics createSubLyrics(int maxLines) {
        // Only a timed instance that has content can be wrapped; the plain text is carried over to
        // the new instance.
        if (this.lineTexts != null && this.lineTimes != null && this.hasTiming) {
            VerbatimLyrics wrapper = new VerbatimLyrics();
            if (!wrapper.wrapLines(this, maxLines)) {
                return null;
            }
            wrapper.setPlainText(getPlainText());
            return wrapper;
        }
        return null;
    }

    @Override // cn.zenrevik.mod.lyric.Lyrics
    public boolean updateProgress(long time, LyricsProgress outProgress) {
        // advanceTo picks the line and a line-level percent; when the line has word timings, the
        // code below replaces that percent.
        if (!advanceTo(time, outProgress)) {
            return false;
        }
        if (outProgress.lineIndex >= this.lineSegments.size()) {
            return true;
        }
        long currentTime = time - this.offset - this.currentStart.intValue();
        List<WordTiming> line = this.lineSegments.get(outProgress.lineIndex);
        Iterator it = line.iterator();
        // Words are scanned in order: before a word starts, only earlier words count; inside a
        // word, its elapsed fraction is added; a zero-length word counts whole. E.g. with four
        // words and time 150 in word 1 spanning 100 to 300, the percent is (100 + 25) / 4 = 31.25,
        // which gives 31.
        while (it.hasNext()) {
            WordTiming ts = (WordTiming) it.next();
            if (currentTime >= ts.startTime.intValue()) {
                if (currentTime <= ts.endTime.intValue()) {
                    if (ts.endTime.intValue() - ts.startTime.intValue() == 0) {
                        outProgress.percent = (int) (SafeMathUtils.safeDivideFloat((ts.ordinal.intValue() + 1) * 100.0f, line.size()) + 0.5f);
                    } else {
                        outProgress.percent = (int) (SafeMathUtils.safeDivideFloat((ts.ordinal.intValue() * 100.0f) + SafeMathUtils.safeDivideFloat((currentTime - ts.startTime.intValue()) * 100.0f, ts.endTime.intValue() - ts.startTime.intValue()), line.size()) + 0.5f);
                    }
                    return true;
                }
            } else {
                outProgress.percent = (int) (SafeMathUtils.safeDivideFloat(ts.ordinal.intValue() * 100.0f, line.size()) + 0.5f);
                return true;
            }
        }
        // Past the last word's end, or when the line has no words, the line is complete.
        outProgress.percent = 100;
        return true;
    }

    /**
     * Returns how many characters from startIndex fit maxWidth, counted from startIndex; 0 means
     * the rest fits whole, nothing fits, or no break point exists.
     */
    public int findBreakIndex(String text, int startIndex, int maxWidth, Paint paint) {
        if (text == null || paint == null || startIndex >= text.length()) {
            return 0;
        }
        String remainder = text.substring(startIndex < 0 ? 0 : startIndex);
        int breakIndex = paint.breakText(remainder, true, maxWidth, null);
        if (breakIndex >= remainder.length() || breakIndex <= 0) {
            return 0;
        }
        // step back so that a word made of ASCII letters is not split
        do {
            // E.g. for the remainder hello world with 8 characters fitting, indexes 7 and 6 are
            // letters and index 5 is a space, so 6 is returned and the piece is hello plus the
            // space.
            breakIndex--;
            char c = remainder.charAt(breakIndex);
            if (!StringUtils.isAsciiLetter(c)) {
                return breakIndex + 1;
            }
        } while (breakIndex > 0);
        return 0;
    }

    /**
     * Calls findBreakIndex repeatedly and returns null when the first call gives 0, which leaves
     * the line whole. E.g. hello world breaking after 6 gives [0,6) with percent 6/11, then world
     * as [6,11) with percent 5/11.
     */
    public List<Segment> splitSegments(String src, int maxWidth, Paint paint) {
        List<Segment> segments = null;
        int startIndex = 0;
        while (true) {
            int breakIndex = findBreakIndex(src, startIndex, maxWidth, paint);
            if (breakIndex != 0) {
                if (segments == null) {
                    segments = new ArrayList<>();
                }
                Segment segment = new Segment();
                segment.percent = SafeMathUtils.safeDivideFloat(breakIndex * 1.0f, src.length());
                int nextStartIndex = breakIndex + startIndex;
                segment.startIndex = startIndex;
                segment.endIndex = nextStartIndex;
                if (nextStartIndex == src.length()) {
                    segment.text = src.substring(startIndex);
                    segments.add(segment);
                    break;
                }
                segment.text = src.substring(startIndex, nextStartIndex);
                segments.add(segment);
                if (nextStartIndex == 0) {
                    break;
                }
                startIndex = nextStartIndex;
            } else {
                // Once a later call finds that the rest fits or cannot be broken, the rest becomes
                // the final piece.
                if (startIndex != 0) {
                    Segment lastSegment = new Segment();
                    lastSegment.text = src.substring(startIndex);
                    lastSegment.percent = SafeMathUtils.safeDivideFloat((src.length() - startIndex) * 1.0f, src.length());
                    lastSegment.startIndex = startIndex;
                    lastSegment.endIndex = src.length();
                    segments.add(lastSegment);
                }
                return segments;
            }
        }
        return segments;
    }

    /**
     * Metadata and offset are copied from src unchanged, and each line that is too wide is split
     * into pieces.
     */
    public boolean wrapLines(VerbatimLyrics src, int maxLines) {
        if (src == null) {
            return false;
        }
        this.title = src.getTitle();
        this.album = src.getAlbum();
        this.artist = src.getArtist();
        this.creator = src.getCreator();
        this.offset = src.getOffset();
        List<String> inLines = src.getLineTexts();
        List<Integer> inTimes = src.getLineTimes();
        List<List<WordTiming>> inSegments = src.getSegments();
        // Missing content gives an empty result that can still be wrapped, not a failure.
        if (inLines == null || inTimes == null || inSegments == null) {
            setContent(null, null, null);
            this.hasTiming = true;
            return true;
        }
        List<String> outLines = new ArrayList<>();
        List<Integer> outTimes = new ArrayList<>();
        List<List<WordTiming>> outSegments = new ArrayList<>();
        Paint paint = new Paint();
        // Widths are measured with a Paint sized from the Mid_font_size_0_100 dimension plus 2,
        // and maxLines is passed to splitSegments as the width limit.
        paint.setTextSize(KwApp.getInstance().getResources().getDimension(R.dimen.Mid_font_size_0_100) + 2.0f);
        WordTiming lineTs = null;
        int i = 0;
        while (i < inLines.size()) {
            String line = inLines.get(i);
            List<Segment> segments = splitSegments(line, maxLines, paint);
            // A line that is not split keeps its time and its word list, and that list is shared
            // with src.
            if (segments == null) {
                outLines.add(line);
                outTimes.add(inTimes.get(i));
                outSegments.add(inSegments.get(i));
            } else {
                Integer lineTime = inTimes.get(i);
                List<WordTiming> oldSv = inSegments.get(i);
                Integer prevTiming = 0;
                int index = 0;
                Integer segTime = lineTime;
                // Word timings are handed out in order: each goes to the current piece while the
                // piece's endIndex is not below the word's endIndex, and the first word that does
                // not fit starts the next piece.
                for (Segment segment : segments) {
                    List<WordTiming> subSegment = new ArrayList<>();
                    int j = index;
                    while (true) {
                        if (j >= oldSv.size()) {
                            break;
                        }
                        lineTs = oldSv.get(j);
                        if (segment.endIndex >= lineTs.endIndex.intValue()) {
                            WordTiming sv = new WordTiming();
                            sv.startIndex = lineTs.startIndex;
                            sv.endIndex = lineTs.endIndex;
                            // Ordinals and times are made relative to the piece, so updateProgress
                            // treats each piece as a line of its own.
                            sv.ordinal = Integer.valueOf(lineTs.ordinal.intValue() - index);
                            sv.startTime = Integer.valueOf(lineTs.startTime.intValue() - prevTiming.intValue());
                            sv.endTime = Integer.valueOf(lineTs.endTime.intValue() - prevTiming.intValue());
                            subSegment.add(sv);
                            j++;
                        } else {
                            index = j;
                            break;
                        }
                    }
                    outLines.add(segment.text);
                    outTimes.add(segTime);
                    outSegments.add(subSegment);
                    // The next piece starts at the line time plus the start of the word that ended
                    // this piece, and that start becomes the base for its word times. E.g. a line
                    // at 10000 with words at 0-400 and 400-900, split after the first word, gives
                    // a second piece at 10400 whose single word runs 0 to 500.
                    if (lineTs != null) {
                        segTime = Integer.valueOf(lineTime.intValue() + lineTs.startTime.intValue());
                        prevTiming = lineTs.startTime;
                    }
                }
            }
            i++;
        }
        setContent(outLines, outTimes, outSegments);
        this.hasTiming = false;
        return true;
    }

    public boolean advanceTo(long time, LyricsProgress outProgress) {
        long currentTime = time - this.offset;
        if (outProgress == null) {
            return false;
        }
        if (currentTime < 0) {
            outProgress.lineIndex = 0;
            outProgress.percent = 0;
            return false;
        }
        // With no content currentStart is Integer.MAX_VALUE, so smaller times return false here
        // without reading lineTimes.
        if (currentTime < this.currentStart.intValue()) {
            if (this.currentIndex == 0) {
                outProgress.lineIndex = 0;
                outProgress.percent = 0;
                return false;
            }
            this.currentIndex = 0;
        } else {
            if (currentTime < this.currentEnd.intValue()) {
                outProgress.lineIndex = this.currentIndex;
                if (this.currentEnd.intValue() - this.currentStart.intValue() == 0) {
                    outProgress.percent = 100;
                } else {
                    outProgress.percent = (int) (SafeMathUtils.safeDivideFloat((currentTime - this.currentStart.intValue()) * 100.0f, this.currentEnd.intValue() - this.currentStart.intValue()) + 0.5f);
                }
                return true;
            }
            this.currentIndex++;
        }
        int i = this.currentIndex;
        while (i < this.lineTimes.size()) {
            this.currentEnd = this.lineTimes.get(i);
            if (currentTime >= this.currentEnd.intValue()) {
                i++;
            } else if (i == 0) {
                this.currentStart = this.currentEnd;
                int nextIndex = i + 1;
                this.currentEnd = getTimeAt(nextIndex);
                outProgress.lineIndex = this.currentIndex;
                outProgress.percent = 100;
                return false;
            } else {
                this.currentIndex = i - 1;
                this.currentStart = this.lineTimes.get(this.currentIndex);
                outProgress.lineIndex = this.currentIndex;
                if (this.currentEnd.intValue() - this.currentStart.intValue() == 0) {
                    outProgress.percent = 100;
                } else {
                    outProgress.percent = (int) (SafeMathUtils.safeDivideFloat((currentTime - this.currentStart.intValue()) * 100.0f, this.currentEnd.intValue() - this.currentStart.intValue()) + 0.5f);
                }
                return true;
            }
        }
        this.currentIndex = this.lineTimes.size() - 1;
        this.currentStart = this.lineTimes.get(this.currentIndex);
        int lastIndex = this.currentIndex;
        this.currentEnd = getTimeAt(lastIndex + 1);
        outProgress.lineIndex = this.currentIndex;
        if (this.currentEnd.intValue() - this.currentStart.intValue() == 0) {
            outProgress.percent = 100;
        } else {
            outProgress.percent = (int) (SafeMathUtils.safeDivideFloat((currentTime - this.currentStart.intValue()) * 100.0f, this.currentEnd.intValue() - this.currentStart.intValue()) + 0.5f);
        }
        return true;
    }

    /**
     * Stores ti, al, ar and by as metadata and offset as the time shift; other keys and empty keys
     * or values are ignored. An offset that is not a whole number resets offset to 0.
     */
    void applyIdTag(String key, String value) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        if (key.equals("ti")) {
            this.title = value;
            return;
        }
        if (key.equals("al")) {
            this.album = value;
            return;
        }
        if (key.equals("ar")) {
            this.artist = value;
            return;
        }
        if (key.equals("by")) {
            this.creator = value;
            return;
        }
        if (key.equals("offset")) {
            try {
                this.offset = Long.valueOf(value).longValue();
            } catch (NumberFormatException e) {
                LogManager.errorWithThrowable("VerbatimLyricsImpl", " m:setIDTag ", e);
                this.offset = 0L;
            }
        }
    }

    /**
     * Content is set only when all three lists are given, and otherwise everything is cleared. The
     * window is reset to the first line, from times[0] to times[1], or to Integer.MAX_VALUE when
     * there is no following line or no line at all.
     */
    public void setContent(List<String> lines, List<Integer> times, List<List<WordTiming>> segments) {
        this.currentIndex = 0;
        if (lines != null && times != null && segments != null) {
            this.lineTexts = lines;
            this.lineTimes = times;
            this.lineSegments = segments;
            if (times.isEmpty()) {
                this.currentStart = Integer.MAX_VALUE;
                this.currentEnd = Integer.MAX_VALUE;
                return;
            } else {
                this.currentStart = times.get(this.currentIndex);
                this.currentEnd = getTimeAt(this.currentIndex + 1);
                return;
            }
        }
        this.lineTexts = null;
        this.lineTimes = null;
        this.lineSegments = null;
        this.currentStart = Integer.MAX_VALUE;
        this.currentEnd = Integer.MAX_VALUE;
    }

    @Override // cn.zenrevik.mod.lyric.Lyrics
    public String getTitle() {
        return this.title;
    }

    @Override // cn.zenrevik.mod.lyric.Lyrics
    public List<Integer> getLineTimes() {
        return this.lineTimes;
    }

    @Override // cn.zenrevik.mod.lyric.Lyrics
    public List<String> getLineTexts() {
        return this.lineTexts;
    }

    @Override // cn.zenrevik.mod.lyric.Lyrics
    public LyricsType getType() {
        return LyricsType.LRCX;
    }

    public String getAlbum() {
        return this.album;
    }

    public String getArtist() {
        return this.artist;
    }

    public String getCreator() {
        return this.creator;
    }

    public String getPlainText() {
        return this.plainText;
    }

    public long getOffset() {
        return this.offset;
    }

    public List<List<WordTiming>> getSegments() {
        return this.lineSegments;
    }

    public void setPlainText(String plainText) {
        this.plainText = plainText;
    }
}
