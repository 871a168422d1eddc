/*
 * Book media item. It reports its type as "book" and stores a chapter list, the current chapter
 * name and source info, start and end TTS strings, a finished flag and a word count. The sync key
 * and offset are not fields; they go into the inherited extras under "synckey" and "offset".
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

import android.text.TextUtils;

import java.util.List;

public class BaseBookItemBean extends BaseMediaBean {

    private List<ChapterInfo> chapters;
    private String mChapterName = "";
    private String startTTS;
    private String endTTS;
    private boolean mIsOver;
    private String curChapterSourceInfo;
    private int wordCount;

    @Override
    public String getItemType() {
        // A fixed type, which makes LyricViewModel.isCurrentSong reject books, since it accepts
        // only "song".
        return "book";
    }

    public String getChapterName() {
        // Null and empty both read as "", so after setChapterName(null) callers still get a
        // non-null string.
        return TextUtils.isEmpty(mChapterName) ? "" : mChapterName;
    }

    public void setChapterName(String chapterName) {
        this.mChapterName = chapterName;
    }

    public String getCurChapterSourceInfo() {
        return curChapterSourceInfo;
    }

    public void setCurChapterSourceInfo(String mChapterSourceInfo) {
        this.curChapterSourceInfo = mChapterSourceInfo;
    }

    @Override
    public boolean isItemOver() {
        return mIsOver;
    }

    @Override
    public void setItemOver(boolean over) {
        // Overrides the base flag with this class's own field, so isItemOver reads back exactly
        // what was set here.
        mIsOver = over;
    }

    public List<ChapterInfo> getChapters() {
        return chapters;
    }

    public void setChapters(List<ChapterInfo> chapters) {
        this.chapters = chapters;
    }

    public String getStartTTS() {
        return startTTS;
    }

    public void setStartTTS(String startTTS) {
        this.startTTS = startTTS;
    }

    public String getEndTTS() {
        return endTTS;
    }

    public void setEndTTS(String endTTS) {
        this.endTTS = endTTS;
    }

    public void setSyncKey(long synckey) {
        // There is no matching getter here; readers must fetch "synckey" from getExtras() as a
        // long.
        getExtras().putLong("synckey", synckey);
    }

    public void setOffset(int offset) {
        // Stored as an int under "offset" in the extras, separate from any paging offset kept in
        // album beans.
        getExtras().putInt("offset", offset);
    }

    public int getWordCount() {
        return wordCount;
    }

    public void setWordCount(int wordCount) {
        this.wordCount = wordCount;
    }

}
