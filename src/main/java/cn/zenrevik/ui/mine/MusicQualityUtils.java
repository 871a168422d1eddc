/*
 * Looks up the available audio-quality resources for one song and, when any come back, opens the
 * download-quality dialog for that song. fetchMusicQuality builds an encrypted query, keeps the
 * song in curMusic and starts an asynchronous GET with this object as the callback.
 * IHttpNotifyStart then shows a progress dialog, which either IHttpNotifyFinish or
 * IHttpNotifyFailed dismisses. The isSend flag is set before the request and cleared in both end
 * callbacks, so a second fetch while one is pending is dropped.
 */
package cn.zenrevik.ui.mine;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.crypt.Base64Coder;
import cn.zenrevik.base.crypt.KuwoDES;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.http.IHttpNotify;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.kwmusiccar.MainActivity;
import cn.zenrevik.ui.fragment.dialog.BaseProgressDialog;
import cn.zenrevik.ui.fragment.dialog.DialogFragmentUtils;

public class MusicQualityUtils implements IHttpNotify {
    /**
     * Timeout handed to each new HttpSession before its request is sent.
     */
    private static final int TIME_OUT = 10000;
    private Music curMusic;
    private static final String TAG = "MusicQualityUtils";
    private HttpSession httpSession = null;
    private BaseProgressDialog progress = null;
    /**
     * True from the moment a request is sent until a finish or failure callback arrives;
     * fetchMusicQuality returns at once while it is set.
     */
    private boolean isSend = false;


    @Override
    public void IHttpNotifyFailed(HttpSession session, HttpResult result) {
        LogMgr.w(TAG, "http async get failed");
        if (progress != null) {
            progress.dismiss();
        }
        isSend = false;
        ToastUtil.show("\u83b7\u53d6\u97f3\u8d28\u8d44\u6e90\u5931\u8d25");

    }

    @Override
    public void IHttpNotifyFinish(HttpSession session, HttpResult result) {
        if (progress != null) {
            progress.dismiss();
        }
        isSend = false;

        // Success needs a non-null result marked ok that has text data. The song parses that text
        // and returns how many bitrate entries it found, and only a positive count opens the
        // quality dialog; every other path shows the same failure toast.
        if (result != null && result.isOk() && result.dataToString() != null) {

            String returnStr = result.dataToString();
            int bitrateSize = curMusic.parseResourceStringFromQuku(returnStr);
            if (bitrateSize > 0) {
                DialogFragmentUtils.showDownloadQualityDialog(curMusic);

            } else {
                ToastUtil.show("\u83b7\u53d6\u97f3\u8d28\u8d44\u6e90\u5931\u8d25");
            }
        } else {
            ToastUtil.show("\u83b7\u53d6\u97f3\u8d28\u8d44\u6e90\u5931\u8d25");
        }

    }

    @Override
    public void IHttpNotifyProgress(HttpSession session, int total, int current, byte[] data,
            int isGzip) {

    }

    @Override
    public void IHttpNotifyStart(HttpSession session, int statusCode, HttpResult result) {
        // The progress dialog is kept in a field so that either end callback can dismiss it.
        progress = DialogFragmentUtils.showProgressDialog(MainActivity.getInstance(), "\u8bf7\u7a0d\u540e");

    }

    public void fetchMusicQuality(Music curMusic) {

        if (isSend)
            return;
        // A song that is null or has a rid of 0 or less cannot be looked up, so a toast is shown
        // and no request is made.
        if (curMusic != null && curMusic.rid > 0) {
            this.curMusic = curMusic;
            // Builds the plain query first; for example, rid 123 gives type=audio_res&rid=123.
            StringBuffer sb = new StringBuffer();
            sb.append("type=");
            sb.append("audio_res");
            sb.append("&rid=");
            sb.append(curMusic.rid);

            // the query is DES-encrypted and Base64-encoded into the q parameter
            byte[] temp = sb.toString().getBytes();
            byte[] encryptedResult = KuwoDES.encrypt(temp, temp.length, KuwoDES.SECRET_KEY,
                    KuwoDES.SECRET_KEY_LENGTH);
            String requestMusicQualityStr = "http://music-api.example/mobi.s?f=kuwo&q="
                    + new String(Base64Coder.encode(encryptedResult, encryptedResult.length));
            // The flag is set before asyncGet so that a repeat call arriving during the request
            // returns early.
            isSend = true;
            httpSession = new HttpSession();
            httpSession.setTimeout(TIME_OUT);
            httpSession.asyncGet(requestMusicQualityStr, MusicQualityUtils.this);
        } else {
            ToastUtil.show("\u8be5\u6b4c\u66f2\u4e0d\u80fd\u4e0b\u8f7d");
        }
    }
}
