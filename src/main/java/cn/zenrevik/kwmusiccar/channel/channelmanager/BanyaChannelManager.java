/*
 * Channel manager whose init registers a playback listener on PlayerController2. The listener only
 * logs errors and play-state changes, and ignores buffering, progress and audio-session events.
 */
package cn.zenrevik.kwmusiccar.channel.channelmanager;

import cn.zenrevik.kwmusiccar.play.PlayerController2;
import cn.zenrevik.kwmusiccar.utils.Logger2;

public class BanyaChannelManager extends BaseChannelManager {

    private static final String TAG = "KaiyueChannelManager";

    @Override
    public void init() {
        PlayerController2.getInstance().addPlayListener(mOnPlayListener);
    }

    /**
     * The listener is kept in a final field, so each init registers this same instance.
     */
    private final PlayerController2.PlaybackListener mOnPlayListener = new PlayerController2.PlaybackListener() {
        @Override
        public void onError(int error, String msg) {
            Logger2.d(TAG, "mOnPlayListener onError code: " + error + ", msg: " + msg);
        }

        @Override
        public void play(boolean isPlay) {
            Logger2.d(TAG, "mOnPlayListener play flag: " + isPlay);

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
        }
    };
}
