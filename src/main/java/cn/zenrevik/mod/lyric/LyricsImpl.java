/*
 * Holds one LRC lyric: its tag values and two parallel lists, sentence text and sentence start
 * time, matched by index. getNowPlaying maps a playback position to a line index and a progress
 * percentage. It caches the current line and the start times that bracket it, so repeated calls
 * with a steadily advancing position are answered without rescanning. getClipLyrics builds a
 * second instance whose lines are wrapped to a pixel width, splitting each line's time span among
 * its pieces.
 */
package cn.zenrevik.mod.lyric;

import android.graphics.Paint;
import android.text.TextUtils;

import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;

import java.util.ArrayList;
import java.util.List;

public class LyricsImpl implements ILyrics {

    private String songName; // 歌曲名
    private String album; // 专辑名
    private String artist; // 艺术家
    private String by; // 歌词创建人
    private long offset; // 时间戳
    /**
     * Same length and index order as timeList; both are null together when there are no lyrics.
     */
    private List<String> lyricsList = null;
    private List<Integer> timeList = null;

    /**
     * Together with lastHitTime (start of that line) and nextHitTime (start of the next line, or
     * Integer.MAX_VALUE), this forms the cached bracket used by getNowPlaying.
     */
    private int hitSentence; // 表示从第几行开始查找
    private Integer lastHitTime = Integer.MAX_VALUE;
    private Integer nextHitTime = Integer.MAX_VALUE;
    private boolean isOriginalLyrics; // 是否是原始歌词，不是就是剪切之后的歌词

    public LyricsImpl() {
        songName = null;
        album = null;
        artist = null;
        by = null;
        offset = 0;
        lyricsList = null;
        timeList = null;

        hitSentence = 0;
        lastHitTime = Integer.MAX_VALUE;
        nextHitTime = Integer.MAX_VALUE;

        isOriginalLyrics = true;
    }

    /**
     * Out of range gives Integer.MAX_VALUE, so the last line's bracket never closes.
     */
    private Integer getNextHitTime(int index) {
        if (index >= 0 && index < timeList.size()) {
            return timeList.get(index);
        }
        return Integer.MAX_VALUE;
    }

    /**
     * Returns how many characters from beginIndex go on this row, or 0 when the rest fits or no
     * break is possible. breakText counts how many characters fit in mWidth, then the loop backs
     * up to the last non-letter so a word is not split. For example, with "hello world" and room
     * for 8 characters, "hello wo" is measured, the scan stops at the space at index 5, and the
     * result is 6. When every fitting character is a letter, 0 is returned and the caller keeps
     * the rest as one piece.
     */
    public int breakLineLyrics(String sentence, int beginIndex, int mWidth, Paint textPaint) {
        if (sentence == null || textPaint == null) {
            return 0;
        }
        if (beginIndex >= sentence.length()) {
            return 0;
        }
        if (beginIndex < 0) {
            beginIndex = 0;
        }
        String subLrcSentence = sentence.substring(beginIndex);

        // 测量子串占几个字符
        int measureCount = textPaint.breakText(subLrcSentence, true, mWidth, null);
        if (measureCount >= subLrcSentence.length() || measureCount <= 0) {

            return 0;
        }

        for (int i = measureCount - 1; i >= 0; --i) {
            if (!StringUtils.isLetter(subLrcSentence.charAt(i))) {
                return i + 1;
            }
        }
        return 0;
    }

    /**
     * measuredWidth is the piece's share of the whole sentence by character count, not a pixel
     * width.
     */
    class BreakInfo {
        String text; // 文字信息
        float measuredWidth; // 不超过总长度的多长部分
    }

    /**
     * Returns null when the sentence fits on one row, because the first call returns 0 while
     * beginIndex is still 0. Otherwise it returns the pieces in order. For example, a 20-character
     * line broken after 8 and then 7 characters gives shares 0.4, 0.35 and 0.25.
     */
    public List<BreakInfo> breakLineLyrics(String sentence, int mWidth, Paint textPaint) {
        // 没有超过的话，就不做处理，直接返回
        List<BreakInfo> breakLineClipInfo = null;
        int beginIndex = 0;
        while (true) {
            int measureCount = breakLineLyrics(sentence, beginIndex, mWidth, textPaint);
            if (measureCount == 0) {
                // The tail piece is added only after at least one break, which is also when the
                // list already exists.
                if (beginIndex != 0) {
                    BreakInfo pBreakInfo = new BreakInfo();
                    pBreakInfo.text = sentence.substring(beginIndex);
                    pBreakInfo.measuredWidth = (sentence.length() - beginIndex) * (1.0f)
                            / sentence.length();
                    breakLineClipInfo.add(pBreakInfo);
                }
                break;
            }

            if (breakLineClipInfo == null) {
                breakLineClipInfo = new ArrayList<BreakInfo>();
            }

            BreakInfo pBreakInfo = new BreakInfo();
            pBreakInfo.measuredWidth = measureCount * (1.0f) / sentence.length();
            if ((measureCount + beginIndex) == sentence.length()) {
                pBreakInfo.text = sentence.substring(beginIndex);
                breakLineClipInfo.add(pBreakInfo);
                break;
            } else {
                pBreakInfo.text = sentence.substring(beginIndex, measureCount + beginIndex);
                breakLineClipInfo.add(pBreakInfo);
                if (measureCount == 0) {
                    break;
                } else {
                    beginIndex = measureCount + beginIndex;
                }
            }
        }

        return breakLineClipInfo;
    }

