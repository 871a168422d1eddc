/*
 * Parses lyric server responses in a line-based text protocol whose first line, TP=content,
 * TP=list or TP=none, selects the response kind. analyzeLyrics and analyzeLyricsList both call
 * Reset first, so each parse starts from type NONE, lyricsType LRC and null content, text and
 * list, and nothing carries over from an earlier response. For a content response, the format line
 * picks LRC or LRCX, and the rest of the stream is read whole. That body is then inflated by
 * unZipLyrics and, for LRCX, Base64-decoded. Callers read the outcome through the getters and is*
 * checks, which reflect only the fields the last parse set.
 */
package cn.zenrevik.mod.lyric;

import android.text.TextUtils;

import cn.zenrevik.base.crypt.Base64Coder;
import cn.zenrevik.base.util.EncodingUtils;
import cn.zenrevik.base.util.IOUtils;
import cn.zenrevik.base.util.ZipUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DataFormatException;

public class LyricsProtocolImpl implements ILyricsProtocol {
    /**
     * Set false by Reset; isValid returns false whenever this is false, whatever the other fields
     * hold.
     */
    private boolean init;
    /**
     * Decompressed and decoded lyric text; null until a content body has been fully unpacked.
     */
    public String lyrics;
    /**
     * Compressed body bytes that follow the header lines of a content response, stored as read
     * before any unpacking.
     */
    public byte[] lyricsContent;
    /**
     * Entries parsed from a list response; null unless analyzeLyricsList saw a TP=list prefix.
     */
    private List<LyricsDefine.LyricsListItem> lyricsList;
    public LyricsDefine.LyricsType lyricsType;
    public LyricsDefine.ProtocolType type;

    LyricsProtocolImpl() {
        Reset();
    }

    /**
     * Shared by both analyze entry points, so a failed parse still leaves defaults rather than
     * values from the previous call.
     */
    private void Reset() {
        this.init = false;
        this.type = LyricsDefine.ProtocolType.NONE;
        this.lyricsType = LyricsDefine.LyricsType.LRC;
        this.lyricsContent = null;
        this.lyrics = null;
        this.lyricsList = null;
    }

    /**
     * Scans the whole text for blocks of a NAME= or SONGNAME= line, an ARTIST= line and a PATH=
     * line, each ending in CRLF, with an empty CRLF line after the block. For example, NAME=a,
     * ARTIST=b, PATH=c followed by the blank line yields one item. A block without that trailing
     * blank line is not matched. Returns true even when nothing matched, leaving an empty list.
     */
    private boolean parseLyricsList(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        // Each .* stops at the carriage return, so a value never spans lines, and an empty value
        // such as PATH= still matches.
        Matcher matcher = Pattern.compile("(?:NAME|SONGNAME)=(.*)\\r\\nARTIST=(.*)\\r\\nPATH=(.*)\\r\\n\\r\\n").matcher(text);
        this.lyricsList = new ArrayList<>();
        while (matcher.find()) {
            LyricsDefine.LyricsListItem lyricsListItem = new LyricsDefine.LyricsListItem(matcher.group(1), matcher.group(2), matcher.group(3));
            // An entry is kept if either its song name or its path is non-empty; an artist alone
            // does not keep it.
            if (!TextUtils.isEmpty(lyricsListItem.songName) || !TextUtils.isEmpty(lyricsListItem.path)) {
                this.lyricsList.add(lyricsListItem);
            }
        }
        return true;
    }

