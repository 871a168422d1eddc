/*
 * Fetches one ad's JSON on a network thread and fills the shared SongAdInfo. It then starts the
 * audio download through the download proxy, whose delegate posts an update when it succeeds, and
 * downloads the large and small images in turn on this thread. configure and setRid must run
 * before call; cancelRequest clears active so later steps are skipped.
 */
package cn.zenrevik.mod.mobilead.audioad;

import android.text.TextUtils;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.JsonUtils;
import cn.zenrevik.base.util.KwFileUtils;
import cn.zenrevik.base.util.UrlManagerUtils;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.MainService;

import java.util.Map;

public class AudioAdRequestRunner extends MessageManager.Runner {
    SongAdInfo adInfo;
    /**
     * call checks this before each step, so cancelling does not interrupt a step that is already
     * running.
     */
    private boolean active = true;
    private int downloadId = -1;
    private int quality;
    private String rid;

    private String readBody(HttpResult httpResult) {
        // A non-OK result, a missing content type or body, or an out-of-memory while building the
        // string gives null; the bytes are decoded with the platform default charset.
        if (httpResult == null || !httpResult.isOk() || httpResult.getContentType() == null) {
            return null;
        }
        byte[] content = httpResult.data;
        if (content == null) {
            return null;
        }
        try {
            return new String(content);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    private void startDownload(String url, String target) {
        // The id is kept so cancelDownload can remove the task; -1 means no download was started.
        this.downloadId = MainService.getDownloadProxy().addTask(DownloadProxy.DownGroup.AD, url, target, new AudioAdRequestRunner$1(this), null);
    }

    /**
     * Saves the image on this thread; a failed fetch or write records and posts nothing. Large
     * image paths go into the banner text field and small ones into the picture URL field, which
     * call checks to skip existing files.
     */
    private void downloadFile(String url, String target, boolean isLarge) {
        HttpSession session = new HttpSession(10000);
        byte[] bytes = session.getBytes(url);
        if (bytes == null || !KwFileUtils.writeBytesToFile(new java.io.File(target), bytes)) {
            return;
        }
        if (isLarge) {
            this.adInfo.setBannerText(target);
        } else {
            this.adInfo.setPicUrl(target);
        }
        postUpdate();
    }

    private void fillAdInfo(Map map, String rid) {
        // Later code depends on this pairing. big_img_url in ImagePath and small_img_url in AdType
        // are the image download URLs; count_id_bimg in Remark and count_id_simg in AdUrl are
        // showAd's statistics ids. Shown is reset so the refreshed ad can play.
        this.adInfo.setAdId(rid);
        this.adInfo.setShown(false);
        this.adInfo.setRadioId((String) map.get("audio_url"));
        this.adInfo.setImagePath((String) map.get("big_img_url"));
        this.adInfo.setSubtitle((String) map.get("big_jump_type"));
        this.adInfo.setClickUrl((String) map.get("big_jump_url"));
        this.adInfo.setExtra((String) map.get("big_jump_title"));
        this.adInfo.setAdType((String) map.get("small_img_url"));
        this.adInfo.setJumpUrl((String) map.get("small_jump_type"));
        this.adInfo.setTitle((String) map.get("small_jump_url"));
        this.adInfo.setStatisticsId((String) map.get("small_jump_title"));
        this.adInfo.setRemark((String) map.get("count_id_bimg"));
        this.adInfo.setAdUrl((String) map.get("count_id_simg"));
    }

    private Map parseJson(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        return JsonUtils.jsonToMap(data);
    }

    final void postUpdate() {
        MessageManager.getInstance().asyncRun(new AudioAdRequestRunner$2(this));
    }

    private void cancelDownload() {
        if (this.downloadId > 0) {
            MainService.getDownloadProxy().removeTask(this.downloadId, true);
        }
    }

    public void cancelRequest() {
        this.active = false;
        cancelDownload();
    }

    public void configure(SongAdInfo info, int quality) {
        this.adInfo = info;
        this.quality = quality;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    @Override
    public void call() {
        String url = UrlManagerUtils.getAudioAdInfo(this.rid, this.quality);
        LogMgr.debug("AudioAdRequestRunner", "URL:" + url);
        HttpSession session = new HttpSession(10000);
        String data = readBody(session.fetch(url));
        LogMgr.debug("AudioAdRequestRunner", "data:" + data);
        if (!TextUtils.isEmpty(data)) {
            Map map = parseJson(data);
            if (map != null && this.active) {
                if ("true".equals(map.get("success"))) {
                    fillAdInfo(map, this.rid);
                    // The audio target is adDir plus the id and the URL's extension; for example,
                    // id 77 with extension mp3 gives adDir + "77.mp3".
                    if (!KwFileUtils.isExist(this.adInfo.getSongName()) && this.active) {
                        String url2 = (String) map.get("audio_url");
                        String extension = KwFileUtils.getFileExtension(url2);
                        startDownload(url2, AudioAdUtils.adDir + this.rid + "." + extension);
                    }
                    if (!KwFileUtils.isExist(this.adInfo.getBannerText()) && this.active) {
                        String url3 = this.adInfo.getImagePath();
                        downloadFile(url3, AudioAdUtils.largeImageDir + this.rid + "." + KwFileUtils.getFileExtension(url3), true);
                    }
                    if (!KwFileUtils.isExist(this.adInfo.getPicUrl()) && this.active) {
                        String url4 = this.adInfo.getAdType();
                        downloadFile(url4, AudioAdUtils.smallImageDir + this.rid + "." + KwFileUtils.getFileExtension(url4), false);
                    }
                    return;
                }
                // A failed reply still reaches the manager; with the entry marked shown, requestAd
                // and checkAdValid both pass it over from then on.
                this.adInfo.setShown(true);
                postUpdate();
            }
        }
    }
}