    /**
     * Fills this instance from pOldLyrics. When the source has no lines, this becomes an empty
     * lyric still marked as original. It always returns true for a non-null source.
     */
    public boolean createClipLyrics(LyricsImpl pOldLyrics, int mWidth) {
        if (pOldLyrics == null) {
            return false;
        }
        this.songName = pOldLyrics.getSongName();
        this.album = pOldLyrics.getAlbum();
        this.artist = pOldLyrics.getArtist();
        this.by = pOldLyrics.getBy();
        this.offset = pOldLyrics.getOffset();

        List<String> oldAllSentences = pOldLyrics.getAllSentences();
        List<Integer> oldSenStartTime = pOldLyrics.getSenStartTime();
        if (oldAllSentences == null || oldSenStartTime == null) {
            this.setLyricsInfoList(null, null);
            isOriginalLyrics = true;
            return true;
        }
        // 开始新序列
        List<String> newSenSentences = new ArrayList<String>();
        List<Integer> newSenStartTime = new ArrayList<Integer>();
        // 创建画笔
        Paint mLyricsTextPaint = new Paint();
        // Wrapping is measured with a new Paint at the lyric_textSize dimension plus 2, not with
        // the view's own paint.
        mLyricsTextPaint.setTextSize(KwApp.getInstance().getResources()
                .getDimension(R.dimen.lyric_textSize) + 2);
        for (int i = 0; i < oldAllSentences.size(); ++i) {
            String oldSentence = oldAllSentences.get(i);
            List<BreakInfo> breakLineInfo = breakLineLyrics(oldSentence, mWidth, mLyricsTextPaint);
            if (breakLineInfo == null) {
                newSenSentences.add(oldSentence);
                newSenStartTime.add(oldSenStartTime.get(i));
            } else {
                Integer beginTime = oldSenStartTime.get(i);
                // The last line has no next start, so its span is taken as 60,000 time units.
                Integer endTime = (i + 1) < oldSenStartTime.size() ? oldSenStartTime.get(i + 1)
                        : Integer.valueOf((int) (beginTime + 60 * 1000L));
                for (BreakInfo pBreakInfo : breakLineInfo) {
                    newSenSentences.add(pBreakInfo.text);
                    newSenStartTime.add(beginTime);
                    // Each piece's start advances by its share of the span that is still left, not
                    // of the whole line. For a line at 10000 with the next line at 14000 and
                    // shares 0.4/0.35/0.25, the pieces start at 10000, 11600 (10000+4000×0.4) and
                    // 12440 (11600+2400×0.35).
                    int duration = (int) (beginTime + (endTime - beginTime)
                            * pBreakInfo.measuredWidth);
                    beginTime = duration;
                }
            }
        }
        this.setLyricsInfoList(newSenSentences, newSenStartTime);
        isOriginalLyrics = false;
        return true;
    }

    @Override
    public ILyrics getClipLyrics(int mWidth) {
        if (this.lyricsList == null || this.timeList == null) {
            return null;
        }
        // 如果已经剪切过歌词了就不在剪切
        if (!this.isOriginalLyrics) {
            return null;
        }

        LyricsImpl newLyrics = new LyricsImpl();
        if (newLyrics.createClipLyrics(this, mWidth)) {
            return newLyrics;
        } else {
            return null;
        }

    }

    @Override
    public String getAlbum() {
        return album;
    }

    @Override
    public List<String> getAllSentences() {
        return lyricsList;
    }

    @Override
    public String getArtist() {
        return artist;
    }

    @Override
    public String getBy() {
        return by;
    }

    @Override
    public LyricsDefine.LyricsType getType() {
        return LyricsDefine.LyricsType.LRC;
    }

