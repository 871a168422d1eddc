/*
 * Extends the brief book record with a current chapter position and the book's chapter list, so
 * one object carries both listing fields and progress fields. The chapter_* fields describe a
 * single current chapter. chapters_info holds the per-chapter ChapterInfo entries. startTTS and
 * endTTS are plain strings with no logic attached in this class.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

import java.util.List;

public class BookInfo extends BookBriefInfo {
    int chapter_idx;
    int chapter_uid;
    int chapter_word_cnt;
    int chapter_offset;
    int paid;
    /**
     * favor_status has a getter but no setter, so it changes only through deserialization or
     * direct field access from the same package.
     */
    int favor_status;
    long synckey;
    String chapter_name;
    String startTTS;
    String endTTS;

    List<ChapterInfo> chapters_info;

    public int getChapter_idx() {
        return chapter_idx;
    }

    public String getChapter_name() {
        return chapter_name;
    }

    public int getChapter_offset() {
        return chapter_offset;
    }

    public int getChapter_uid() {
        return chapter_uid;
    }

    public int getChapter_word_cnt() {
        return chapter_word_cnt;
    }

    /**
     * Returns the stored list itself, not a copy, and returns null when no list was ever set or
     * read in.
     */
    public List<ChapterInfo> getChapters() {
        return chapters_info;
    }

    public String getEndTTS() {
        return endTTS;
    }

    public int getFavor_status() {
        return favor_status;
    }

    public int getPaid() {
        return paid;
    }

    public String getStartTTS() {
        return startTTS;
    }

    public long getSynckey() {
        return synckey;
    }

    public void setChapter_idx(int chapter_idx) {
        this.chapter_idx = chapter_idx;
    }

    public void setChapter_name(String chapter_name) {
        this.chapter_name = chapter_name;
    }

    public void setChapter_offset(int chapter_offset) {
        this.chapter_offset = chapter_offset;
    }

    public void setChapter_uid(int chapter_uid) {
        this.chapter_uid = chapter_uid;
    }

    public void setChapter_word_cnt(int chapter_word_cnt) {
        this.chapter_word_cnt = chapter_word_cnt;
    }

    /**
     * Keeps the caller's list by reference, so later edits to that list show through getChapters.
     */
    public void setChapters(List<ChapterInfo> chapters) {
        this.chapters_info = chapters;
    }

    public void setEndTTS(String endTTS) {
        this.endTTS = endTTS;
    }

    public void setPaid(int paid) {
        this.paid = paid;
    }

    public void setStartTTS(String startTTS) {
        this.startTTS = startTTS;
    }

    public void setSynckey(long synckey) {
        this.synckey = synckey;
    }
}
