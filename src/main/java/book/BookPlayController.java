/*
 * Adapts the audiobook player to the MediaPlayerController interface. getRenderer builds a
 * PlaySession from the shared config: the current chapter id, the ids of all chapters, the play
 * position as text, and the book id. playAlbum converts an album and its tracks into book and
 * chapter beans and hands them to PlayHelper. Player events reach the single registered
 * PlayerListener through an adapter that start posts on MessageBus, and release posts it again as
 * sticky before unregistering CtPlayLoader.
 */
package book;

import androidx.annotation.NonNull;

import app.alberia.PlayHelper;
import app.media.player.MediaPlayerController;
import app.message.MessageBus;
import app.message.MessageType;
import app.model2.PlaySession;
import app.player.listener.PlayListenerAdapter;
import app.playback.loader.CtPlayLoader;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import service.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

/**
 * 有声音专播控制接口封装
 */
public class BookPlayController implements MediaPlayerController {
    /**
     * Single listener slot, replaced on each setListener call. It may still be null when events
     * arrive, which notifyCallback checks for.
     */
    private PlayerListener callback;

    @Override
    public PlaySession getRenderer() {
        // A new session is built on every call, so it reflects the config at call time. A missing
        // chapter or book leaves its field unset rather than failing.
        PlaySession session = new PlaySession();
        BookBean bookBean = ServiceLocator.getConfig().getBook();
        ChapterBean chapterBean = ServiceLocator.getConfig().getCurrentChapter();
        if (chapterBean != null) {
            session.setStartTime(chapterBean.mRid);
        }
        // The chapter id list is never null; it is empty when the config has no chapters.
        session.setIdList(collectChapterIds());
        // The url slot carries the play position in the current chapter, as text.
        session.setUrl(ServiceLocator.getConfig().getPosition()+"");
        if (bookBean != null) {
            // The book id goes into the last-time slot, matching the use of the chapter rid as the
            // start time above.
            session.setLastTime(bookBean.mBookId);
        }
        return session;
    }

    @Override
    public boolean playAlbum(AlbumInfo album, List<Music> songList, int pos, int pageNo, int pageSize) {
        BookBean bookBean = toBookBean(album);
        List<ChapterBean> chapterBeanList = toChapterBeans(songList, album);
        if (bookBean != null && !chapterBeanList.isEmpty()) {
            PlayHelper.getInstance().play(bookBean, chapterBeanList, pos, pageSize);
            return true;
        }
        return false;
    }

    @Override
    public void release() {
        // Posts the same adapter instance that start posts, but as a sticky message, then
        // unregisters the loader.
        MessageBus.getInstance().postSticky(MessageType.MSG_T, playerListener);
        CtPlayLoader.INSTANCE.unregister();
    }

    @Override
    public void start() {
        MessageBus.getInstance().post(MessageType.MSG_T, playerListener);
    }

    @Override
    public boolean isPlaying() {
        return true;
    }

    @Override
    public void setListener(PlayerListener l) {
        this.callback = l;
    }

    /**
     * Each of the four overridden events calls the base adapter first and then notifies the
     * callback. The callback gets no detail on which event fired, so it has to query the player
     * state itself.
     */
    private final PlayListenerAdapter playerListener = new PlayListenerAdapter() {
        // Reads the callback through getCallback, so a subclass override of that method changes
        // who is notified.
        private void notifyCallback() {
            PlayerListener l = getCallback();
            if (l != null) {
                l.onPlayerEvent();
            }
        }

        @Override
        public void onPrepared() {
            super.onPrepared();
            notifyCallback();
        }

        @Override
        public void onPlayCompleted() {
            super.onPlayCompleted();
            notifyCallback();
        }

        @Override
        public void onStart() {
            super.onStart();
            notifyCallback();
        }

        @Override
        public void onResume() {
            super.onResume();
            notifyCallback();
        }
    };


    protected PlayerListener getCallback() {
        return callback;
    }

    /**
     * Returns null for a null album, which makes playAlbum return false. The numeric artist id is
     * stored as a string.
     */
    private BookBean toBookBean(AlbumInfo album) {
        BookBean bookBean = null;
        if (album != null) {
            bookBean = new BookBean();
            bookBean.mBookId = album.getId();
            bookBean.mName = album.getName();
            bookBean.mTitle = album.getTitle();
            bookBean.mArtistId = String.valueOf(album.getArtistId());
            bookBean.mArtist = album.getArtist();
            bookBean.mImgUrl = album.getImageUrl();
            bookBean.mBigImgUrl = album.getBigImageUrl();
        }
        return bookBean;
    }

    @NonNull
    private List<ChapterBean> toChapterBeans(List<Music> songList, AlbumInfo album) {
        List<ChapterBean> beans = new ArrayList<>();
        if (songList != null && !songList.isEmpty()) {
            for (Music music : songList) {
                ChapterBean bean = new ChapterBean();
                bean.mRid = music.rid;
                bean.mName = music.name;
                bean.mBookId = music.albumId;
                bean.mBookName = music.album;
                bean.mArtist = music.artist;
                bean.mImgUrl = music.imageUrl;
                bean.mDuration = music.duration;
                beans.add(bean);
            }
        }
        return beans;
    }


    private List<Long> collectChapterIds(){
        List<Long> list = new ArrayList<>();
        List<ChapterBean> beans = ServiceLocator.getConfig().getChapterList();
        // Config chapter lists that are null or empty both give an empty id list.
        if (beans == null || beans.isEmpty()){
            return list;
        }
        for (ChapterBean chapterBean:beans){
            // Null chapter entries are skipped, so the id list can be shorter than the chapter
            // list.
            if (chapterBean != null){
                list.add(chapterBean.mRid);
            }
        }
        return list;
    }
}
