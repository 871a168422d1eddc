/*
 * Holds timed lyric lines as parallel lists of text and start time, plus ID tags, and tracks which
 * line is playing. updateProgress keeps a cursor of the current index and its window (current and
 * next start time), so steady playback is answered without a search. It rescans forward, or from
 * the top, only when the time leaves that window. createSubLyrics makes a copy in which lines too
 * wide for a pixel width are split into several timed lines: findBreakIndex picks the break
 * points, and splitLine's character ratios share out the time. Offset and times use the same units
 * as the playback time passed in.
 */
package cn.zenrevik.mod.lyric;

import android.graphics.Paint;
import android.text.TextUtils;

import app.log.LogManager;
import cn.zenrevik.base.util.SafeMathUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.kwmusiccar.KwApp;

import java.util.ArrayList;
import java.util.List;

/**
 * 歌词解析类 处理歌词显示文本、歌词显示时间、计算歌词滚动
 */
public class LrcLyrics implements Lyrics {

    private String title = null;
    private String album = null;
    private String artist = null;
    private String creator = null;
    /**
     * Parsed from the offset tag and subtracted from the playback time, so a positive value makes
     * every line start that much later.
     */
    private long offset = 0;
    private List<String> lineTexts = null;
    private List<Integer> lineTimes = null;
    /**
     * Cursor state: currentIndex is the line last reported, currentStart is its start, and
     * nextStart is the following line's start, with Integer.MAX_VALUE meaning none.
     */
    private int currentIndex = 0;
    private Integer currentStart = Integer.MAX_VALUE;
    private Integer nextStart = Integer.MAX_VALUE;
    /**
     * True until copyFrom builds split lines. createSubLyrics only works on lyrics still flagged
     * empty, so a split copy cannot be split again.
     */
    private boolean empty = true;
    private String extraText = null;

    /**
     * Out-of-range indexes give Integer.MAX_VALUE, so the last line's window never closes.
     */
    private Integer getTimeAt(int index) {
        if (index < 0 || index >= lineTimes.size()) {
            return Integer.MAX_VALUE;
        }
        return lineTimes.get(index);
    }

    @Override
    public Lyrics createSubLyrics(int maxWidth) {
        if (lineTexts == null || lineTimes == null || !empty) {
            return null;
        }
        LrcLyrics subLyrics = new LrcLyrics();
        if (subLyrics.copyFrom(this, maxWidth)) {
            subLyrics.setExtraText(getExtraText());
            return subLyrics;
        }
        return null;
    }

    @Override
    public boolean updateProgress(long time, LyricsDefine.LyricsProgress progressToUpdate) {
        long currentTime = time - offset;
        if (progressToUpdate == null) {
            return false;
        }
        if (currentTime < 0) {
            progressToUpdate.lineIndex = 0;
            progressToUpdate.percent = 0;
            return false;
        }
        if (currentTime >= currentStart) {
            if (currentTime < nextStart) {
                progressToUpdate.lineIndex = currentIndex;
                // Two lines with equal start times would divide by zero, so the line is reported
                // as complete.
                if (nextStart - currentStart == 0) {
                    progressToUpdate.percent = 100;
                } else {
                    progressToUpdate.percent = (int) (SafeMathUtils.safeDivideFloat(100.0f * (currentTime - currentStart), (nextStart - currentStart)) + 0.5f);
                }
                return true;
            }
            currentIndex++;
        } else {
            if (currentIndex == 0) {
                progressToUpdate.lineIndex = 0;
                progressToUpdate.percent = 0;
                return false;
            }
            currentIndex = 0;
        }
        int i = currentIndex;
        while (i < lineTimes.size()) {
            nextStart = lineTimes.get(i);
            if (currentTime < nextStart) {
                if (i == 0) {
                    currentStart = nextStart;
                    nextStart = getTimeAt(i + 1);
                    progressToUpdate.lineIndex = currentIndex;
                    progressToUpdate.percent = 0;
                    return false;
                }
                currentIndex = i - 1;
                currentStart = lineTimes.get(currentIndex);
                progressToUpdate.lineIndex = currentIndex;

                if (nextStart - currentStart == 0) {
                    progressToUpdate.percent = 100;
                } else {

                    progressToUpdate.percent = (int) (SafeMathUtils.safeDivideFloat(100.0f * (currentTime - currentStart), (nextStart - currentStart)) + 0.5f);
                }
                return true;
            }
            i++;
        }
        // The time is past every start time, so the last line is current. nextStart becomes
        // Integer.MAX_VALUE, which keeps that line's percent near 0 because the span is almost
        // 2^31.
        currentIndex = lineTimes.size() - 1;
        currentStart = lineTimes.get(currentIndex);
        nextStart = getTimeAt(currentIndex + 1);
        progressToUpdate.lineIndex = currentIndex;

        if (nextStart - currentStart == 0) {
            progressToUpdate.percent = 100;
        } else {

            progressToUpdate.percent = (int) (SafeMathUtils.safeDivideFloat(100.0f * (currentTime - currentStart), (nextStart - currentStart)) + 0.5f);
        }
        return true;
    }

