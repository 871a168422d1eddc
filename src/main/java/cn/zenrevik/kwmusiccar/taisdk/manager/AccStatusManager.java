/*
 * Pauses playback when a configured ACC OFF broadcast arrives and resumes it on ACC ON, but only
 * if the player was not already paused at OFF time. Callers supply both action strings through
 * setActions, which also registers the receiver on the application context. The pause state seen
 * at OFF is kept in the singleton and read at the next ON.
 */
package cn.zenrevik.kwmusiccar.taisdk.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import cn.zenrevik.kwmusiccar.play.PlayerController2;
import cn.zenrevik.kwmusiccar.utils.AppContext;
import cn.zenrevik.kwmusiccar.utils.Logger2;

public class AccStatusManager {


    /**
     * Empty until setActions runs; the receiver is registered only when both actions are
     * non-empty.
     */
    private String mOnAction = "";
    private String mOffAction = "";
    /**
     * Player pause state recorded at the last OFF; it starts false, so an ON before any OFF
     * resumes playback.
     */
    private boolean mIsPausing = false;

    private AccStatusManager() {
    }

    public static AccStatusManager getInstance() {
        return AccStatusHolder.INSTANCE;
    }

    /**
     * Holder class creates the instance on first getInstance call, using class initialisation for
     * thread-safe lazy setup.
     */
    private static class AccStatusHolder {
        private static AccStatusManager INSTANCE = new AccStatusManager();
    }

    /**
     * 设置ACC ON/OFF action
     *
     * @param onAction  ON 的action
     * @param offAction OFF 的action
     */
    public void setActions(String onAction, String offAction) {
        this.mOnAction = onAction;
        this.mOffAction = offAction;
        registerReceiver2();
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger2.debug("AccStatusManager", "onReceive action : " + action);
            if (TextUtils.isEmpty(action)) {
                return;
            }

            // Example: user pauses, then ACC OFF records true and does not pause again; the next
            // ACC ON sees true and leaves playback paused.
            if (action.equals(mOnAction)) {
                if (!mIsPausing) {
                    PlayerController2.getInstance().play();
                }
            } else if (action.equals(mOffAction)) {
                mIsPausing = PlayerController2.getInstance().isPausing();
                Logger2.debug("AccStatusManager", "acc off isPausing : " + mIsPausing);
                if (!mIsPausing) {
                    PlayerController2.getInstance().pause();
                }
            }

        }
    };

    private void registerReceiver2() {
        if (!TextUtils.isEmpty(mOnAction) && !TextUtils.isEmpty(mOffAction)) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(mOnAction);
            filter.addAction(mOffAction);

            // Makes sure the application context exists before it is used for registration.
            AppContext.ensureInitialized();
            AppContext.getContext().registerReceiver(mReceiver, filter, null, null);
        } else {
            Logger2.error("AccStatusManager", "on or off action is empty!!!");
        }

    }
}