    /**
     * Treats everything left in the stream as the compressed body and stores it before unpacking
     * it with the current lyricsType, so the caller must set the type first. Returns false for a
     * null stream, a read failure or a failed unpack; in the last case lyricsContent stays set
     * while lyrics is null.
     */
    private boolean unZipContenStream(InputStream inputStream) {
        byte[] data;
        if (inputStream == null) {
            return false;
        }
        try {
            data = IOUtils.readAllBytes(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
            data = null;
        }
        if (data == null) {
            return false;
        }
        this.lyricsContent = data;
        this.lyrics = unZipLyrics(this.lyricsContent, this.lyricsType);
        return this.lyrics != null;
    }

    @Override // cn.zenrevik.mod.lyric.ILyricsProtocol
    public boolean analyzeLyrics(byte[] data) {
        Reset();
        if (data == null) {
            return false;
        }
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
        // The line is compared only after its CRLF is removed, so TP=content followed by CRLF
        // matches exactly.
        String header = IOUtils.readLine(byteArrayInputStream).replace("\r\n", "");
        if (TextUtils.isEmpty(header)) {
            return false;
        }
        if (header.equals("TP=list")) {
            this.type = LyricsDefine.ProtocolType.LIST;
            return false;
        } else if (header.equals("TP=content")) {
            this.type = LyricsDefine.ProtocolType.CONTENT;
            String formatLine = IOUtils.readLine(byteArrayInputStream).replace("\r\n", "");
            if (formatLine == null) {
                return false;
            }
            if (this.type == LyricsDefine.ProtocolType.CONTENT) {
                // Only the last character decides the type: lrcx=1 gives LRCX, while lrcx=2
                // returns false before any body is read.
                if (formatLine.startsWith("lrcx=")) {
                    if (formatLine.endsWith("0")) {
                        this.lyricsType = LyricsDefine.LyricsType.LRC;
                    } else if (formatLine.endsWith("1")) {
                        this.lyricsType = LyricsDefine.LyricsType.LRCX;
                    } else {
                        return false;
                    }
                    // skip the line before the compressed body
                    IOUtils.readLine(byteArrayInputStream);
                    // The result of this call is the method's result, so a body that fails to
                    // inflate or decode makes the whole parse fail.
                    return unZipContenStream(byteArrayInputStream);
                }
                return false;
            }
            return true;
        } else if (header.equals("TP=none")) {
            this.type = LyricsDefine.ProtocolType.NONE;
            return true;
        } else {
            return false;
        }
    }

    @Override // cn.zenrevik.mod.lyric.ILyricsProtocol
    public boolean analyzeLyricsList(byte[] data) {
        Reset();
        if (data == null) {
            return false;
        }
        String text = new String(data);
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        if (text.startsWith("TP=none")) {
            this.type = LyricsDefine.ProtocolType.NONE;
            return true;
        } else if (text.startsWith("TP=list")) {
            this.type = LyricsDefine.ProtocolType.LIST;
            return parseLyricsList(text);
        } else {
            return false;
        }
    }

    @Override // cn.zenrevik.mod.lyric.ILyricsProtocol
    public byte[] getContent() {
        return this.lyricsContent;
    }

    @Override // cn.zenrevik.mod.lyric.ILyricsProtocol
    public String getLyrics() {
        return this.lyrics;
    }

    /**
     * Builds a new LyricsInfo on every call from the current text and type; the text is null when
     * no content was unpacked.
     */
    @Override // cn.zenrevik.mod.lyric.ILyricsProtocol
    public LyricsDefine.LyricsInfo getLyricsInfo() {
        LyricsDefine.LyricsInfo lyricsInfo = new LyricsDefine.LyricsInfo();
        lyricsInfo.lyricsData = this.lyrics;
        lyricsInfo.lyricsType = this.lyricsType;
        return lyricsInfo;
    }

    @Override // cn.zenrevik.mod.lyric.ILyricsProtocol
    public List<LyricsDefine.LyricsListItem> getLyricsList() {
        return this.lyricsList;
    }

    @Override // cn.zenrevik.mod.lyric.ILyricsProtocol
    public boolean isContent() {
        return this.type == LyricsDefine.ProtocolType.CONTENT;
    }

    @Override // cn.zenrevik.mod.lyric.ILyricsProtocol
    public boolean isLRC() {
        return this.lyricsType == LyricsDefine.LyricsType.LRC;
    }

    @Override // cn.zenrevik.mod.lyric.ILyricsProtocol
    public boolean isLRCX() {
        return this.lyricsType == LyricsDefine.LyricsType.LRCX;
    }

    @Override // cn.zenrevik.mod.lyric.ILyricsProtocol
    public boolean isLyricsList() {
        return this.type == LyricsDefine.ProtocolType.LIST;
    }

    /**
     * Beyond init, only two states count as valid: NONE, or CONTENT with both the raw bytes and
     * the decoded text present.
     */
    @Override // cn.zenrevik.mod.lyric.ILyricsProtocol
    public boolean isValid() {
        if (this.init) {
            if (this.type == LyricsDefine.ProtocolType.NONE) {
                return true;
            }
            return this.type == LyricsDefine.ProtocolType.CONTENT && this.lyricsContent != null && this.lyrics != null;
        }
        return false;
    }

    @Override // cn.zenrevik.mod.lyric.ILyricsProtocol
    public String unZipLyrics(byte[] data, LyricsDefine.LyricsType lyricsType) {
        String decoded;
        String str = null;
        if (data == null) {
            return null;
        }
        byte[] unzipped = null;
        try {
            unzipped = ZipUtils.decompress(data, 0, data.length);
        } catch (DataFormatException e) {
            e.printStackTrace();
        }
        if (unzipped == null || (decoded = EncodingUtils.getString(unzipped, "utf-8")) == null) {
            return null;
        }
        if (lyricsType.equals(LyricsDefine.LyricsType.LRCX)) {
            str = Base64Coder.decode(decoded, "utf-8", "LYRICS_KEY_PLACEHOLDER");
        } else {
            str = decoded;
        }
        return str;
    }
}