    /**
     * Returns how many characters from start fit in maxWidth pixels, or 0 when the rest fits
     * entirely, nothing fits, or no break point is found. A cut inside ASCII letters moves back to
     * just after the last non-letter; for example, "hello world" measured to 8 characters backs
     * off to 6, giving "hello ". Text made only of letters gives 0 and is kept whole, while a
     * non-letter at the cut keeps the measured count.
     */
    public int findBreakIndex(String text, int start, int maxWidth, Paint textPaint) {
        if (text == null || textPaint == null) {
            return 0;
        }
        if (start >= text.length()) {
            return 0;
        }
        if (start < 0) {
            start = 0;
        }
        String lastText = text.substring(start);
        int count = textPaint.breakText(lastText, true, maxWidth, null);
        if (count >= lastText.length() || count <= 0) {
            return 0;
        }
        // back off to the end of the previous word
        for (int i = count - 1; i >= 0; i--) {
            if (!StringUtils.isAsciiLetter(lastText.charAt(i))) {
                count = i + 1;
                break;
            }
            if (i == 0) {
                count = 0;
                break;
            }
        }
        return count;
    }

    /**
     * widthRatio is the piece's share of the line's characters, not of its pixels; copyFrom uses
     * it to divide the line's time.
     */
    class LyricSegment {
        String text;
        float widthRatio;
    }

    /**
     * Returns null when the first findBreakIndex call gives 0, meaning the line is not split.
     * Otherwise returns the pieces in order, with the last piece taking whatever remains.
     */
    public List<LyricSegment> splitLine(String line, int width, Paint paint) {
        int offset = 0;
        List<LyricSegment> segments = null;
        while (true) {
            int breakCount = findBreakIndex(line, offset, width, paint);
            if (breakCount == 0) {
                // the last part
                if (offset != 0) {
                    LyricSegment segment = new LyricSegment();
                    segment.text = line.substring(offset);
                    // Ratio of the remaining characters; for example, 8 left of a 20-character
                    // line gives 0.4.
                    segment.widthRatio = SafeMathUtils.safeDivideFloat((float) (line.length() - offset), (float) line.length());
                    segments.add(segment);
                }
                break;
            }

            if (segments == null) {
                segments = new ArrayList<LyricSegment>();
            }
            LyricSegment segment = new LyricSegment();
            segment.widthRatio = SafeMathUtils.safeDivideFloat((float) breakCount, (float) line.length());
            if ((offset + breakCount) == line.length()) {
                segment.text = line.substring(offset);
                segments.add(segment);
                break;
            }

            segment.text = line.substring(offset, offset + breakCount);
            segments.add(segment);

            offset += breakCount;
            if (offset == 0) {
                break;
            }
        }
        return segments;
    }

