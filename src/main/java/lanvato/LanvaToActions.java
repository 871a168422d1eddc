/*
 * Implements each externally requested player command as a static method that reads the shared
 * player, account, quality and audio-effect services and returns a LanvaToResult. Most methods use
 * the named helpers of LanvaToResult. The karaoke calls build results by hand instead: "-1" on a
 * parse or runtime failure, the setter's int return as the code, and small numeric codes in
 * openKaraoke and isOpenKaraoke. Gated features check in a fixed order (login, then membership,
 * then player and track type), so the first failing gate decides the reply. Request values come in
 * through getMapValue as text.
 */
package lanvato;

import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.mod.audioeffect.ralderix.bean.KwRaldeRixItem;
import cn.zenrevik.mod.karaoke.KaraokeManger;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.unkeep.base.bean.PlayFrom;
import cn.zenrevik.unkeep.mod.playcontrol.karaoke.KaraokeSettingSrc;
import cn.zenrevik.unkeep.mod.playcontrol.karaoke.RestPlaySrc;

import app.adapter.QualityItem;

import app.caraudio.SoundEffectMgrImp;

import page.PageOperations;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.playback3.MusicListUtils;
import app.playback3.PlayMusicUtils;
import app.playback3.PlayController;
import cn.zenrevik.service.PlayProxy;
import karaoke.KaraokeUtils;

import app.player5.ServiceHub;

import app.log.LogManager;

import app.userinfo.UserInfoHelper;

import vip.consume.ConsumptionQuery;

import music.MusicDownloader;
import music.MusicListUtil;

import app.config2.PreferenceStore;

public class LanvaToActions {
    /**
     * Turns karaoke off through the play controller first. Only when playback is currently PLAYING
     * is the stream restarted at the current position; a paused player is left alone. The reply is
     * always code "0".
     */
    public static LanvaToResult closeKaraoke() {
        PlayController.getInstance().openKaraoke(false, "lanvaTo");
        if (ServiceHub.getNetworkInfo().getStatus() == PlayProxy.Status.PLAYING)
            ServiceHub.getNetworkInfo().resetPlay(ServiceHub.getNetworkInfo().getCurrentPos(), RestPlaySrc.AUTO_SDK);
        return new LanvaToResult("0", "");
    }

    /**
     * Replies "0" when the galaxy effect was on and has just been closed, or "11" when it was
     * already off. A new SoundEffectMgrImp is created for each call.
     */
    public static LanvaToResult closeSoundEffect() {
        SoundEffectMgrImp effectMgr = new SoundEffectMgrImp();
        if (effectMgr.isGalaxyEnabled()) {
            effectMgr.closeGalaxyEffect(true);
            return LanvaToResult.success();
        }
        return LanvaToResult.alreadyInState();
    }

    /**
     * Starts a download of the current track and replies "10008" at once, so this result says
     * nothing about completion. A missing track or too little storage both give code "33" with a
     * message.
     */
    public static LanvaToResult downloadCurrentMusic() {
        Music current = ServiceHub.getNetworkInfo().getCurrentMusic();
        if (current == null) {
            return LanvaToResult.otherError("当前没有播放的音乐");
        }
        if (FileUtils.hasEnoughSpace()) {
            MusicDownloader.getInstance().download(current);
            return LanvaToResult.asyncPending();
        }
        return LanvaToResult.otherError("剩余存储空间不足");
    }

