/*
 * Passes media player info events, with their what and extra codes, to the video listener, and
 * returns true whether or not a listener is set.
 */
package cn.zenrevik.base.uilib;

import java.io.IOException;

import org.fenlato.IMediaPlayer;

class KwVideoPlayer$6 implements IMediaPlayer.OnInfoListener{

        KwVideoPlayer videoPlayer;

        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) throws IOException {
            if(videoPlayer.listener != null){
                videoPlayer.listener.onInfo(mp,what,extra);
            }
            return true;
        }
    }
