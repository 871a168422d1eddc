/*
 * init obtains the media center API, registers a MusicClient once the API reports ready, and
 * attaches player and playlist listeners. Until onAPIReady stores the token, update() logs and
 * returns, so earlier play or list events are not forwarded. Play-state changes and list additions
 * call update(), which pushes the source type, the queue and a MusicPlaybackInfo whose getters
 * read live player and playlist state. Queue items are identified by their position as a decimal
 * string: getUuid repeats that string for the current item, and onMediaSelected parses it back
 * into an index.
 */
package cn.zenrevik.kwmusiccar.channel.channelmanager;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import cn.zenrevik.kwmusiccar.playlist.PlayListManager2;
import cn.zenrevik.kwmusiccar.playlist.PlayModeManager;
import cn.zenrevik.kwmusiccar.net.network.bean.BaseMediaBean;
import cn.zenrevik.kwmusiccar.play.PlayerController2;
import cn.zenrevik.kwmusiccar.favor.FavorManager;
import cn.zenrevik.kwmusiccar.utils.AppContext;
import cn.zenrevik.kwmusiccar.utils.FavoriteUtils;
import cn.zenrevik.kwmusiccar.utils.Logger2;

import com.jallatec.sdk.mediacenter.MediaCenterAPI;
import com.jallatec.sdk.mediacenter.MediaInfo;
import com.jallatec.sdk.mediacenter.MediaListInfo;
import com.jallatec.sdk.mediacenter.MusicClient;
import com.jallatec.sdk.mediacenter.MusicPlaybackInfo;
import com.jallatec.sdk.openapi.JallaTecApiClient;
import com.tencent.btts.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bridges the player and playlist to the jallatec media center: remote commands go in, and state and
 * queue updates go out.
 */
public class JiliChannelManager extends BaseChannelManager {

    private static final String TAG = "JiliChannelManager";

    /**
     * Set in init and read later by the MusicPlaybackInfo getters for resources, the launch intent
     * and favourite checks.
     */
    private Context mContext;

    /**
     * Null until onAPIReady. Every media center call after registration passes it.
     */
    private Object mToken;

    private MediaCenterAPI mMediaCenterAPI;

    /**
     * Last flag from the play callback. It gates progress pushes and requestPlay, and decides the
     * playback status.
     */
    private boolean isPlaying;

    /**
     * Bound to the Looper of the thread that creates this manager. Posting remote commands to it
     * makes FavorManager and PlayListManager2 run on that thread instead of the thread the SDK
     * calls the client on.
     */
    private final Handler mHandler = new Handler();

    @Override
    public void init() {

        mContext = AppContext.getContext();
        Logger2.d(TAG, "init " + (mContext != null));

        mMediaCenterAPI = MediaCenterAPI.get(mContext);
        // Returning here skips listener registration too, so this manager then sends nothing.
        if (mMediaCenterAPI == null) {
            Logger2.d(TAG, "mMediaCenterAPI is null return ");
            return;
        }

        mMediaCenterAPI.init(mContext, new JallaTecApiClient.Callback() {
            @Override
            public void onAPIReady(boolean apiReady) {
                Logger2.d(TAG, "onAPIReady " + apiReady);
                // The token is assigned inside the ready callback, so it exists only once the API
                // has reported ready.
                mToken = mMediaCenterAPI.registerMusic("cn.zenrevik.kwmusiccar", mMusicClient);

                // 声明支持的收藏类型
                int[] collectTypes = {6};
                mMediaCenterAPI.declareSupportCollectTypes(mToken, collectTypes);
            }
        });

        // Listeners can fire before onAPIReady. update() then returns early because mToken is
        // still null.
        PlayerController2.getInstance().addPlayListener(mOnPlayListener);
        PlayListManager2.getInstance().addListener(mChangedListener);
    }