    @Override
    public boolean getNowPlaying(long start, LyricsDefine.LyricsPlayInfo pInfo) {

        // The offset is applied before any other check. With offset 500, position 3000 is matched
        // as 2500.
        start -= offset;

        if (pInfo == null)
            return false;
        if (start < 0) {
            pInfo.lineIndex = 0;
            pInfo.percentage = 0;
            return false;
        }

        // 第一次或有跳转时,时间点在上一句与当前句间
        if (start < lastHitTime || start >= nextHitTime) {
            if (start >= lastHitTime) {
                hitSentence++;
                if (start < nextHitTime) {
                    pInfo.lineIndex = hitSentence;
                    int diff = nextHitTime - lastHitTime;
                    if (diff == 0)
                        pInfo.percentage = 100;
                    else
                        pInfo.percentage = (int) ((start - lastHitTime) * 100.0f / diff + 0.5f);
                    return true;
                }
            } else {
                if (hitSentence == 0) {
                    pInfo.lineIndex = 0;
                    pInfo.percentage = 0;
                    return false;
                }
                // 可能与hitSentence=0的情况判断可合并
                hitSentence = 0;
            }
            boolean bFind = false;
            // Finds the first line starting after the position; the line before it is current.
            // With times [0,5000,9000] and position 6000, i=2 matches, so the line is 1 and the
            // percentage is (1000×100/4000+0.5) truncated, which is 25.
            for (int i = hitSentence; i < timeList.size(); i++) {
                nextHitTime = timeList.get(i);
                if (start < nextHitTime) {
                    bFind = true;
                    if (i == 0) {
                        lastHitTime = nextHitTime;
                        nextHitTime = getNextHitTime(i + 1);
                        hitSentence = i;
                        pInfo.lineIndex = hitSentence;
                        pInfo.percentage = 0;
                        return false;
                    }
                    hitSentence = i - 1;
                    lastHitTime = timeList.get(hitSentence);
                    pInfo.lineIndex = hitSentence;
                    int diff = nextHitTime - lastHitTime;
                    // Two lines with the same start time give a zero-length span, which counts as
                    // fully played.
                    if (diff == 0) {
                        pInfo.percentage = 100;
                    } else {
                        pInfo.percentage = (int) ((start - lastHitTime) * 100.0f / diff + 0.5f);
                    }
                    return true;
                }
            }

            // Past the last start time: the last line is current and nextHitTime becomes
            // MAX_VALUE, so its percentage stays near 0.
            if (!bFind) {
                hitSentence = timeList.size() - 1;
                lastHitTime = timeList.get(hitSentence);
                nextHitTime = getNextHitTime(hitSentence + 1);
                pInfo.lineIndex = hitSentence;
                int diff = nextHitTime - lastHitTime;
                if (diff == 0)
                    pInfo.percentage = 100;
                else
                    pInfo.percentage = (int) ((start - lastHitTime) * 100.0f / diff + 0.5f);
                return true;
            }
        } else {
            pInfo.lineIndex = hitSentence;
            int diff = nextHitTime - lastHitTime;
            if (diff == 0)
                pInfo.percentage = 100;
            else
                pInfo.percentage = (int) ((start - lastHitTime) * 100.0f / diff + 0.5f);
            return true;
        }

        // 不会运行到此
        return false;
    }

    @Override
    public long getOffset() {
        return offset;
    }

    @Override
    public List<List<LyricsDefine.OneWord>> getSenWordTime() {
        return null;
    }

    @Override
    public List<Integer> getSenStartTime() {
        return timeList;
    }

    @Override
    public String getSongName() {
        return songName;
    }

    /**
     * Recognises only the ti, al, ar, by and offset tags; other names and empty names or values
     * are ignored. An offset that does not parse becomes 0.
     */
    void setIDTag(String name, String value) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(value)) {
            return;
        }
        if (name.equals("ti")) {
            this.songName = value;
        } else if (name.equals("al")) {
            this.album = value;
        } else if (name.equals("ar")) {
            this.artist = value;
        } else if (name.equals("by")) {
            this.by = value;
        } else if (name.equals("offset")) {
            try {
                this.offset = Long.valueOf(value);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                this.offset = 0;
            }
        }
    }

    @Override
    public void setOffset(long offset) {
        this.offset = offset;
    }

    public void setLyricsInfoList(List<String> lyricsS, List<Integer> timeInfos) {
        hitSentence = 0;
        if (lyricsS == null || timeInfos == null) {
            lyricsList = null;
            timeList = null;
            lastHitTime = Integer.MAX_VALUE;
            nextHitTime = Integer.MAX_VALUE;
        } else {
            lyricsList = lyricsS;
            timeList = timeInfos;
            if (timeInfos.isEmpty()) {
                lastHitTime = nextHitTime = Integer.MAX_VALUE;
            } else {
                lastHitTime = timeList.get(hitSentence);
                nextHitTime = getNextHitTime(hitSentence + 1);
            }
        }
        return;
    }

    @Override
    public boolean isOriginal() {
        return this.isOriginalLyrics;
    }
}
