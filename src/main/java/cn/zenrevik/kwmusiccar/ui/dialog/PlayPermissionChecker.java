/*
 * Decides whether the user may play by combining two UserInfoHelper results, and asks the main
 * activity to show a VIP prompt when play is refused.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

import android.content.Context;

import cn.zenrevik.kwmusiccar.ui.MainActivity;
import app.log.LogManager;
import app.userinfo.UserInfoHelper;

public final class PlayPermissionChecker {


    public final boolean canUserPlay(Context context, boolean isUserLocalDownLoadMusic, int dialogTitleId, boolean bool, String source) {
        LogManager.info("play_checker","isUserCanPlay from : "+source);
        boolean hasVipPermission = UserInfoHelper.refreshVipInfo();
        boolean canUserNotVipSongPermission = UserInfoHelper.clearUserData();
        // Play is allowed when refreshVipInfo returns true, or when the music is not a local
        // download and clearUserData returns true; a local download therefore needs the first
        // result.
        boolean canPlay = hasVipPermission || (!isUserLocalDownLoadMusic && canUserNotVipSongPermission);
        if (canPlay) {
            return true;
        } else {
            MainActivity mainActivity = MainActivity.getMainActivity();
            if(mainActivity != null){
                // With no main activity the prompt is skipped, but false is still returned.
                mainActivity.showVipPrompt(source,false);
            }
            return false;
        }
    }

    /**
     * Calls canUserPlay with the local-download flag fixed to false, so either helper result alone
     * allows play.
     */
    public final boolean checkPlayPermission(Context context, boolean isLocalDownloadMusic, String desc) {
        return canUserPlay(context, false, 2131755150, false, desc);
    }

}