    /**
     * Copies the tags and rebuilds the lines split to maxWidth, measured with a paint whose size
     * is a dimension resource plus 2 pixels. Returns false only for a null source.
     */
    public boolean copyFrom(LrcLyrics src, int maxWidth) {
        if (src == null) {
            return false;
        }

        title = src.getTitle();
        album = src.getAlbum();
        artist = src.getArtist();
        creator = src.getCreator();
        offset = src.getOffset();

        List<String> srcLineTexts = src.getLineTexts();
        List<Integer> srcLineTimes = src.getLineTimes();

        // A source without lines gives an empty copy that still counts as success.
        if (srcLineTexts == null || srcLineTimes == null) {
            setLyrics(null, null);
            empty = true;
            return true;
        }

        List<String> texts = new ArrayList<String>();
        List<Integer> times = new ArrayList<Integer>();
        int itemIndex = 0;

        Paint textPaint = new Paint();
        textPaint.setTextSize(KwApp.getInstance().getResources().getDimension(2131100144) + 2.0F);

        while (itemIndex < srcLineTexts.size()) {
            String line = srcLineTexts.get(itemIndex);
            List<LyricSegment> segments = splitLine(line, maxWidth, textPaint);
            if (segments == null) {
                texts.add(line);
                times.add(srcLineTimes.get(itemIndex));
            } else {
                // Each piece starts at the previous start plus its ratio of the time left before
                // the next line; the last source line is given 60000 after its start. Because each
                // ratio applies to the time still left, three thirds of 10000 to 19000 start at
                // 10000, 13000 and 15000.
                int startTime = srcLineTimes.get(itemIndex);
                int endTime = itemIndex + 1 < srcLineTimes.size() ? srcLineTimes.get(itemIndex + 1) : (int) (startTime + 60000L);
                int curStartTime = startTime;
                for (LyricSegment segment : segments) {
                    texts.add(segment.text);
                    times.add(curStartTime);
                    curStartTime = (int) (curStartTime + (endTime - curStartTime) * segment.widthRatio);
                }
            }
            itemIndex++;
        }

        setLyrics(texts, times);
        empty = false;
        return true;
    }

    /**
     * Recognises ti, al, ar, by and offset. Other keys, and empty keys or values, are ignored; an
     * offset that is not a whole number is logged and reset to 0.
     */
    void parseIdTag(String key, String value) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        if (key.equals("ti")) {
            this.title = value;
        } else if (key.equals("al")) {
            this.album = value;
        } else if (key.equals("ar")) {
            this.artist = value;
        } else if (key.equals("by")) {
            this.creator = value;
        } else if (key.equals("offset")) {
            try {
                this.offset = Long.valueOf(value);
            } catch (Exception e) {
                LogManager.errorWithThrowable("LyricsImpl", " m:setIDTag ", e);
                offset = 0;
            }
        }
    }

    public void setLyrics(List<String> lineTexts, List<Integer> lineTimes) {
        currentIndex = 0;
        if (lineTexts == null || lineTimes == null) {
            this.lineTexts = null;
            this.lineTimes = null;
            currentStart = Integer.MAX_VALUE;
            nextStart = Integer.MAX_VALUE;
            return;
        }
        this.lineTexts = lineTexts;
        this.lineTimes = lineTimes;
        if (lineTimes.isEmpty()) {
            currentStart = Integer.MAX_VALUE;
            nextStart = Integer.MAX_VALUE;
            return;
        }
        currentStart = lineTimes.get(currentIndex);
        nextStart = getTimeAt(currentIndex + 1);
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public List<Integer> getLineTimes() {
        return lineTimes;
    }

    @Override
    public List<String> getLineTexts() {
        return lineTexts;
    }

    @Override
    public LyricsDefine.LyricsType getType() {
        return LyricsDefine.LyricsType.LRC;
    }

    public String getAlbum() {
        return album;
    }

    public String getArtist() {
        return artist;
    }

    public String getCreator() {
        return creator;
    }

    public String getExtraText() {
        return extraText;
    }

    public long getOffset() {
        return offset;
    }

    public void setExtraText(String extraText) {
        this.extraText = extraText;
    }

}
