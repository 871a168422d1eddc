package cn.zenrevik.base.util;

import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.PlayContent;

public class BookPlayContentFactory {
    /**
     * Neither argument may be null. Content type 4 marks a book chapter. The extra keys let
     * readers of the content rebuild book and chapter fields.
     */
    public static PlayContent createBookPlayContent(BookBean book, ChapterBean chapter) {
        PlayContent playContent = new PlayContent();
        playContent.id = chapter.mRid;
        playContent.name = chapter.mName;
        playContent.filePath = chapter.mFilePath;
        playContent.duration = chapter.mDuration;
        playContent.contentType = 4;
        playContent.put("mResPath", chapter.mResPath);
        playContent.put("mBookId", chapter.mBookId);
        playContent.put("mDownloadUrl", chapter.mDownloadUrl);
        playContent.put("book_title", book.mTitle);
        playContent.put("mArtist", book.mArtist);
        playContent.put("mCount", book.mCount);
        playContent.put("mPlayCount", book.mPlayCount);
        playContent.put("mImgUrl", book.mImgUrl);
        playContent.put("mBigImgUrl", book.mBigImgUrl);
        playContent.put("mStateType", book.mStateType);
        playContent.put("artistImg", book.artistImg);
        playContent.put("desc", book.desc);
        playContent.put("mDigest", book.mDigest);
        playContent.put("mPid", book.mPid);
        playContent.put("sourceId", book.sourceId);
        playContent.put("urlscheme", book.urlscheme);
        playContent.put("tpCy", book.tpCy);
        playContent.put("mArtistId", book.mArtistId);
        playContent.put("mDownLinkInfo", chapter.mDownLinkInfo);
        playContent.put("mPlayLinkInfo", chapter.mPlayLinkInfo);
        playContent.put("mTimestamp", chapter.mTimestamp);
        return playContent;
    }
}
