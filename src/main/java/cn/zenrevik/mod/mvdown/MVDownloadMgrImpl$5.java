/*
 * Reports the progress of a queued MV download request as a broadcast to the given callback
 * action. It rebuilds the Music from JSON and skips the download when parsing fails or no MV
 * quality is set. Otherwise it calls downloadMv and maps its result code to a broadcast state.
 */
package cn.zenrevik.mod.mvdown;

import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.core.messagemgr.MessageManager;

class MVDownloadMgrImpl$5 extends MessageManager.Runner
{
    long id;
    String callbackAction;
    int action;
    String musicJson;
    MVDownloadMgrImpl mgr;

    @Override
    public void call()
    {
        LogMgr.debug("MVDownloadMgrImpl", "id:"+id+",Action:"+action+",callbackAction:"+callbackAction+",\n\n"+musicJson);
        Music music = Music.fromJson(musicJson);
        if(music == null){
            // Music is null here, so the broadcast carries the caller-supplied id instead of
            // music.rid.
            mgr.sendDownloadBroadcast(callbackAction,id,MVDownloadMgrImpl.STATE_FAILED,"MV下载信息丢失");
            return;
        }
        String format=music.mvQuality;
        if(TextUtils.isEmpty(format)) {
            mgr.sendDownloadBroadcast(callbackAction,music.rid,MVDownloadMgrImpl.STATE_UNSUPPORTED,"画质不支持");
            return;
        }
        int flag = mgr.downloadMv(music, format,100,callbackAction);
        // Codes from downloadMv: 0 means newly queued and -1 means already queued, so both are
        // reported as downloading. -2 means the file is already present at an equal or better
        // quality. Anything else, such as -3 for a null music, is reported as failed.
        if (flag == 0) {
            mgr.sendDownloadBroadcast(callbackAction,music.rid,MVDownloadMgrImpl.STATE_DOWNLOADING,"");
        } else if (flag == -2) {
            mgr.sendDownloadBroadcast(callbackAction,music.rid,MVDownloadMgrImpl.STATE_FINISHED,"");
        } else if (flag == -1) {
            mgr.sendDownloadBroadcast(callbackAction,music.rid,MVDownloadMgrImpl.STATE_DOWNLOADING,"");
        } else {
            mgr.sendDownloadBroadcast(callbackAction,music.rid,MVDownloadMgrImpl.STATE_FAILED,"");
        }
    }
}
