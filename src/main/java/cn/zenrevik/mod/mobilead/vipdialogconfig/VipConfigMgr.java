/*
 * Keeps the VIP pay dialogs, download tips, buttons and header texts parsed from one JSON config,
 * loaded first from cache and then from the network. init reads the cached text stored under URL
 * in the "MOBILEAD_CACHE" group and parses it; fetchNetConfig fetches fresh text on a network
 * thread and parses it the same way, so fields can be written on that thread while getters read
 * them elsewhere. parseConfig reassigns fields in order and caches the raw text only when both pay
 * boxes parsed. Of the parsed values, only the pay strategy, the doPay and rePay dialogs and the
 * download tips are returned by getters here.
 */
package cn.zenrevik.mod.mobilead.vipdialogconfig;

import android.text.TextUtils;

import cn.zenrevik.base.cache.CacheMgr;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.KwThreadPool;
import cn.zenrevik.base.util.KwThreadPool.JobType;

import org.json.JSONObject;

public class VipConfigMgr implements IVipConfig {

	/**
	 * Here this serves as the cache key: parseConfig stores the raw text under it and init reads
	 * it back.
	 */
	private static final String URL = "http://vip1.music.example/vip/v2/sysinfo?op=getRePayAndDoPayBox&platform=android&isShowNewPayConfig=1&";

	private VipDialogInfo rePayBox;
	private VipDialogInfo doPayBox;
	private AlbumSaleInfo albumSaleInfo;
	private MusicShopInfo musicShopInfo;
	private VipTipsInfo vipUserDownTips;
	private VipDialogInfo rePaySongBox;
	private VipDialogInfo exportSongBox;
	/**
	 * Taken from data.personPop.times; optInt gives 0 when "times" is absent.
	 */
	private int personPopTimes = 0;
	/**
	 * Starts true and changes only when a parsed config contains "isUseNewPayStrategy".
	 */
	private boolean useNewPayStrategy=true;
	
	private VipTipsInfo paySongDownNewNewTips;
	private VipTipsInfo paySongDownNewOldTips;
	private VipTipsInfo paySongDownOldNewTips;
	private VipTipsInfo paySongDownOldOldTips;
	private VipTipsInfo paySongDownNovipNewTips;
	private VipTipsInfo paySongDownNovipOldTips;
	private VipTipsInfo batchPayDownTips;
	private VipTipsInfo vipBatchUserDownTips;
	private VipTipsInfo songExpirationTips;
	private VipTipsInfo paySongWillExpireTips;
	private VipTipsInfo paySongCacheTips;
	private VipTipsInfo myPageTips;
	private VipTipsInfo songExporationDetailTips;
	private VipTipsInfo hasLoginNoVipTips;
	private VipTipsInfo noLoginTips;
	private VipButtonInfo songDownButton;
	private VipButtonInfo vipDownButton;
	private VipUserStatusInfo freeVipHeadInfo;
	private VipUserStatusInfo noVipHeadInfo;
	private VipUserStatusInfo noLoginHeadInfo;
	private VipUserStatusInfo vipExpireHeadInfo;
	/**
	 * Built from keys read directly on the data object rather than from a nested object.
	 */
	private VipDownTipsInfo downTipsInfo;
	
	/**
	 * Reads eight string keys straight from the data object; optString turns a missing key into an
	 * empty string, so an absent key does not by itself lead to null.
	 */
	private VipDownTipsInfo parseDownTipsInfo(JSONObject json){
		VipDownTipsInfo info = new VipDownTipsInfo();
		try {
			info.setTitle(json.optString("downloadSongBeforeScoreFinish")); 
			info.setSubtitle(json.optString("downloadSomeSongBeforeScoreFinishNoPass"));
			info.setMessage(json.optString("downloadSomeSongBeforeScoreFinishPass"));
			info.setButtonText(json.optString("finish300"));
			info.setCancelText(json.optString("finish500"));
			info.setTipsLink(json.optString("downloadSongHasDecreaseScore"));
			info.setImageUrl(json.optString("downloadSomeSongHasDecreaseScore"));
			info.setIconUrl(json.optString("addButtonFinish300"));
			return info;
		} catch (Exception e) {
			return null;
		}
	}
	
	@Override
	public void fetchNetConfig() {
		LogMgr.info("KwWelcomeActivity", " getNetData ");
        KwThreadPool.runThread(JobType.NET, new VipConfigMgr$1(this));
	}
	
