/*
 * Plays a chapter through a remote player service and reports failures to chapter-play listeners.
 * play turns a book and chapter into PlayContent and hands it to the parent class, and it
 * remembers both so the failure callbacks can report their ids. When a remote call fails,
 * handleRemoteError rebinds the service at most once per second. getRemoteInterface then wraps the
 * service's current play interface in a single reused controller.
 */
package cn.zenrevik.changtingkit.core.play;

import android.os.DeadObjectException;
import android.os.RemoteException;

import cn.zenrevik.application.App;
import cn.zenrevik.base.util.BookPlayContentFactory;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.PlayContent;
import cn.zenrevik.service.BaseServiceConnection;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.AbsPlayProxy;
import cn.zenrevik.service.remote.AIDLPlayContentInterface;

import app.player6.RemotePlayerController;

import daldaro.ChapterPlayErrorCallback;
import daldaro.ChapterPlayCallback;

import app.bus.ThreadMessageHandler;
import app.player2.RemoteServiceManager;
import app.log.LogManager;
import app.message.MessageBus;
import app.message.MessageType;

public final class PlayProxy extends AbsPlayProxy {
    /**
     * Starts at 0, so the first remote error always triggers a bind, because the current time is
     * far larger than 1000.
     */
    private long lastConnectTime = 0;
    private RemotePlayerController remoteProxy;
    /**
     * book and chapter are read when a failure callback runs, not when it is created, so a later
     * play call changes the ids that are reported.
     */
    private BookBean book;
    private ChapterBean chapter;

    public PlayProxy(ThreadMessageHandler h) {
        super(h);
    }

    @Override
    public void setDelegate2(PlayDelegate playDelegate) {
        super.setDelegate2(playDelegate);
        // Any exception from the remote service, for example while it is unbound, is swallowed,
        // and the delegate set by the parent call stays in place.
        try {
            LogManager.info("PlayProxy", "TsPlayProxy setDelegate playDelegate:"+playDelegate);
            RemoteServiceManager.getInstance().getPlayContent().setDelegate(delegateImpl);
        } catch (Exception e) {

        }
    }

    public static enum Status {
        INIT,
        PLAYING,
        BUFFERING,
        PAUSE,
        STOP
    }

    public static enum ErrorCode {
        SUCCESS,
        TOOFAST,
    }

    /**
     * The content is built from book and chapter, and continuePos is copied onto it before the
     * parent call; a false result from the parent maps to TOOFAST.
     */
    public ErrorCode play(BookBean book, ChapterBean chapter, int continuePos) {
        this.book = book;
        this.chapter = chapter;
        PlayContent content = BookPlayContentFactory.createBookPlayContent(book, chapter);
        content.continuePos = continuePos;
        boolean ok = super.play(content);
        return ok ? ErrorCode.SUCCESS : ErrorCode.TOOFAST;
    }

    @Override
    protected void handleRemoteError(Throwable tr, BaseServiceConnection.ConnectCallback callback) {
        if (tr == null) {
            LogManager.warn("PlayProxy", "no exception, try to connect remote service");
        } else if (tr instanceof DeadObjectException) {
            LogManager.warn("PlayProxy", "remote object dead, try to connect remote service");
        } else if (tr instanceof RemoteException) {
            LogManager.warn("PlayProxy", "remote exception： " + tr.getMessage());
        } else {
            LogManager.warn("PlayProxy", "other exception： " + tr.getMessage());
        }
        // For example, with the last bind at 5000 ms an error at 5800 ms gives a gap of 800 and
        // only logs, while one at 6001 ms gives 1001 and binds again.
        long now = System.currentTimeMillis();
        // reconnect at most once per second
        if (now - lastConnectTime > 1000) {
            LogManager.info("PlayProxy", "do connect remote service");
            lastConnectTime = now;
            RemoteServiceManager.getInstance().bindService(App.getApplication(), callback);

            LogManager.info("PlayProxy", "do connect remote service finish");
        } else {
            LogManager.info("PlayProxy", "last connect time: " + lastConnectTime + " now: " + now);
        }
    }

    @Override
    protected RemotePlayerController getRemoteInterface() {
        // Returns null while the service has no play interface, which leaves the caller to handle
        // the missing remote.
        AIDLPlayContentInterface itf = RemoteServiceManager.getInstance().getPlayContent();
        if (itf == null) {
            LogManager.warn("PlayProxy", "remote interface is null, try to connect remote service");
            return null;
        }
        // One controller is created lazily and then reused; each call points it again at the
        // current interface and this proxy's player id.
        if (remoteProxy == null) {
            remoteProxy = new RemotePlayerController();
        }
        remoteProxy.setPlayer(itf, getPlayerId());
        return remoteProxy;
    }

    @Override
    protected int getPlayerId() {
        return 4;
    }

    /**
     * Dispatches PLAYER_ERROR to every CHAPTER_PLAY callback, using the book id and chapter rid,
     * or 0 for whichever is null.
     */
    @Override
    protected void onPlayFailed() {
        MessageBus.getInstance().subscribe(MessageType.CHAPTER_PLAY, new MessageBus.TypedCallback<ChapterPlayCallback>() {
            @Override
            public void call() {
                ChapterPlayCallback callback = ob;

                callback.onError(cn.zenrevik.service.PlayDelegate.ErrorCode.PLAYER_ERROR, book == null ? 0 : book.mBookId, chapter == null ? 0 : chapter.mRid);
                // Callbacks that also implement ChapterPlayErrorCallback receive the detailed form
                // as well, with the same code and ids.
                if (ob instanceof ChapterPlayErrorCallback) {
                    ((ChapterPlayErrorCallback) ob).onErrorDetailed(cn.zenrevik.service.PlayDelegate.ErrorCode.PLAYER_ERROR,false, book == null ? 0 : book.mBookId, chapter == null ? 0 : chapter.mRid);
                }
            }
        });
    }

    /**
     * Same dispatch as onPlayFailed, but with PLAYER_NOT_CONNECTED, for failures where no remote
     * interface was available.
     */
    @Override
    protected void onPlayFailedNoRemote() {
        MessageBus.getInstance().subscribe(MessageType.CHAPTER_PLAY, new MessageBus.TypedCallback<ChapterPlayCallback>() {
            @Override
            public void call() {
                ChapterPlayCallback callback = ob;

                callback.onError(cn.zenrevik.service.PlayDelegate.ErrorCode.PLAYER_NOT_CONNECTED, book == null ? 0 : book.mBookId, chapter == null ? 0 : chapter.mRid);
                if (ob instanceof ChapterPlayErrorCallback) {
                    ((ChapterPlayErrorCallback) ob).onErrorDetailed(cn.zenrevik.service.PlayDelegate.ErrorCode.PLAYER_NOT_CONNECTED,false, book == null ? 0 : book.mBookId, chapter == null ? 0 : chapter.mRid);
                }
            }
        });
    }
}
