/*
 * Background job that loads a lyric float ad: it fetches JSON from url into owner.adData, chooses
 * the media or image url by "type", downloads that file into lyricAdDir and, on success, stores
 * its path as "file_path" and calls owner.loadAd(false). A missing or empty value at any step
 * returns early. url, adId and owner have no constructor and must be assigned before run.
 */
package cn.zenrevik.mod.mobilead.audioad;

import android.text.TextUtils;

import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.util.JsonUtils;
import cn.zenrevik.base.util.KwFileUtils;

class LyricFloatAdUtil$1 implements Runnable {
	String url;
	String adId;
	LyricFloatAdUtil owner;

	@Override
	public void run() {
		String json = HttpSession.getString(this.url);
		if (TextUtils.isEmpty(json))
			return;
		// adData is replaced before any later check, so a failed download still leaves the parsed
		// map on the owner.
		this.owner.adData = JsonUtils.jsonToMap(json);
		if (this.owner.adData == null)
			return;
		this.owner.adData.put("ad_id", this.adId);
		String url = null;
		// Any type other than "media" or "image" stops here.
		if ("media".equals(this.owner.adData.get("type"))) {
			url = (String)this.owner.adData.get("media_url");
		} else if ("image".equals(this.owner.adData.get("type"))) {
			url = (String)this.owner.adData.get("img_url");
		} else {
			return;
		}
		String jumpUrl = (String)this.owner.adData.get("jump_url");
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(jumpUrl)) {
			return;
		}
		String ext = KwFileUtils.getFileExtension(url);
		// With adId "12" and extension "jpg", the path is baseDir + "lyricad12.jpg".
		String path = LyricFloatAdUtil.lyricAdDir + this.adId + "." + ext;
		if (!this.owner.downloadFile(url, path, true)) {
			return;
		}
		this.owner.adData.put("file_path", path);
		// false means loadAd sends only while the app is in the foreground and no request is
		// running.
		this.owner.loadAd(false);
	}
}