	/**
	 * Expects {"meta":{"code":...},"data":{...}}. Nested values are read with optString and parsed
	 * again, so either an object or a string holding JSON works. Fields are assigned in order, so
	 * an exception partway leaves earlier fields with new values and later ones with old values.
	 */
	final void parseConfig(String content) {
		// Empty content, e.g. from init with nothing cached, keeps every current value.
		if (TextUtils.isEmpty(content))
			return;
		try {
			JSONObject jo = new JSONObject(content);
			String resCode = jo.optString("meta");
			// A missing "meta" gives "", which makes this constructor throw; the catch below then
			// leaves all fields untouched.
			JSONObject meta = new JSONObject(resCode);
			// optString turns a numeric 200 into "200", so both a number and a string code pass.
			if (!"200".equals(meta.optString("code")))
				return;

			String data = jo.optString("data");
			if (TextUtils.isEmpty(data))
				return;
			JSONObject jsonData = new JSONObject(data);
			String rePayBox = jsonData.optString("rePayBox");
			String doPayBox = jsonData.optString("doPayBox");
			String exportSongBox=jsonData.optString("exportSongBox");
			String rePaySongBox=jsonData.optString("rePaySongBox");
			// parseDialogBox returns null for a missing box, so a config without one clears any
			// box parsed earlier.
			this.rePayBox = parseDialogBox(rePayBox);
			this.doPayBox = parseDialogBox(doPayBox);
			this.exportSongBox = parseDialogBox(exportSongBox);
			this.rePaySongBox=parseDialogBox(rePaySongBox);
			String albumSaleText = jsonData.optString("albumSaleText");
			String loadFailPic = jsonData.optString("loadFailPic");
			
			// Rebuilt on every parse that gets this far, holding empty strings when the keys are
			// absent.
			albumSaleInfo=new AlbumSaleInfo();
			albumSaleInfo.setAlbumSaleText(albumSaleText);
			albumSaleInfo.setLoadFailPic(loadFailPic);
			
			
			// The raw text, not the parsed objects, is cached, so init parses it again. A response
			// lacking either pay box never replaces the cache, and the cache is written even if a
			// later step below throws.
			if (this.doPayBox != null && this.rePayBox != null) {
				CacheMgr.getInstance().putString("MOBILEAD_CACHE", 86400, 1, URL, content);
			}
			
			// Without the key the previous value stays; 1 gives true, 0 or 2 give false, and a
			// non-numeric value reads as 0, giving false.
			if (jsonData.has("isUseNewPayStrategy")) {
				useNewPayStrategy = jsonData.optInt("isUseNewPayStrategy") == 1;
			}
			String musicShop=jsonData.optString("musicShop");
			// Null when "musicShop" is absent or not valid JSON.
			this.musicShopInfo=parseMusicShop(musicShop);
			
			String personPop=jsonData.optString("personPop");
			// A missing personPop gives "", which throws here; the tips, buttons, header texts and
			// downTipsInfo below then keep their old values.
			JSONObject jsonPersonPop=new JSONObject(personPop);
			this.personPopTimes=jsonPersonPop.optInt("times");
			
			
			String paySongDownNewNewTips = jsonData.optString("paySongDownNewNewTips");
			String paySongDownNewOldTips = jsonData.optString("paySongDownNewOldTips");
			String paySongDownOldNewTips = jsonData.optString("paySongDownOldNewTips");
			String paySongDownOldOldTips = jsonData.optString("paySongDownOldOldTips");
			String paySongDownNovipNewTips = jsonData.optString("paySongDownNovipNewTips");
			String paySongDownNovipOldTips = jsonData.optString("paySongDownNovipOldTips");
			// Each tip variant is null when its key is absent or holds invalid JSON.
			this.paySongDownNewNewTips = parseTips(paySongDownNewNewTips);
			this.paySongDownNewOldTips = parseTips(paySongDownNewOldTips);
			this.paySongDownOldNewTips = parseTips(paySongDownOldNewTips);
			this.paySongDownOldOldTips = parseTips(paySongDownOldOldTips);
			this.paySongDownNovipNewTips = parseTips(paySongDownNovipNewTips);
			this.paySongDownNovipOldTips = parseTips(paySongDownNovipOldTips);			
			
			String vipUserDownTips = jsonData.optString("vipUserDownTips");
			this.vipUserDownTips = parseTips(vipUserDownTips);
			
			String batchPayDownTips = jsonData.optString("batchPayDownTips");
			this.batchPayDownTips = parseTips(batchPayDownTips);
			
			String vipBatchUserDownTips = jsonData.optString("vipBatchUserDownTips");
			this.vipBatchUserDownTips = parseTips(vipBatchUserDownTips);
			
			String songExpirationTips = jsonData.optString("songExpirationTips");
			this.songExpirationTips = parseTips(songExpirationTips);
			
			String paySongWillExpireTips = jsonData.optString("paySongWillExpireTips");
			this.paySongWillExpireTips = parseTips(paySongWillExpireTips);
			
			String paySongCacheTips = jsonData.optString("paySongCacheTips");
			this.paySongCacheTips = parseTips(paySongCacheTips);
			
			String myPageTips = jsonData.optString("myPageTips");
			this.myPageTips = parseTips(myPageTips);
			
			String songExporationDetailTips = jsonData.optString("songExporationDetailTips");
			this.songExporationDetailTips = parseTips(songExporationDetailTips);
			
			String noLoginTips = jsonData.optString("noLoginTips");
			this.noLoginTips = parseTips(noLoginTips);
			
			String hasLoginNoVipTips = jsonData.optString("hasLoginNoVipTips");
			this.hasLoginNoVipTips = parseTips(hasLoginNoVipTips);
			
			String vipDownButton = jsonData.optString("vipDownButton");
			// parseButton returns null for an absent key, clearing any earlier button.
			this.vipDownButton =parseButton(vipDownButton);
			
			String songDownButton = jsonData.optString("songDownButton");
			this.songDownButton =parseButton(songDownButton);
			
			String noLoginHeadVo = jsonData.optString("noLoginHeadShow");			
			// The "...HeadShow" keys are stored into the matching ...HeadInfo fields.
			this.noLoginHeadInfo = parseUserStatus(noLoginHeadVo);

			String noVipHeadVo = jsonData.optString("noVipHeadShow");
			this.noVipHeadInfo = parseUserStatus(noVipHeadVo);

			String vipExpireHeadVo = jsonData.optString("vipExpireHeadShow");
			this.vipExpireHeadInfo = parseUserStatus(vipExpireHeadVo);

			String freeVipHeadVo = jsonData.optString("freeVipHeadShow");
			this.freeVipHeadInfo = parseUserStatus(freeVipHeadVo);
			
			// Last step, so any exception above leaves downTipsInfo unchanged.
			this.downTipsInfo = parseDownTipsInfo(jsonData);
			
		} catch (Exception e) {
			// Swallowing the exception keeps a bad config from stopping init or the fetch job.
			e.printStackTrace();
		}
	}
	
