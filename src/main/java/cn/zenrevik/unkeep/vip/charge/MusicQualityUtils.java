/*
 * Asks a server asynchronously whether a song has any quality resources and answers yes or no
 * through a listener. checkQuality makes a fresh instance per call, and startCheck sends a GET for
 * the song's rid with this object as the callback target. The music and listener fields carry the
 * request's context from startCheck into IHttpNotifyFinish or IHttpNotifyFailed, and requesting
 * stops one instance from issuing overlapping checks.
 */
package cn.zenrevik.unkeep.vip.charge;

import android.app.ProgressDialog;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.http.IHttpNotify;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.UrlManagerUtils;

public class MusicQualityUtils implements IHttpNotify {

    private ProgressDialog progressDialog = null;
    private Music music;
    private CheckMusicQualityListener listener;

    private HttpSession session = null;
    private boolean requesting = false;

    /**
     * Each call gets its own instance, so the requesting guard never blocks a second checkQuality
     * call.
     */
    public static void checkQuality(Music music, CheckMusicQualityListener listener) {
        MusicQualityUtils musicQualityUtils = new MusicQualityUtils();
        musicQualityUtils.startCheck(music, listener);
    }

    @Override
    public void IHttpNotifyProgress(HttpSession session, int type, int sum, byte[] buffer, int offset) {

    }

    @Override
    public void IHttpNotifyStart(HttpSession session, int type, HttpResult result) {
    }

    @Override
    public void IHttpNotifyFailed(HttpSession session, HttpResult result) {
        LogMgr.warn("MusicQualityUtils", "http async get failed");
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        requesting = false;
        if (listener != null) {
            listener.onNoQuality();
        }
    }

    @Override
    public void IHttpNotifyFinish(HttpSession session, HttpResult result) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        // Cleared before the listener runs, so a callback may start a new check on this instance.
        requesting = false;

        // On an ok response with a null body, or a non-ok result, onNoQuality is called.
        if (result != null && result.isOk()) {
            String content = result.getDataString();
            if (content != null) {
                // Either a positive parse result or a non-empty resource collection counts as
                // found; for example, value 0 with 2 collected resources still calls
                // onQualityFound.
                int value = music.parseResourceStringFromQuku(content);
                int size = 0;
                if (music.getResourceCollection() != null) {
                    size = music.getResourceCollection().size();
                }

                if (value > 0 || size > 0) {
                    if (listener != null) {
                        listener.onQualityFound();
                    }
                } else {
                    if (listener != null) {
                        listener.onNoQuality();
                    }
                }
                return;
            }
        }
        if (listener != null) {
            listener.onNoQuality();
        }
    }

    public void startCheck(Music music, CheckMusicQualityListener listener) {
        if (requesting) {
            return;
        }
        // A null song, or a rid of 0 or below, sends nothing, and no listener callback fires.
        if (music != null && music.rid > 0) {

            this.music = music;
            this.listener = listener;

            String url = UrlManagerUtils.getMusicQualityUrl(music.rid);

            requesting = true;
            session = new HttpSession();
            // Ten seconds, in milliseconds.
            session.setTimeout(10000L);
            session.getAsync(url, this);
        }
    }

    public interface CheckMusicQualityListener {
        public void onNoQuality();

        public void onQualityFound();
    }

}
