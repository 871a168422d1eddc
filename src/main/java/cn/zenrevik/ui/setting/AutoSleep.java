/*
 * Runs a sleep timer on an Android Handler that ticks once per second and pauses playback through
 * ModMgr when the count runs out. One shared instance holds the countdown, and start cancels any
 * pending tick before queuing a new one.
 */
package cn.zenrevik.ui.setting;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.core.modulemgr.ModMgr;

/**
 * 计时停止
 */
public class AutoSleep {

    private static final int MSG_ID = 100;
    private static AutoSleep _instance = new AutoSleep();

    private Handler handler = null;

    private int remainSeconds = 0;
    private int setTime = 0;

    public static AutoSleep getInstance() {
        return _instance;
    }

    /**
     * The setting is held in seconds (minute * 60). stop leaves it unchanged.
     */
    public int getSetTime(){
        return setTime;
    }

    public int remainMinute(){
        return remainSeconds;
    }

    @SuppressLint("HandlerLeak")
    public void start(int minute) {
        // Cancels the old countdown first, so calling start twice does not leave two ticks queued.
        stop();
        remainSeconds = minute * 60;
        setTime = remainSeconds;

        if (handler == null) {
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == MSG_ID) {
                        remainSeconds--;
                        // For start(1) the count is 60, and the 60th tick brings it to 0 and
                        // pauses playback. start(0) pauses after one second, because the first
                        // tick takes the count to -1.
                        if (remainSeconds > 0) {
                            handler.sendEmptyMessageDelayed(MSG_ID, 1000);
                            LogMgr.d("AutoSleep", String.valueOf(remainSeconds));
                        } else {
                            ModMgr.getPlayControl().pause();
                        }
                    }
                }
            };
        }
        handler.sendEmptyMessageDelayed(MSG_ID, 1000);
    }

    public void stop() {
        if (handler != null) {
            handler.removeMessages(MSG_ID);
        }
        remainSeconds = 0;
    }

}
