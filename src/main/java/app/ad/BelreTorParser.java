/*
 * Parses an ad-server JSON response into a ResponseResult that holds a DownloadBundle of
 * BelreTorEntity items. parse checks the bytes, builds the root object and copies the top-level
 * fields into the bundle. It then hands the Ad array to parseAdArray, which calls parseAdEntity
 * for each element and keeps only the entries it accepts. The AdType given to the constructor is
 * set on every accepted entity. Result codes separate empty input (3007), JSON or content problems
 * (3005), a non-zero RetCode (4002) and success (0).
 */
package app.ad;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import cn.zenrevik.mod.ad.base.AdType;

import app.ad2.BelreTorEntity;
import app.adrequest.ResponseResult;
import app.download7.DownloadBundle;
import app.parser2.ResponseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BelreTorParser implements ResponseParser<DownloadBundle<BelreTorEntity>> {

    private AdType adType;

    public BelreTorParser(AdType adType) {
        this.adType = adType;
    }

    @Override
    public ResponseResult<DownloadBundle<BelreTorEntity>> parse(byte[] data) {
        ResponseResult<DownloadBundle<BelreTorEntity>> result = new ResponseResult<DownloadBundle<BelreTorEntity>>();
        // Null or empty input returns at once with code 3007 and no data.
        if (data == null || data.length == 0) {
            result.setCode(3007);
            result.setMessage("数据为空");
            return result;
        }
        String json = null;
        JSONObject adRoot = null;
        String error = null;
        try {
            json = new String(data);
            Log.i("BelreTorParser", "json: " + json);
            adRoot = new JSONObject(json);
        } catch (Exception e) {
            // The exception text is kept so the failure result below can carry it as extra.
            error = e.toString();
        }

        if (adRoot == null) {
            result.setCode(3005);
            result.setMessage("解析json错误");
            result.setExtra(error);
            return result;
        }
        // The -100000 default makes a missing RetCode count as non-zero, so such a response takes
        // the no-ad branch instead of going on to success.
        int retCode = adRoot.optInt("RetCode", -100000);
        String id = adRoot.optString("Id");
        int frequencyControlPeriod = adRoot.optInt("FrequencyControlPeriod");
        String clientIp = adRoot.optString("Error");
        // CurrentTime is multiplied by 1000, so 5 becomes 5000; a missing value gives 0.
        long currentTime = adRoot.optLong("CurrentTime") * 1000;

        DownloadBundle<BelreTorEntity> bundle = new DownloadBundle<BelreTorEntity>();
        bundle.setPath(clientIp);
        bundle.setType(frequencyControlPeriod);
        bundle.setTimeMillis(currentTime);
        bundle.setName(id);
        // The bundle is attached before the RetCode and Ad checks, so the 4002 result and the
        // later 3005 results still carry id, frequency period, path and time.
        result.setData(bundle);

        if (retCode != 0) {
            // 返回码非0，不需要广告
            result.setCode(4002);
            result.setMessage("没有广告");
            result.setExtra("id: " + id + " code: " + retCode);
            return result;
        }
        JSONArray array = adRoot.optJSONArray("Ad");

        // A missing or empty Ad array is reported as 3005 with extra "No Ad".
        if (array == null || array.length() == 0) {
            result.setCode(3005);
            result.setMessage("解析json错误");
            result.setExtra("No Ad");
            return result;
        }

        List<BelreTorEntity> adEntities = null;
        try {
            adEntities = parseAdArray(array);
        } catch (Exception e) {
            error = e.toString();
        }

        // parseAdArray returns a non-null list unless it throws, so this branch is reached only
        // through an exception. A list left empty because every entry was rejected still goes on
        // to code 0.
        if (adEntities == null) {
            result.setCode(3005);
            result.setMessage("解析json错误");
            result.setExtra("adEntities is null " + error);
            return result;
        }
        result.setCode(0);
        result.setMessage("success");
        // Items are set only on success; failure results keep the bundle without items.
        bundle.setItems(adEntities);
        return result;
    }

    /**
     * Skips elements that are not JSON objects and runs parseAdEntity on each object. An entity is
     * added only when that call returns true, so the output keeps array order with rejected
     * entries dropped.
     */
    protected List<BelreTorEntity> parseAdArray(@NonNull JSONArray array) {
        List<BelreTorEntity> adEntityList = new ArrayList<BelreTorEntity>();
        if (array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject adRoot = array.optJSONObject(i);
                if (adRoot == null) {
                    continue;
                }
                BelreTorEntity adEntity = new BelreTorEntity();
                if (parseAdEntity(adRoot, adEntity)) {
                    adEntityList.add(adEntity);
                }
            }
        }
        return adEntityList;
    }

    /**
     * Fills adEntity from one Ad object and returns whether it is usable. It needs an InLine
     * object, a first Creatives object and, inside that, a first MediaFiles object. Fields set
     * before a false return stay on the entity, but the caller discards it.
     */
    protected boolean parseAdEntity(JSONObject adRoot, BelreTorEntity adEntity) {
        JSONObject adInLine = adRoot.optJSONObject("InLine");
        JSONObject adCompanionAds = adRoot.optJSONObject("CompanionAds");
        if (adInLine == null) {
            return false;
        }
        adEntity.setAdType(adType);
        adEntity.setAdId(adRoot.optInt("Id"));
        adEntity.setCampaignId(adRoot.optInt("CampaignId"));
        adEntity.setTitle(adInLine.optString("AdTitle"));
        adEntity.setAdvertiser(adInLine.optString("Advertiser"));
        adEntity.setDescription(adInLine.optString("Description"));
        // Effective and Expires are both multiplied by 1000, so 60 becomes 60000; missing values
        // give 0.
        adEntity.setEffective(adInLine.optLong("Effective") * 1000);
        adEntity.setExpires(adInLine.optLong("Expires") * 1000);
        adEntity.setPlayErrorReportUrl(adInLine.optString("Error"));
        adEntity.setLyricUrl(adInLine.optString("Lyric"));
        // The result is "txt" when the lyric URL is empty or ends with lrc, and "lrc" otherwise.
        // So "a.lrc" gives txt and "a.txt" gives lrc.
        adEntity.setLyricType(
                TextUtils.isEmpty(adEntity.getLyricUrl()) || adEntity.getLyricUrl().endsWith
                        ("lrc") ? "txt" : "lrc");

        JSONArray creatives = adInLine.optJSONArray("Creatives");
        if (creatives == null || creatives.length() == 0) {
            return false;
        }

        // Only the first creative and its first media file are read; later entries are ignored.
        JSONObject creativeFirst = creatives.optJSONObject(0);
        if (creativeFirst == null) {
            return false;
        }

        JSONArray mediaFiles = creativeFirst.optJSONArray("MediaFiles");
        if (mediaFiles == null || mediaFiles.length() == 0) {
            return false;
        }

        JSONObject mediaFilesFirst = mediaFiles.optJSONObject(0);
        if (mediaFilesFirst == null) {
            return false;
        }

        adEntity.setAudioUrl(mediaFilesFirst.optString("StaticResource"));
        adEntity.setDuration(creativeFirst.optInt("Duration"));
        // Skipoffset falls back to 5 when the key is absent.
        adEntity.setSkipOffset(creativeFirst.optInt("Skipoffset", 5));
        adEntity.setTrackingEventsUrl(creativeFirst.optString("TrackingEvents"));
        adEntity.setThirdPartyTrackingUrl(creativeFirst.optString("ThirdPartyTracking"));

        // Runs after the InLine checks, so an entry with InLine but no CompanionAds object is kept
        // without companion fields.
        if (adCompanionAds == null) {
            return true;
        }
        adCompanionAds.optString("Required");

        JSONArray companions = adCompanionAds.optJSONArray("Companion");
        // Takes fields from the first companion that is a JSON object and then breaks, skipping
        // any non-object entries before it. Without a Clicks object, the three click URLs stay
        // unset.
        if (companions != null && companions.length() > 0) {
            for (int i = 0; i < companions.length(); i++) {
                JSONObject companion = companions.optJSONObject(i);
                if (companion != null) {
                    adEntity.setImageUrl(companion.optString("StaticResource"));
                    adEntity.setWidth(companion.optInt("Width"));
                    adEntity.setHeight(companion.optInt("Height"));
                    JSONObject clicks = companion.optJSONObject("Clicks");
                    if (clicks != null) {
                        adEntity.setClickTrackingUrl(clicks.optString("ClickTracking"));
                        adEntity.setClickUrl(clicks.optString("ClickThrough"));
                        adEntity.setClickPicUrl(clicks.optString("ClickPicUrl"));
                    }
                    break;
                }
            }
        }
        return true;
    }
}