    /**
     * Returns the first quality option of the current track whose title contains qualityName, so a
     * short name can match a longer title and list order decides between several matches. Returns
     * null when the list is empty or nothing matches.
     */
    private static QualityItem findQualityByName(String qualityName) {
        List<QualityItem> qualityItems = PlayMusicUtils.getQualityOptions(ServiceHub.getNetworkInfo().getCurrentMusic());
        if (qualityItems.isEmpty()) {
            LogManager.info("LanvaToExecutor", "findQualityByName is empty");
            return null;
        }
        LogManager.info("LanvaToExecutor", "findQualityByName quality list : qualityItems.size() " + qualityItems.size());
        // Titles are joined with trailing commas only for the log line. Null items and null titles
        // are skipped here and in the match loop below.
        StringBuilder sb = new StringBuilder();
        for (QualityItem item : qualityItems) {
            if (item != null && item.title != null) {
                sb.append(item.title);
                sb.append(",");
            }
        }
        LogManager.info("LanvaToExecutor", "findQualityByName quality list : " + sb.toString());
        for (QualityItem item : qualityItems) {
            if (item != null && item.title != null && item.title.contains(qualityName)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Writes each non-null effect as an object with "name" and "id" into a JSON array and always
     * replies code "0". A null or empty list yields "[]", and if a put throws, the items added so
     * far are still returned.
     */
    public static LanvaToResult getAllSoundEffect(Map<?, ?> params) {
        SoundEffectMgrImp effectMgr = new SoundEffectMgrImp();
        List<KwRaldeRixItem> items = effectMgr.getRaldeRixItems();
        JSONArray array = new JSONArray();
        if (items != null && !items.isEmpty()) {
            try {
                for (KwRaldeRixItem item: items) {
                    if (item != null) {
                        JSONObject j = new JSONObject();
                        j.put("name", item.name);
                        j.put("id", item.id);
                        array.put(j);
                    }
                }
            } catch (Exception e) {
                LogManager.errorWithThrowable("LanvaToExecutor", "getAllSoundEffect error : ", e);
            }
        }
        return LanvaToResult.ofData(array.toString());
    }

    public static LanvaToResult getCurPageSongCount() {
        // The value from getPageIndex is reported as the count only when it is positive; zero or a
        // negative value replies "33".
        int pageSize = PageOperations.getPageIndex();

        if (pageSize > 0) {
            return LanvaToResult.ofData(String.valueOf(pageSize));
        } else {
            return LanvaToResult.otherError("没有获取到歌曲数");
        }
    }

    /**
     * Applies the same gates as openSoundEffect in the same order, then returns the name of the
     * active galaxy effect as data, or "33" when none is set.
     */
    public static LanvaToResult getCurrentSoundEffect(Map<?, ?> params) {
        if (!UserInfoHelper.hasLocalSession()) {
            return LanvaToResult.loginRequired();
        }
        if (!UserInfoHelper.refreshVipInfo()) {
            return LanvaToResult.vipRequired();
        }
        // Only player type 1 supports effects, and paid-type tracks are refused next. The trailing
        // 02 and 01 in the messages tell these two refusals apart.
        if (PlayerStateManager.getInstance().getPlayerInfo().getPlayerType() != 1) {
            return LanvaToResult.otherError("现在播放的歌曲不支持使用音效 02");
        }
        if (MusicListUtils.isPaidType(ServiceHub.getNetworkInfo().getCurrentMusic())) {
            return LanvaToResult.otherError("现在播放的歌曲不支持使用音效 01");
        }
        SoundEffectMgrImp effectMgr = new SoundEffectMgrImp();
        KwRaldeRixItem item = effectMgr.getGalaxyEffect();
        if (item == null) {
            return LanvaToResult.otherError("没取到音效");
        }
        return LanvaToResult.ofData(item.name);
    }

    public static LanvaToResult getCurrentSoundQuality(Map<?, ?> params) {
        // The stored quality int is treated as a MusicQuality ordinal; for example, a stored 2
        // reports the display name of the third enum constant. Reordering that enum changes which
        // name is reported.
        int quality = ServiceHub.getAdMgr().getQuality();
        MusicQuality[] values = MusicQuality.values();
        for (MusicQuality musicQuality : values) {
            if (quality == musicQuality.ordinal()) {
                return LanvaToResult.ofData(musicQuality.getDisplayName());
            }
        }
        return LanvaToResult.otherError("没有找到当前音质");
    }

    public static LanvaToResult getMySongListNum() {
        if (UserInfoHelper.hasLocalSession()) {
            return LanvaToResult.ofData(String.valueOf(MusicListUtil.getUserMusicListCount()));
        } else {
            return LanvaToResult.loginRequired();
        }
    }

    /**
     * Returns null for a null map, key or value. Any other value is turned into text with
     * toString, so an Integer 5 becomes "5" and callers parse it back.
     */
    public static String getMapValue(Map<?, ?> params, String key) {
        if (params == null) {
            return null;
        }
        if (key == null) {
            return null;
        }
        Object o = params.get(key);
        if (o == null) {
            return null;
        }
        return o.toString();
    }

    public static LanvaToResult getPlayMode() {
        // The player's mode int is passed through as text, with no mapping.
        int playMode = ServiceHub.getNetworkInfo().getPlayMode();
        return LanvaToResult.ofData(String.valueOf(playMode));
    }

    public static LanvaToResult getPlaySourceType() {
        LanvaToResult result;
        try {
            Music currentMusic = ServiceHub.getNetworkInfo().getCurrentMusic();
            if (currentMusic != null) {
                result = new LanvaToResult("0", "");
                boolean karaokeMusic = KaraokeManger.INSTANCE.isKaraokeMusic(currentMusic);
                // data: "0" normal, "1" karaoke, "2" karaoke trial
                if (karaokeMusic) {
                    if (KaraokeManger.INSTANCE.isTryMusic(currentMusic)) {
                        result.setData("2");
                    } else {
                        result.setData("1");
                    }
                } else {
                    result.setData("0");
                }
            } else {
                // A null current track gives code "-1". Any exception while reading the track or
                // the karaoke state is caught and also answered with "-1".
                result = new LanvaToResult("-1", "music对象为空");
            }
            return result;
        } catch (Exception e) {
            return new LanvaToResult("-1", "参数解析异常");
        }
    }

    public static LanvaToResult getRebut() {
        try {
            // The pitch is returned as decimal text, for example "-2". Any failure in the service
            // call falls into the catch and replies "-1".
            int rebut = ServiceHub.getNetworkInfo().getPitch();
            LanvaToResult lanvaToResult = new LanvaToResult("0", "");
            lanvaToResult.setData(rebut + "");
            return lanvaToResult;
        } catch (Exception e) {
            return new LanvaToResult("-1", "参数解析异常");
        }
    }

    public static LanvaToResult getSpeed2() {
        try {
            // The float becomes text by string concatenation, so 1.0f is sent as "1.0".
            float speed = ServiceHub.getNetworkInfo().getSpeed();
            LanvaToResult lanvaToResult = new LanvaToResult("0", "");
            lanvaToResult.setData(speed + "");
            return lanvaToResult;
        } catch (Exception e) {
            return new LanvaToResult("-1", "参数解析异常");
        }
    }

    public static LanvaToResult getVocalAndAcc() {
        try {
            // Index 0 of the weight array is the vocal level and index 1 is the accompaniment; the
            // array is fetched once for each. An array that is too short throws into the catch and
            // yields "-1". Otherwise the data is a JSON object with the keys "vocal" and "acc".
            float vocalValue = ServiceHub.getNetworkInfo().getVocalAccompWeights()[0];
            float accValue = ServiceHub.getNetworkInfo().getVocalAccompWeights()[1];
            JSONObject json = new JSONObject();
            json.put("vocal", vocalValue);
            json.put("acc", accValue);
            LanvaToResult result = new LanvaToResult("0", "");
            result.setData(json.toString());
            return result;
        } catch (Exception e) {
            return new LanvaToResult("-1", "参数解析异常");
        }
    }

    public static LanvaToResult isOpenKaraoke() {
        // Unlike most queries, the answer is the code itself, "1" when karaoke is open and "0"
        // otherwise, with no data.
        String code = ServiceHub.getNetworkInfo().isKaraokeOpen() ? "1" : "0";
        return new LanvaToResult(code, "");
    }

    public static LanvaToResult openKaraoke() {
        // Codes here are "1" when not logged in, "2" when there is no current track or it has no
        // karaoke version, "3" as noted below, and "0" after karaoke is switched on and playback
        // restarts at the current position.
        if (!UserInfoHelper.hasLocalSession()) {
            return new LanvaToResult("1", "");
        }
        Music music = ServiceHub.getNetworkInfo().getCurrentMusic();
        if (music == null || !KaraokeUtils.hasKaraoke(music)) {
            return new LanvaToResult("2", "");
        }
        // The session refresh is only attempted after the login and track checks have passed.
        boolean refreshSession = UserInfoHelper.refreshSession();
        KaraokeManger manger = KaraokeManger.INSTANCE;
        // Returns code "3" only when the session refresh fails and the karaoke config is active.
        // These numeric codes are specific to this call, not the shared LanvaToResult codes.
        if (!refreshSession && manger.isConfigActive()) {
            return new LanvaToResult("3", "");
        }
        PlayController.getInstance().openKaraoke(true, "lanvaTo");
        ServiceHub.getNetworkInfo().resetPlay(ServiceHub.getNetworkInfo().getCurrentPos(), RestPlaySrc.AUTO_SDK);
        return new LanvaToResult("0", "");
    }

    public static LanvaToResult openSoundEffect(Map<?, ?> params) {
        // The parameter is checked before the account gates, so an empty name replies "26" even
        // for a logged-out user.
        String soundEffectName = getMapValue(params, "soundEffect");
        if (soundEffectName == null || soundEffectName.isEmpty()) {
            return LanvaToResult.illegalArgument("soundEffect must not be null or empty");
        }

        if (!UserInfoHelper.hasLocalSession()) {
            return LanvaToResult.loginRequired();
        }

        if (!UserInfoHelper.refreshVipInfo()) {
            return LanvaToResult.vipRequired();
        }

        if (PlayerStateManager.getInstance().getPlayerInfo().getPlayerType() != 1) {
            return LanvaToResult.otherError("现在播放的歌曲不支持使用音效 02");
        }

        if (MusicListUtils.isPaidType(ServiceHub.getNetworkInfo().getCurrentMusic())) {
            return LanvaToResult.otherError("现在播放的歌曲不支持使用音效 01");
        }


        SoundEffectMgrImp effectMgr = new SoundEffectMgrImp();

        List<KwRaldeRixItem> items = effectMgr.getRaldeRixItems();

        // An absent or empty effect list replies "27". Otherwise the first effect whose name
        // contains the requested text is chosen, so "bass" would pick the first name containing
        // "bass"; no match replies "28".
        if (items == null || items.isEmpty()) {
            return LanvaToResult.dataError("没有银河音效数据");
        }

        KwRaldeRixItem item = null;

        for (KwRaldeRixItem i : items) {
            if (i.name.contains(soundEffectName)) {
                item = i;
                break;
            }
        }

        if (item == null) {
            return LanvaToResult.dataNotFound("没有这个音效，soundEffect ： " + soundEffectName);
        }

        // The chosen effect is applied with true as the second argument, and "0" is returned
        // without checking the outcome.
        effectMgr.setGalaxyEffect(item, true);

        return LanvaToResult.success();
    }

    public static LanvaToResult playDownloadList() {
        // Plays the list registered under "download.finish" from its first song, replacing the
        // current queue. An absent or empty list replies "27".
        MusicList list = ServiceHub.getSeldaTia().getListByName("download.finish");
        if (list == null || list.isEmpty()) {
            return LanvaToResult.dataError("no downloaded song");
        }
        PlayController.getInstance().replaceAndPlayPaged(list.toList(), 0, PlayFrom.EXTERNALOPERATIONS.getValue());
        return LanvaToResult.success();
    }

    public static LanvaToResult replay() {
        // Hands the current track back to playMusicDefault and replies "0" without checking the
        // result.
        Music currentMusic = ServiceHub.getNetworkInfo().getCurrentMusic();
        PlayController.getInstance().playMusicDefault(currentMusic);
        return LanvaToResult.success();
    }

    public static LanvaToResult setRebut(Map<?, ?> params) {
        try {
            // A missing "rebut" makes parseFloat throw, which is caught as "-1". The float is
            // truncated toward zero, so "2.7" sets pitch 2 and "-2.7" sets -2. The setter's int
            // return becomes the reply code as text.
            float rebutValue = Float.parseFloat(getMapValue(params, "rebut"));
            int result = ServiceHub.getNetworkInfo().setPitch((int) rebutValue, KaraokeSettingSrc.LANVATO);
            return new LanvaToResult(result + "", "");
        } catch (Exception e) {
            return new LanvaToResult("-1", "参数解析异常");
        }
    }

    public static LanvaToResult setSpeed(Map<?, ?> params) {
        try {
            // Follows the same pattern as setRebut, but the speed stays a float. The setter's int
            // return is the reply code.
            float speedValue = Float.parseFloat(getMapValue(params, "speed"));
            int result = ServiceHub.getNetworkInfo().setSpeed(speedValue, KaraokeSettingSrc.LANVATO);
            return new LanvaToResult(result + "", "");
        } catch (Exception e) {
            return new LanvaToResult("-1", "参数解析异常");
        }
    }

    public static LanvaToResult setVocalAndAcc(Map<?, ?> params) {
        try {
            // Both "vocal" and "acc" must parse. If either is missing or malformed, nothing is set
            // and "-1" is returned.
            float vocalValue = Float.parseFloat(getMapValue(params, "vocal"));
            float accValue = Float.parseFloat(getMapValue(params, "acc"));
            int result = ServiceHub.getNetworkInfo().setVocalAccompMixWeight(vocalValue, accValue, KaraokeSettingSrc.LANVATO);
            return new LanvaToResult(result + "", "");
        } catch (Exception e) {
            return new LanvaToResult("-1", "参数解析异常");
        }
    }

    public static LanvaToResult switchSoundQuality(Map<?, ?> params) {
        String qualityName = getMapValue(params, "soundQuality");
        if (TextUtils.isEmpty(qualityName)) {
            return LanvaToResult.illegalArgument("no soundQuality");
        }
        QualityItem qualityItem = findQualityByName(qualityName);
        if (qualityItem == null) {
            // When no option matches, the test runs the other way round: any request text that is
            // a substring of this literal, including the whole literal, takes the hi-res path.
            // Other names reply "28".
            if ("至臻音质2.0".contains(qualityName)) {
                boolean consumed = false;
                Music currentMusic = ServiceHub.getNetworkInfo().getCurrentMusic();
                // Having bought the current track (its rid is consumed) counts as an alternative
                // to a successful session refresh. refreshSession is still called every time,
                // because it is evaluated first in the condition.
                if (currentMusic != null && ConsumptionQuery.getInstance().isConsumed(currentMusic.rid)) {
                    consumed = true;
                }
                if (UserInfoHelper.refreshSession() || consumed) {
                    SoundEffectMgrImp effectMgr = new SoundEffectMgrImp();
                    // A quality change is refused with "26" while the galaxy effect is on.
                    if (effectMgr.isGalaxyEnabled()) {
                        return LanvaToResult.illegalArgument("为保证您的听歌体验，请先关闭银河音效再进行操作");
                    }
                    DialogUtils.applyHiresQuality(null);
                    return LanvaToResult.success();
                }
                return LanvaToResult.svipRequired();
            }
            return LanvaToResult.dataNotFound("音质没找到， quality name : " + qualityName);
        }

        int quality = qualityItem.qualityCode;
        int currentQuality = ServiceHub.getAdMgr().getQuality();
        // Asking for the quality already in use replies "11" and changes nothing.
        if (quality == currentQuality) {
            return LanvaToResult.alreadyInState();
        }

        // Levels above HIGHQUALITY require a login only when the stored "key_open_login_quality"
        // flag is true. Otherwise a logged-out user falls through to the checks below.
        if (quality > MusicQuality.HIGHQUALITY.ordinal() && !UserInfoHelper.hasLocalSession()) {
            if (PreferenceStore.getBoolean("appconfig", "key_open_login_quality", false)) {
                return LanvaToResult.loginRequired();
            }
        }


        // ZPGA501 and ZPLY pass through the same purchase-or-session gate and galaxy check as the
        // hi-res path, but the level is applied through applyQuality. Failing the gate replies
        // "23".
        if (quality == MusicQuality.ZPGA501.ordinal() || qualityItem.qualityCode == MusicQuality.ZPLY.ordinal()) {
            boolean consumed = false;
            Music currentMusic = ServiceHub.getNetworkInfo().getCurrentMusic();
            if (currentMusic != null && ConsumptionQuery.getInstance().isConsumed(currentMusic.rid)) {
                consumed = true;
            }
            if (UserInfoHelper.refreshSession() || consumed) {
                SoundEffectMgrImp effectMgr = new SoundEffectMgrImp();
                if (effectMgr.isGalaxyEnabled()) {
                    return LanvaToResult.illegalArgument("为保证您的听歌体验，请先关闭银河音效再进行操作");
                }
                DialogUtils.applyQuality(quality);
                return LanvaToResult.success();
            }
            return LanvaToResult.svipRequired();
        }
        // Levels up to HIGHQUALITY are applied with no further check. clearUserData is only
        // evaluated for higher levels because of the short-circuit, and a false result replies
        // "22". Every comparison here relies on MusicQuality ordinal order.
        if (quality <= MusicQuality.HIGHQUALITY.ordinal() || UserInfoHelper.clearUserData()) {
            DialogUtils.applyQuality(quality);
            return LanvaToResult.success();
        }
        return LanvaToResult.vipRequired();
    }
}
