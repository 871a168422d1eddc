/*
 * Queries per-chapter charge rights for a book's chapters and writes them onto each Music as a
 * ChapterBean. run posts the start callback, builds the query from the user id, session and
 * TsChargeData, and posts it up to three times. A non-empty body goes to parseChargeResponse, and
 * success or failure is posted to the listener through MessageManager.asyncRun. The running flag
 * gates run through isStopped and is checked again when each result callback is delivered.
 */
package cn.zenrevik.mod.vipnew;

import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.vipnew.TsChargeData;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.util.Constants;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.UrlManagerUtils;
import cn.zenrevik.core.messagemgr.MessageManager;

import com.zenrevik.tskit.open.bean.BookBean;
import com.zenrevik.tskit.open.bean.ChapterBean;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class TsChargeTask implements Runnable{

	public final static String chargeUrl = UrlManagerUtils.KwHost_chapterpay;

	/**
	 * Set to true in the constructor; isStopped returns its negation.
	 */
	private final AtomicBoolean running;

	TsChargeTaskListener listener;

	TsChargeData chargeData;
	private String loginSid;
	private String userId;

	public TsChargeTask(String userId,String sid,TsChargeData chargeData,TsChargeTaskListener listener) {
		this.userId = userId;
		loginSid = sid;
		this.chargeData = chargeData;
		this.listener = listener;
		running = new AtomicBoolean();
		running.set(true);
	}


	/**
	 * 构建章节收费查询参数
	 */
	private String buildQueryParams(String id, String sid,TsChargeData chargeData){
		// Returns null when there is no charge bean, which makes run skip the request and report
		// failure.
		if (chargeData == null || chargeData.chargeBean == null) {
			return null;
		}
		StringBuilder stringBuilder = new StringBuilder();

		// Either branch leaves "uid=" followed by the id: "42" gives uid=42, and an empty id gives
		// uid= alone.
		if (!TextUtils.isEmpty(id)) {
			stringBuilder.append("uid=");
		} else {
			id = "uid=";
		}
		stringBuilder.append(id);

		if (!TextUtils.isEmpty(sid)) {
			stringBuilder.append("&loginSid=");
			stringBuilder.append(sid);
		} else {
			stringBuilder.append("&loginSid=");
		}

		stringBuilder.append("&ver=");
		stringBuilder.append(DeviceUtils.VERSION_CODE);
		stringBuilder.append("&source=");
		stringBuilder.append(DeviceUtils.INSTALL_SOURCE);
		stringBuilder.append("&user=");
		stringBuilder.append(DeviceUtils.getDeviceId());
		stringBuilder.append("&android_id=");
		stringBuilder.append(DeviceUtils.getAndroidId());
		stringBuilder.append("&op=query&action=");

		stringBuilder.append(chargeData.getTitle());
		// The book-id entrance sends albumids with the book id. Every other entrance sends ids as
		// comma-joined chapter rids, and the ids parameter is left out entirely when the list is
		// empty.
		if (chargeData.chargeBean.getTsChargeEntrance() == MusicChargeUtils.TsChargeEntrance.QUERY_DOWNLOAD_BY_BOOKID) {
			stringBuilder.append("&albumids=");
			BookBean chargeBook = this.chargeData.chargeBean.chargeBook;
			if (chargeBook != null) {
				stringBuilder.append(chargeBook.mBookId);
			}
		}else {

			List<Music> chargeChapterList = this.chargeData.chargeBean.chargeChapterList;
			if (chargeChapterList!=null && chargeChapterList.size()>0) {
				stringBuilder.append("&ids=");
				int size =chargeChapterList.size();
				for (int i = 0; i < size; i++) {
					stringBuilder.append(chargeChapterList.get(i).rid);
					if (i!=size-1) {
						stringBuilder.append(",");
					}
				}
			}
		}
		return stringBuilder.toString();
	}
	private void applyChapterFlags(ChapterBean chapter, JSONObject songData) {
		// optString returns an empty string for a missing key, so a missing key makes isDisabled
		// true and the other flags false; mVersion falls back to 0.
		chapter.isDisabled  = !"0".equals(songData.optString("zenratro"));
		chapter.isPlayable  = "1".equals(songData.optString("playable"));
		chapter.isAvailable = "1".equals(songData.optString("downable"));
		chapter.isVip       = "1".equals(songData.optString("playright"));
		chapter.isDownloaded= "1".equals(songData.optString("downright"));
		chapter.mVersion    = songData.optInt("policytype");
	}
	/**
	 * 解析收费查询结果，把各章节的收费信息写入对应的Music
	 */
	private boolean parseChargeResponse(String result,TsChargeData chargeData){
		try {
			JSONObject root = new JSONObject(result);
			String data = "";
			// A positive timestamp is scaled by 1000 into the shared Constants.VIP_TIMESTAMP
			// before the result is checked, so it is stored even when the result is not ok.
			long timestamp = root.optLong("timestamp");
			if (timestamp>0) {
				Constants.VIP_TIMESTAMP = timestamp*1000;
			}
			data = root.optString("result");
			if ("ok".equalsIgnoreCase(data)) {

				// songs is an object keyed by the chapter rid as a string, each value holding an
				// info object. Chapters with rid 0 or below, or with no entry, are skipped without
				// failing the parse.
				JSONObject songs = root.optJSONObject("songs");
				if (songs == null) {
					return false;
				}
				List<Music> chargeChapterList = chargeData.chargeBean.chargeChapterList;
				if (chargeChapterList == null || chargeChapterList.size() == 0) {
					return false;
				}
				for (Music music : chargeChapterList) {
					long id = music.rid;
					if (id<=0) {
						continue;
					}
					JSONObject jsonObject = songs.optJSONObject(String.valueOf(id));
					if (jsonObject == null) {
						continue;
					}
					jsonObject = jsonObject.optJSONObject("info");
					if (jsonObject == null) {
						continue;
					}

					ChapterBean chapterBean = new ChapterBean();
					chapterBean.mBookId = music.bookId;
					chapterBean.mRid = id;
					chapterBean.mBookName = music.album;
					chapterBean.mName = music.name;
					// A non-numeric track throws. That exception and any JSONException are caught
					// below, end the loop, and the method still returns true.
					chapterBean.mIndex = Integer.parseInt(music.track);
					applyChapterFlags(chapterBean, jsonObject);

					music.setChapterBean(chapterBean);


				}
			}else
			{
				return false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch(Exception e) {
		}
		return true;
	}

	public final boolean isStopped() {
		return !running.get();
	}

	@Override
	public void run() {
		if (isStopped()) return;
		MessageManager.getInstance().asyncRun(new MessageManager.Runner(){

			@Override
			public void call() {
				listener.onMusicChargeStart(chargeData,TsChargeTask.this);
			}
		});


		String chargeResult = null;
		for (int i = 0; i < 3; i++) {
			String params = buildQueryParams(userId, loginSid, chargeData);
			if (TextUtils.isEmpty(params)) break;
			// The parameters are rebuilt on each attempt, and the timestamp query is appended
			// directly to chargeUrl with no separator added here.
			HttpResult result = new HttpSession(10000L).post(chargeUrl+"clienttimestamp="+System.currentTimeMillis(),params.getBytes());
			// The loop ends on the first OK result or once the task is stopped; otherwise a failed
			// attempt retries, up to three attempts in all.
			if (result != null && result.isOk()){
				chargeResult = result.dataToString();
				break;
			}else {
				if (isStopped()) break;
			}
		}


		isStopped();

		// An empty body is treated the same as no result.
		if (TextUtils.isEmpty(chargeResult)) {
			MessageManager.getInstance().asyncRun(new MessageManager.Runner(){
				@Override
				public void call() {
					// Checked at delivery time, so a task stopped after the request does not
					// notify; the start callback has no such check.
					if (isStopped()) return;
					listener.onMusicChargeFail(chargeData);
				}
			});

		}else {
			if (parseChargeResponse(chargeResult,chargeData)) {
				MessageManager.getInstance().asyncRun(new MessageManager.Runner(){
					@Override
					public void call() {
						if (isStopped()) return;
						listener.onMusicChargeSuccess(chargeData);
					}
				});

			}else {
				MessageManager.getInstance().asyncRun(new MessageManager.Runner(){
					@Override
					public void call() {
						if (isStopped()) return;
						listener.onMusicChargeFail(chargeData);
					}
				});

			}
		}


	}



}
