/*
 * Surface callback for the video player: when the surface changes, it gives the holder to the
 * player's media player if one exists, and videoPlayer must be set beforehand.
 */
package cn.zenrevik.base.uilib;

import android.view.SurfaceHolder;

 class KwVideoPlayer$1 implements SurfaceHolder.Callback {
        KwVideoPlayer videoPlayer;

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            if(videoPlayer.mediaPlayer != null){
                videoPlayer.mediaPlayer.setDisplay(holder);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
        }
    }