	/**
	 * Null for empty text or invalid JSON; missing keys become empty strings. The key names are
	 * read exactly as written.
	 */
	private MusicShopInfo parseMusicShop(String musicShop){
		if(TextUtils.isEmpty(musicShop)){
			return null;
		}
		MusicShopInfo musicShopInfo =new MusicShopInfo();
		try {
			JSONObject json=new JSONObject(musicShop);
			musicShopInfo.setJumpTitle(json.optString("rithtTopTitleJumpUrlTitle"));
			musicShopInfo.setTitle(json.optString("rithtTopTitle"));
			musicShopInfo.setJumpUrl(json.optString("rithtTopTitleJumpUrl"));
		} catch (Exception e) {
			return null;
		}
		return musicShopInfo;
	}
	/**
	 * Null for empty text or invalid JSON; otherwise copies "text" and "url", with absent keys as
	 * empty strings.
	 */
	private VipButtonInfo parseButton(String button) {
		if(TextUtils.isEmpty(button)){
			return null;
		}
		VipButtonInfo buttonInfo=new VipButtonInfo();
		try {
			JSONObject json=new JSONObject(button);
			buttonInfo.setText(json.optString("text"));
			buttonInfo.setUrl(json.optString("url"));
		} catch (Exception e) {
			return null;
		}
		return buttonInfo;
	}

