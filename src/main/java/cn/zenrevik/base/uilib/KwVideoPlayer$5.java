/*
 * Passes media player errors, with their what and extra codes, to the video listener, and returns
 * true whether or not a listener is set.
 */
package cn.zenrevik.base.uilib;

import java.io.IOException;

import org.fenlato.IMediaPlayer;

class KwVideoPlayer$5 implements IMediaPlayer.OnErrorListener {

        KwVideoPlayer videoPlayer;

        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) throws IOException {
            if(videoPlayer.listener != null){
                videoPlayer.listener.onError(mp,what,extra);
            }
            return true;
        }
    }
