/*
 * When the media is prepared, tells the listener and then sizes the surface from the mediaPlayer
 * field's video dimensions rather than from the callback argument.
 */
package cn.zenrevik.base.uilib;

import org.fenlato.IMediaPlayer;

class KwVideoPlayer$2 implements IMediaPlayer.OnPreparedListener {

        KwVideoPlayer videoPlayer;
        IMediaPlayer mediaPlayer;

        @Override
        public void onPrepared(IMediaPlayer mp) {
            if(videoPlayer.listener != null){
                videoPlayer.listener.onPrepared();
            }
            videoPlayer.adjustSurfaceSize(mediaPlayer.getVideoWidth(),mediaPlayer.getVideoHeight());
        }
    }