	/**
	 * Used for all four dialog boxes despite the parameter name. There is no empty check: "" makes
	 * the JSONObject constructor throw, the trace is printed and null is returned. A box without
	 * "isShowBox" parses but ends up hidden.
	 */
	private VipDialogInfo parseDialogBox(String rePayBox) {
		try {
			JSONObject rePayBoxJson = new JSONObject(rePayBox);
			
			String picUrl = rePayBoxJson.optString("picUrl");
			String buttonText = rePayBoxJson.optString("buttonVIPText");
			String buttonSongText = rePayBoxJson.optString("buttonSongText");
			String buttonUrl = rePayBoxJson.optString("buttonUrl");
			String isShowBox = rePayBoxJson.optString("isShowBox");
			
			VipDialogInfo dialogBox = new VipDialogInfo();
			
			dialogBox.setPicUrl(picUrl);
			dialogBox.setButtonSongText(buttonSongText);
			dialogBox.setButtonVipText(buttonText);
			dialogBox.setButtonUrl(buttonUrl);
			dialogBox.setBoxShown(isShowBox);
			
			dialogBox.setShowSongName(rePayBoxJson.optString("isShowSongName"));
			dialogBox.setBoxText(rePayBoxJson.optString("boxText"));
			dialogBox.setBottomText(rePayBoxJson.optString("bottomText"));
			dialogBox.setBottomUrl(rePayBoxJson.optString("bottomUrl"));
			
			dialogBox.setBoxTitle(rePayBoxJson.optString("boxTitle"));
			dialogBox.setButtonText2(rePayBoxJson.optString("buttonText2"));
			dialogBox.setButtonUrl2(rePayBoxJson.optString("buttonUrl2"));
			return dialogBox;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Null for empty text or invalid JSON. Keys are copied as follows: buttonUrl to title, text1
	 * to cancelText, text2 to link, buttonText to imageUrl, iconText to content, textUrl to
	 * confirmText and isShow to enabled.
	 */
	private VipTipsInfo parseTips(String tipsStr) {
		if(TextUtils.isEmpty(tipsStr)){
			return null;
		}
		VipTipsInfo vipTipsInfo=new VipTipsInfo();
		try {
			JSONObject jsonTips = new JSONObject(tipsStr);
			vipTipsInfo.setTitle(jsonTips.optString("buttonUrl"));
			vipTipsInfo.setCancelText(jsonTips.optString("text1"));
			vipTipsInfo.setLink(jsonTips.optString("text2"));
			vipTipsInfo.setImageUrl(jsonTips.optString("buttonText"));
			vipTipsInfo.setContent(jsonTips.optString("iconText"));
			vipTipsInfo.setConfirmText(jsonTips.optString("textUrl"));
		    vipTipsInfo.setEnabled(jsonTips.optString("isShow"));
		} catch (Exception e) {
			return null;
		}
		return vipTipsInfo;
	}
	
	/**
	 * Null for empty text or invalid JSON; copies "text" into vipStatus and "url" into vipLevel.
	 */
	private VipUserStatusInfo parseUserStatus(String status) {
		if (TextUtils.isEmpty(status)) {
			return null;
		}
		VipUserStatusInfo info = new VipUserStatusInfo();
		try {
			JSONObject data = new JSONObject(status);
			info.setVipStatus(data.optString("text"));
			info.setVipLevel(data.optString("url"));
		} catch (Exception e) {
			return null;
		}
		return info;
	}


	/**
	 * Returns the cached text for key, or null when it is absent, too large or runs out of memory
	 * while decoding; 102401 bytes is deleted, exactly 102400 is kept. Decoding uses the platform
	 * default charset.
	 */
	private String loadCachedConfig(String key) {
		byte[] b = CacheMgr.getInstance().getBytes("MOBILEAD_CACHE", key);
		// oversized cache entries are discarded
		if (b != null && b.length > 102400) {
			CacheMgr.getInstance().removeItem("MOBILEAD_CACHE", key);
			b = null;
		}
		if (b == null) {
			return null;
		}
		try {
			return new String(b);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	@Override
	public void init() {
		String content = loadCachedConfig(URL);
		parseConfig(content);
	}

	@Override
	public void release() {
	}

	@Override
	public boolean usesNewPayStrategy() {
		return useNewPayStrategy;
	}
	
	@Override
	public VipDialogInfo getDoPayDialog() {
		return doPayBox;
	}
	@Override
	public VipDialogInfo getRePayDialog() {
		return rePayBox;
	}
	@Override
	public VipDownTipsInfo getDownTipsInfo() {
		return downTipsInfo;
	}

	

	

}
