/*
 * Fetches the lyric for a song, caches it locally, and publishes it through LiveData only while
 * that song is still the current media. loadLyric requests the lyric on an io thread and routes
 * both success and failure to onLyricLoaded on the main thread, with errno 0 or 1. onLyricLoaded
 * drops results for any song other than the current one. It then runs responseToLyric on an io
 * thread for the cache work and posts the resulting LyricResult to lyricLiveData on the main
 * thread. A failed request falls back to the lyric last saved in the local cache store for that
 * id.
 */
package cn.zenrevik.kwmusiccar.lyric;

import android.annotation.SuppressLint;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.support.annotation.VisibleForTesting;

import cn.zenrevik.kwmusiccar.account.AccountManager2;
import cn.zenrevik.kwmusiccar.cache.LocalCacheStore;
import cn.zenrevik.kwmusiccar.data.repository.LikeSongRepository;
import cn.zenrevik.kwmusiccar.net.network.bean.BaseMediaBean;
import cn.zenrevik.kwmusiccar.net.network.bean.LyricResponse;
import cn.zenrevik.kwmusiccar.play.PlayListManager2;
import cn.zenrevik.kwmusiccar.utils.Logger2;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class LyricViewModel extends ViewModel {

    /**
     * Value posted to observers. The song id lets them check the lyric against what they display;
     * lyric is null when neither the network nor the cache supplied one.
     */
    public static class LyricResult {
        String songId;
        String lyric;

        public LyricResult(String songId, String lyric, int errno) {
            this.songId = songId;
            this.lyric = lyric;
        }

        public String getSongId() {
            return songId;
        }

        public String getLyric() {
            return lyric;
        }
    }

    /**
     * Written only through setValue inside onLyricLoaded's subscriber, which observeOn has moved
     * to the main thread.
     */
    private MutableLiveData<LyricResult> lyricLiveData = new MutableLiveData<>();

    private LikeSongRepository lyricManager;
    private Disposable loadDisposable;

    public LyricViewModel() {
        lyricManager = LikeSongRepository.getInstance();
    }

    // 是不是当前正在播放的song
    public boolean isCurrentSong(String songid) {
        // A null id never matches, so onLyricLoaded returns before any cache read or write.
        if (songid == null)
            return false;

        BaseMediaBean curbean = PlayListManager2.getInstance().getCurrentMedia();
        // Items whose type is not "song" never match, even if their ids coincide;
        // BaseBookItemBean, for example, reports "book".
        if (curbean == null || !"song".equals(curbean.getItemType())) {
            Logger2.e("LyricManager", " onLyricLoaded but current bean: " + curbean + " is not a song");
            return false;
        }

        if (!songid.equals(curbean.getItemId()) ) {
            // 当前播放的song和歌词请求不匹配，直接丢弃
            return false;
        }

        return true;
    }

    public void loadLyric(final String songId) {
        Logger2.e("LyricManager", "  loadLyric id : " + songId);

        if (loadDisposable != null) {
            loadDisposable.isDisposed();
        }

        // The songId captured here, not anything in the response, identifies the song the result
        // belongs to. Both callbacks run on the main thread, where isCurrentSong reads the play
        // list.
        loadDisposable = lyricManager.requestLyric(songId, AccountManager2.getInstance().getUserId())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<LyricResponse>() {
            @Override
            public void accept(LyricResponse lyricResponse) throws Exception {
                onLyricLoaded(songId, lyricResponse, 0);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Logger2.e("LyricManager", "onerror : " + throwable.getMessage());
                // A failure passes a null response with errno 1, which makes responseToLyric read
                // the cached lyric instead.
                onLyricLoaded(songId, null, 1);
            }
        });

    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    public LyricResult responseToLyric(String songId, LyricResponse lyricResponse, int errno) {
        String lyric = null;
        // Any exception from the cache store is logged and swallowed. If saving fails, the network
        // lyric is still returned; if the query fails, the lyric stays null.
        try {
            if (lyricResponse != null){
                lyric = lyricResponse.getSongLyric();
                // The fresh response is saved under songId, so a later failed request for the same
                // song can still show this lyric.
                LocalCacheStore.getInstance().saveLyric(lyricResponse, songId);
            }
            else {
                LyricResponse dbResponse = LocalCacheStore.getInstance().queryLyric(songId);
                if (dbResponse != null)
                    lyric = dbResponse.getSongLyric();
            }
        } catch (Exception e) {
            // the cache store may throw on db errors
            Logger2.e("LyricManager", "db op expection in responseToLyric: " + e.toString());
        }
        return new LyricResult(songId, lyric, errno);
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    @SuppressLint("CheckResult")
    public void onLyricLoaded(final String songId, final LyricResponse lyricResponse, final int errno) {
        // Only one match check is made, and it comes before the thread hop below.
        boolean isCurSong = isCurrentSong(songId);
        Logger2.e("LyricManager", " onLyricLoaded id: " + songId + ", code: " + errno + ", match: " + isCurSong);

        if (!isCurSong)
            return;


        // Moved to an io thread because responseToLyric reads or writes the local cache store.
        Observable.create(new ObservableOnSubscribe<LyricResult>() {
            @Override
            public void subscribe(ObservableEmitter<LyricResult> emitter) throws Exception {
                if (lyricResponse != null)
                    emitter.onNext(responseToLyric(songId, lyricResponse, errno));
                else
                    emitter.onNext(responseToLyric(songId, null, errno));
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Consumer<LyricResult>() {
                      @Override
                      public void accept(LyricResult lyricResult) throws Exception {
                          // setValue is only legal on the main thread, which observeOn guarantees
                          // here.
                          lyricLiveData.setValue(lyricResult);
                      }
                  },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                Logger2.e("LyricManager", "in onLyricLoaded: " + throwable.toString());
                            }
                        });
    }

    /**
     * Returned as a raw type, so observers receive Object values that they must cast to
     * LyricResult.
     */
    public MutableLiveData getLyricLiveData() {
        return lyricLiveData;
    }
}
