/*
 * Frame layout that hosts a SurfaceView for video and sizes it to fit the screen at the video's
 * aspect ratio. The KwVideoPlayer$ callback classes read listener and mediaPlayer directly. The
 * surface callback attaches the display, the prepared callback calls adjustSurfaceSize, and the
 * others forward events to listener.
 */
package cn.zenrevik.base.uilib;

import android.content.res.Configuration;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import cn.zenrevik.base.util.DeviceUtils;

import org.fenlato.IMediaPlayer;

public class KwVideoPlayer extends FrameLayout {

    public interface VideoListener {
        /**
         * 缓存
         * @param pos
         */
         void onBufferingUpdate(int pos);

        /**
         * 播放完成
         */
         void onCompletion();

        /**
         * 准备好了，可以开始播放了
         */
         void onPrepared();

        void onError(IMediaPlayer mp, int what, int extra);

         void onInfo(IMediaPlayer mp, int what, int extra);
    }

    /**
     * Package-visible so that the callback classes can reach them; listener may be null, and each
     * callback checks it before use.
     */
    VideoListener listener;
    IMediaPlayer mediaPlayer;

    private SurfaceView surfaceView;

    protected KwVideoPlayer(){
        super(null);
    }

    /**
     * Fills one screen dimension and derives the other from the video ratio. On a 1080x1920
     * portrait screen, a 1920x1080 video has ratio 1.78, which is at least 1080/1920 = 0.5625, so
     * the surface becomes 1080 wide and 1080/1.78 ≈ 607 high.
     */
    final void adjustSurfaceSize(int videoWidth, int videoHeight){

        int surfaceWidth ;
        int surfaceHeight ;
        Log.e("kuwolog", "video before" + videoWidth + videoHeight);
        //视频宽高比
        float videoRatio = ((float) videoWidth/(float) videoHeight);

        if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            //如果视频宽高比>= 屏幕宽高比，视频宽高比不变，surface宽等于屏幕宽
            if( videoRatio >= DeviceUtils.screenShortSide / (float)DeviceUtils.screenLongSide){
                surfaceWidth = (int)DeviceUtils.screenShortSide;
                surfaceHeight = (int) (surfaceWidth/videoRatio);
            }else {
                surfaceHeight = (int) DeviceUtils.screenLongSide;
                surfaceWidth = (int) (surfaceHeight * videoRatio);
            }
        }else {
            // In landscape the screen ratio is long over short, 1920/1080 ≈ 1.78; a 4:3 video
            // (1.33) is narrower, so the height fills 1080 and the width becomes 1440.
            if( videoRatio >= DeviceUtils.screenLongSide / (float)DeviceUtils.screenShortSide){
                surfaceWidth = (int)DeviceUtils.screenLongSide;
                surfaceHeight = (int) (surfaceWidth/videoRatio);
            }else {
                surfaceHeight = (int) DeviceUtils.screenShortSide;
                surfaceWidth = (int) (surfaceHeight * videoRatio);
            }
        }

        Log.e("kuwolog", "surface" + surfaceWidth + surfaceHeight);
        surfaceView.setLayoutParams(new LayoutParams(surfaceWidth,surfaceHeight, Gravity.CENTER));
    }
}
