/*
 * Channel manager whose init registers a playback listener that calls
 * AudioSourceNotifier.notifyPlaying with the fixed arguments 10 and 10 each time playback starts.
 * Errors and play-state changes are logged, and other events are ignored.
 */
package cn.zenrevik.kwmusiccar.channel.channelmanager;

import vendor.car.audio.AudioSourceNotifier;

import cn.zenrevik.kwmusiccar.play.PlayerController2;
import cn.zenrevik.kwmusiccar.utils.Logger2;

public class KaiyueChannelManager extends BaseChannelManager {

    private static final String TAG = "KaiyueChannelManager";

    @Override
    public void init() {
        PlayerController2.getInstance().addPlayListener(mOnPlayListener);
    }

    private final PlayerController2.PlaybackListener mOnPlayListener = new PlayerController2.PlaybackListener() {
        @Override
        public void onError(int error, String msg) {
            Logger2.d(TAG, "mOnPlayListener onError code: " + error + ", msg: " + msg);
        }

        @Override
        public void play(boolean isPlay) {
            Logger2.d(TAG, "mOnPlayListener play flag: " + isPlay);

            // Only a start is reported; a stop (isPlay false) sends no notification.
            if (isPlay) {
                AudioSourceNotifier.notifyPlaying(10, 10);
            }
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