    private final PlayerController2.PlaybackListener mOnPlayListener = new PlayerController2.PlaybackListener() {
        @Override
        public void onError(int error, String msg) {
            Logger2.d(TAG, "mOnPlayListener onError code: " + error + ", msg: " + msg);
        }

        @Override
        public void play(boolean isPlay) {
            Logger2.d(TAG, "mOnPlayListener play flag: " + isPlay);

            // The flag is stored before update() so that requestPlay and getPlaybackStatus see the
            // new state.
            isPlaying = isPlay;
            update();
        }

        public void onAudioSessionId(int audioSessionId) {

        }

        @Override
        public void onBufferingStart() {

        }

        @Override
        public void onBufferingEnd() {

        }

        @Override
        public void updateProgress(long curPos, long duration) {

            Logger2.d(TAG, "updateProgress current : " + curPos);
            // Progress is pushed only while playing, so a paused position is never sent.
            if (isPlaying) {
                mMediaCenterAPI.updateCurrentProgress(mToken, curPos);
            }
        }
    };

    private final MusicClient mMusicClient = new MusicClient() {
        @Override
        public boolean onPlay() {
            Logger2.d(TAG, "OpenAPI mMusicClient: onPlay");

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    FavorManager.getInstance().play(0L);
                }
            });
            return true;
        }

        @Override
        public boolean onPause() {
            Logger2.d(TAG, "OpenAPI mMusicClient: onPause");

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    FavorManager.getInstance().pause(0L);
                }
            });
            return true;
        }

        @Override
        public boolean onCollect(int collectType, boolean isCollected) {
            Logger2.d(TAG, "OpenAPI mMusicClient: onCollect " + collectType + "  " + isCollected);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // collectType and isCollected are only logged. The same collect(0L) call is
                    // made whatever their values.
                    FavorManager.getInstance().collect(0L);
                }
            });
            return true;
        }

        @Override
        public boolean onNext() {
            Logger2.d(TAG, "OpenAPI mMusicClient: onNext");

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    FavorManager.getInstance().next(0L);
                }
            });
            return true;
        }

        @Override
        public boolean onPrevious() {
            Logger2.d(TAG, "OpenAPI mMusicClient: onPrevious");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    FavorManager.getInstance().previous(0L);
                }
            });
            return true;
        }

        @Override
        public boolean onMediaSelected(int mediaListType, String mediaId) {

            Logger2.d(TAG, "OpenAPI mMusicClient: onMediaSelected " + mediaId);
            try {
                // mediaId is expected to be the index string set in buildMediaList, for example
                // "2" for the third item. A non-numeric id throws NumberFormatException, which is
                // caught and logged, and true is still returned.
                final int index = Integer.parseInt(mediaId);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        PlayListManager2.getInstance().playIndex(index);
                    }
                });

            } catch (Exception e) {
                Logger2.d(TAG, "OpenAPI mMusicClient: onMediaSelected " + e);
            }
            return true;
        }

        @Override
        public boolean onLoopModeChange(int playMode) {
            Logger2.d(TAG, "OpenAPI mMusicClient: onLoopModeChange " + playMode);
            // Unlike the other commands, this call is not posted to mHandler, so it runs on
            // whichever thread the SDK uses.
            FavorManager.getInstance().setLoopMode(0L, playMode);
            return true;
        }


        @Override
        public MusicPlaybackInfo getMusicPlaybackInfo() {
            Logger2.d(TAG, "OpenAPI mMusicClient: getMusicPlaybackInfo");
            // Always returns the same object; its getters compute values at call time.
            return mMusicPlaybackInfo;
        }
    };

    private final PlayListManager2.MediaQueueListener mChangedListener = new PlayListManager2.MediaQueueListener() {
        @Override
        public void onListChanged(List<? extends BaseMediaBean> list) {
            Logger2.d(TAG, "onListChanged");
        }

        @Override
        public void onIndexChanged(String reason, int index) {
            Logger2.d(TAG, "onIndexChanged : " + index);
        }

        @Override
        public void onInfoReloaded() {

        }

        @Override
        public void onListAdded(List<? extends BaseMediaBean> list, int first) {
            update();
        }

        @Override
        public void uploadProgress(BaseMediaBean mediaInfo, long duration) {
        }
    };

    /**
     * Rebuilt on every call from the current playlist. An empty playlist gives an empty list.
     */
    private List<MediaInfo> buildMediaList() {
        List<MediaInfo> mediaInfoList = new ArrayList<>();
        List<BaseMediaBean> mediaInfoList1 = PlayListManager2.getInstance().getMediaList();
        for (int i = 0; i < mediaInfoList1.size(); i++) {
            BaseMediaBean mediaInfo = mediaInfoList1.get(i);
            MediaInfoTransfer mediaInfoTransfer = new MediaInfoTransfer();
            // The position is used as the id. For example, item 0 gets "0", which matches getUuid
            // while that item is current.
            mediaInfoTransfer.setUuid("" + i);
            mediaInfoTransfer.setTitle(mediaInfo.getItemTitle());
            mediaInfoTransfer.setArtist(mediaInfo.getItemAuthor());
            // The image URL is stored as url, so MediaInfoTransfer returns it for both artwork and
            // media path.
            mediaInfoTransfer.setUrl(mediaInfo.getItemImageUrl());
            mediaInfoList.add(mediaInfoTransfer);
        }
        return mediaInfoList;
    }

    /**
     * Holds no state of its own. Each getter queries PlayerController2, PlayListManager2 or
     * FavoriteUtils when the media center calls it.
     */
    private final MusicPlaybackInfo mMusicPlaybackInfo = new MusicPlaybackInfo() {
        public String getAppName() {
            String AppName = mContext.getString(R.string.app_name);
            Logger2.d(TAG, "MusicPlaybackInfo getAppName : " + AppName);
            return AppName;
        }

        @Override
        public PendingIntent getLaunchIntent() {
            Intent i = new Intent();
            i.setClassName("cn.zenrevik.kwmusiccar", "cn.zenrevik.kwmusiccar.MainActivity");
            // Explicitly targets MainActivity by class name. FLAG_UPDATE_CURRENT with request code
            // 0 reuses and updates the same PendingIntent on each call.
            return PendingIntent.getActivity(mContext, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        @Override
        public String getTitle() {
            BaseMediaBean cur = PlayListManager2.getInstance().getCurrentMedia();
            // With no current media, title and artist fall back to an empty string and artwork to
            // Uri.EMPTY.
            if (cur == null) {
                return "";
            }
            Logger2.d(TAG, "MusicPlaybackInfo getTitle " + cur.getItemTitle());
            return cur.getItemTitle();
        }

        @Override
        public String getArtist() {
            BaseMediaBean cur = PlayListManager2.getInstance().getCurrentMedia();
            if (cur == null) {
                return "";
            }
            Logger2.d(TAG, "MusicPlaybackInfo getArtist " + cur.getItemAuthor());
            return cur.getItemAuthor();
        }

        @Override
        public Uri getArtwork() {
            BaseMediaBean cur = PlayListManager2.getInstance().getCurrentMedia();
            if (cur == null) {
                return Uri.EMPTY;
            }
            Logger2.d(TAG, "MusicPlaybackInfo getArtwork " + cur.getItemImageUrl());
            // An item with a null image URL gives an empty Uri.
            if (cur.getItemImageUrl() == null) {
                return Uri.EMPTY;
            }
            return Uri.parse(cur.getItemImageUrl());
        }

        @Override
        public long getDuration() {
            long duration = PlayerController2.getInstance().getDuration();
            Logger2.d(TAG, "MusicPlaybackInfo getDuration : " + duration);
            return duration;
        }

        @Override
        public int getPlaybackStatus() {
            // Status is 1 while playing, 2 when stopped but the player reports paused, and 0
            // otherwise. For example, after a pause the flag is false and isPaused is true, which
            // gives 2.
            int state = 0;
            if (isPlaying) {
                state = 1;
            } else {
                if (PlayerController2.getInstance().isPaused()) {
                    state = 2;
                } else {
                    state = 0;
                }
            }
            Logger2.d(TAG, "MusicPlaybackInfo getPlaybackStatus " + isPlaying + ", " + state);
            return state;
        }

        @Override
        public int getLoopMode() {
            int loopMode = 0;
            // Only songs report a loop mode: a song with single loop on gives 1, and every other
            // case gives 0.
            if (isMusic()) {
                loopMode = PlayModeManager.getInstance().isSingleLoop() ? 1 : 0;
            }
            return loopMode;
        }

        @Override
        public int getPlayingItemPositionInQueue() {
            return PlayListManager2.getInstance().getCurrentIndex();
        }

        @Override
        public int getSourceType() {
            int type = JiliChannelManager.this.getType();
            return type;
        }

        @Override
        public String getUuid() {
            // Uses the same index-as-string scheme as buildMediaList, so the current item can be
            // matched to its queue entry.
            return "" + PlayListManager2.getInstance().getCurrentIndex();
        }

        @Override
        public boolean isSupportCollect() {
            return FavoriteUtils.isSupportCollect(0L, mContext);
        }

        @Override
        public boolean isCollected() {
            return FavoriteUtils.isCollected(0L, mContext);
        }
    };

    private boolean isMusic() {
        BaseMediaBean cur = PlayListManager2.getInstance().getCurrentMedia();
        if (cur == null)
            return false;
        return "song".equals(cur.getItemType());
    }

    /**
     * Maps the current item type to a source type: "book" or "radio" gives 8, "news" gives 9, and
     * null media or any other type gives 6.
     */
    private int getType() {

        BaseMediaBean cur = PlayListManager2.getInstance().getCurrentMedia();
        if (cur == null)
            return 6;

        int result = 6;
        String type = cur.getItemType();
        switch (type) {
            case "book":
            case "radio":
                result = 8;
                break;
            case "news":
                result = 9;
                break;
        }
        Logger2.d(TAG, "MusicPlaybackInfo getSourceType " + type + ", result : " + result);
        return result;
    }

    /**
     * Order of pushes: requestPlay only while playing, then the source type, the queue, and last
     * the playback state.
     */
    private void update() {
        if (mToken == null) {
            Logger2.e(TAG, "OpenAPI not ready because token is null");
            return;
        }

        if (isPlaying) {
            boolean ret = mMediaCenterAPI.requestPlay(mToken);
            Logger2.d(TAG, "OpenAPI onAPIReady:" + mToken + "  " + ret);
        }

        int sourceType = getType();
        mMediaCenterAPI.updateCurrentSourceType(mToken, sourceType);

        // The queue is built lazily inside getMediaList. Its list type and source type are fixed
        // at 0, unlike the source type sent just above.
        MediaListInfo mediaListInfo = new MediaListInfo() {
            @Override
            public List<MediaInfo> getMediaList() {
                return buildMediaList();
            }

            @Override
            public int getMediaListType() {
                return 0;
            }

            @Override
            public int getSourceType() {
                return 0;
            }
        };

        mMediaCenterAPI.updateMediaList(mToken, mediaListInfo);
        mMediaCenterAPI.updateMusicPlaybackState(mToken, mMusicPlaybackInfo);
    }

    /**
     * Plain holder for one queue entry. getAuthor returns the artist, and artwork and media path
     * both come from the same url.
     */
    private class MediaInfoTransfer extends MediaInfo {
        String title;

        String uuid;

        String artist;

        String url;

        @Override
        public String getUuid() {
            return uuid;
        }

        void setUuid(String uuid) {
            this.uuid = uuid;
        }

        @Override
        public String getTitle() {
            return title;
        }

        void setTitle(String title) {
            this.title = title;
        }

        @Override
        public String getArtist() {
            return artist;
        }

        void setArtist(String artist) {
            this.artist = artist;
        }

        void setUrl(String url) {
            this.url = url;
        }

        @Override
        public String getAuthor() {
            return artist;
        }

        @Override
        public Uri getArtwork() {
            // An empty or null url gives null here rather than Uri.EMPTY.
            if (!TextUtils.isEmpty(url)) {
                return Uri.parse(url);
            }
            return null;
        }

        @Override
        public Uri getMediaPath() {
            if (!TextUtils.isEmpty(url)) {
                return Uri.parse(url);
            }
            return null;
        }
    }
}
