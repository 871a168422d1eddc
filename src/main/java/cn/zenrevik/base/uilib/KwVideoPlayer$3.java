/*
 * Passes each buffering update value from the media player to the video listener, when one is set.
 */
package cn.zenrevik.base.uilib;

import org.fenlato.IMediaPlayer;

class KwVideoPlayer$3 implements IMediaPlayer.OnBufferingUpdateListener {

        KwVideoPlayer videoPlayer;

        @Override
        public void onBufferingUpdate(IMediaPlayer mp, int i) {
            if(videoPlayer.listener != null){
                videoPlayer.listener.onBufferingUpdate(i);
            }


        }
    }
