/*
 * Passes the media player's playback completion on to the video listener, when one is set.
 */
package cn.zenrevik.base.uilib;

import org.fenlato.IMediaPlayer;

class KwVideoPlayer$4 implements IMediaPlayer.OnCompletionListener {

        KwVideoPlayer videoPlayer;

        @Override
        public void onCompletion(IMediaPlayer mp) {
            if(videoPlayer.listener != null){
                videoPlayer.listener.onCompletion();
            }
        }
    }
