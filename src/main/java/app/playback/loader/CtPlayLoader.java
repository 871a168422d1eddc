/*
 * Relays playback and chapter-loading callbacks to one static Listener, and drops each event when
 * no listener is set. register() installs the error relay on PlayLoaderRepo.INSTANCE and posts the
 * chapter callback on the MessageBus under MSG_T. unregister() clears the error relay and posts
 * the same callback again as sticky. When the chapter callback reports onPrepared, it asks
 * PlayLoaderRepo for more chapters through preloadAudioChapterIfNeed(true).
 */
package app.playback.loader;

import app.log.LogManager;
import app.message.MessageBus;
import app.message.MessageType;
import app.player.listener.PlayListenerAdapter;

import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.service.PlayDelegate.ErrorCode;

import daldaro.ChapterPlayCallback;

import service.ServiceLocator;

import java.util.List;

public final class CtPlayLoader {
    /**
     * Only instance; the constructor is private, so the chapter callback reaches this object
     * through INSTANCE.
     */
    public static final CtPlayLoader INSTANCE = new CtPlayLoader();

    /**
     * Shared by both relays and read only through getListener(); while it is null, every relayed
     * event is silently dropped.
     */
    private static Listener listener;
    /**
     * Forwards repository error codes unchanged to the current listener.
     */
    private static final PlayLoaderRepo.ErrorListener errorListener = new PlayLoaderRepo.ErrorListener() {
        @Override
        public void onError(ErrorCode code) {
            Listener l = getListener();
            if (l != null) {
                l.onError(code);
            }
        }
    };
    private static final ChapterPlayCallback chapterListener = new PlayListenerAdapter() {
        @Override
        public void onPrepared() {
            // Preparing playback triggers a request for more chapters, passed as fromResume true.
            CtPlayLoader.INSTANCE.preloadAudioChapterIfNeed(true);
        }

        @Override
        public void onError(ErrorCode errorCode, long l, long l1) {
            Listener l2 = getListener();
            if (l2 != null) {
                l2.onProgress(errorCode, l, l1);
            }
        }

        @Override
        public void onPlayCompleted() {
            Listener l = getListener();
            if (l != null) {
                l.onPlayStarted();
            }
        }

        @Override
        public void onStart() {
            Listener l = getListener();
            if (l != null) {
                l.onPause();
            }
        }

        @Override
        public void onStop() {
            Listener l = getListener();
            if (l != null) {
                l.onReady();
            }
        }

        @Override
        public void onChaptersLoaded(boolean isReplace, List<ChapterBean> result, int interval) {
            LogManager.debug("CtPlayLoader", "onCtPlayRequestMoreComplete: result: " + result
                    + ", code: " + interval + ", isEnd: " + isReplace);
            // The listener receives the chapter list held by ServiceLocator's config, not the
            // result argument, which is only logged.
            List<ChapterBean> list = ServiceLocator.getConfig().getChapterList();
            Listener l = getListener();
            if (l != null) {
                l.onChaptersLoaded(isReplace, 4, list);
            }
        }

        @Override
        public void onBufferingChanged(boolean z) {
            Listener l = getListener();
            if (l != null) {
                l.onBuffering(z);
            }
        }
    };

    private CtPlayLoader() {}

    public interface Listener {
        void onError(ErrorCode code);

        void onReady();

        void onChaptersLoaded(boolean isEnd, int interval, List<ChapterBean> list);

        void onPlayStarted();

        void onProgress(ErrorCode code, long current, long duration);

        void onBuffering(boolean isLoading);

        void onPause();
    }

    public static final Listener getListener() {
        return listener;
    }

    public final void register() {
        PlayLoaderRepo.INSTANCE.setErrorListener(errorListener);
        MessageBus.getInstance().post(MessageType.MSG_T, chapterListener);
    }

    /**
     * fromResume goes straight to PlayLoaderRepo.requestMore after being logged.
     */
    public final void preloadAudioChapterIfNeed(boolean fromResume) {
        LogManager.debug("CtPlayLoader", "preloadAudioChapterIfNeed: " + fromResume);
        PlayLoaderRepo.INSTANCE.requestMore(fromResume);
    }

    public final void unregister() {
        // Passing null detaches the error relay, so repository errors no longer reach the
        // listener.
        PlayLoaderRepo.INSTANCE.setErrorListener(null);
        MessageBus.getInstance().postSticky(MessageType.MSG_T, chapterListener);
    }
}
