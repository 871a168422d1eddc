/*
 * Applies audio effect modes and keeps equalizer presets. setEffectMode saves each mode through
 * the lifecycle manager, passes it to the play proxy when one exists and stores the int in
 * multi-process prefs, where getEffectType reads it back. The other effect methods route through
 * it with fixed ids. Presets live as JSON text in a file: start loads them once, falls back to a
 * built-in list that is then written out, and selects the first preset as currentBand, whose band
 * count picks the JSON key used for reading and writing.
 */
package cn.zenrevik.mod.audioeffect;

import android.text.TextUtils;

import app.log.LogManager;

import app.userinfo.UserInfoHelper;

import app.player5.ServiceHub;

import app.prefs.MultiProcessPrefs;

import app.caraudio.AudioEffectMgr;

import cn.zenrevik.base.util.DirectoryUtils;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.service.AbsPlayProxy;
import cn.zenrevik.service.MainService;
import cn.zenrevik.service.effect.car.AIEffectBean;
import cn.zenrevik.service.effect.vipersound.ViperSoundEffectBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AudioEffectMgrImpl implements AudioEffectMgr {
    /**
     * Null until start loads presets; a parsed list can still be empty, and then start leaves
     * currentBand unset.
     */
    private List<EqualizerItem> equalizers = null;
    /**
     * Preset chosen by start, the first in the list; its band count N selects the key 'equalizerN'
     * for reading and writing.
     */
    private EqualizerItem currentBand = null;

    /**
     * Path of the preset file inside the DirectoryUtils directory with id 10.
     */
    private String getEffectFilePath() {
        String name = "ae_eq_2016.dat"; // AudioEffect Equalizer
        return DirectoryUtils.getDirectory(10) + File.separator + name;
    }

    /**
     * Returns null for empty text, text that is not a JSON object, or no array under key
     * ('equalizer5' when key is empty). Otherwise it returns a list that skips entries that are
     * not objects or that throw; level limits are not read, so they stay 0.
     */
    private List<EqualizerItem> parseEqualizers(String jstr, String key) {
        if (TextUtils.isEmpty(jstr)) {
            return null;
        }

        JSONArray bandList = null;
        try {
            JSONObject json = new JSONObject(jstr);
            if (TextUtils.isEmpty(key)) {
                bandList = json.optJSONArray("equalizer5");
            } else {
                bandList = json.optJSONArray(key);
            }
            if (bandList == null) {
                LogManager.error("AudioEffectMgrImpl", "json to equalizer failed " + jstr);
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        List<EqualizerItem> eqlist = new ArrayList<>();
        for (int i = 0; i < bandList.length(); i++) {
            try {
                JSONObject it = bandList.optJSONObject(i);
                if (it != null) {
                    EqualizerItem item = new EqualizerItem();
                    item.type = it.optInt("type");
                    // isNull keeps missing and JSON-null names as Java null instead of text.
                    item.showName = it.isNull("showName") ? null : it.optString("showName");
                    item.name = it.isNull("name") ? null : it.optString("name");
                    // Without an eqBands array, bands stays null and getBandCount returns 0.
                    EqualizerItem.parseBands(item, it.optJSONArray("eqBands"));
                    eqlist.add(item);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return eqlist;
    }

    /**
     * Reads the file and parses the array for currentBand's count, e.g. 'equalizer5' for a
     * selected five-band preset, or the default key when none is selected or it has no bands.
     */
    private void loadEqualizers() {
        String jstr = readEqualizers();
        if (!TextUtils.isEmpty(jstr)) {
            if (currentBand == null) {
                equalizers = parseDefaultEqualizers(jstr);
            } else {
                short bandCount = currentBand.getBandCount();
                if (bandCount == 0) {
                    equalizers = parseDefaultEqualizers(jstr);
                } else {
                    equalizers = parseEqualizers(jstr, "equalizer" + bandCount);
                }
            }
        }

        // A missing file, empty text or unparseable data leaves the list null, so the built-in
        // presets are loaded and saved at once, giving later loads a file.
        if (equalizers == null) {
            loadDefaultEqualizers();
            saveEqualizers();
        }
    }

    /**
     * Builds the file text by hand: key 'equalizer', or 'equalizerN' when currentBand has N>0
     * bands, over each item's toJson joined by ', '. Nothing is written while the list is null,
     * and an empty list writes empty text. Example: two presets with a five-band currentBand give
     * {'equalizer5':[{...}, {...}]}.
     */
    public void saveEqualizers() {
        if (equalizers == null) {
            return;
        }

        StringBuilder builder = new StringBuilder();
        if (equalizers.isEmpty() == false) {
            if (currentBand == null) {
                builder.append("{'equalizer':[");
            } else {
                short bandCount = currentBand.getBandCount();
                if (bandCount == 0) {
                    builder.append("{'equalizer':[");
                } else {
                    builder.append("{'equalizer" + bandCount + "':[");
                }
            }

            // noadd is true only before the first item, so separators go only between items.
            boolean noadd = true;
            for (EqualizerItem it : equalizers) {
                if (noadd) {
                    noadd = false;
                } else {
                    builder.append(", ");
                }
                builder.append(it.toJson());
            }
            builder.append("]}");
        }

        // An OutOfMemoryError from building the string or writing it is caught and printed.
        try {
            writeEqualizers(builder.toString());
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    private List<EqualizerItem> parseDefaultEqualizers(String jstr) {
        return parseEqualizers(jstr, null);
    }

    /**
     * Ten five-band presets under 'equalizer5', the key parseDefaultEqualizers reads: type 2 for
     * the flat preset, 1 for the custom one and 0 for the rest, with levels from -2 to 6 at the
     * same five centerFreq values. parseEqualizers ignores bgColor and image.
     */
    private void loadDefaultEqualizers() {
        String DefaultEqualizers = "{'equalizer5':[" + "{'showName':'音效', 'name':'Flat', 'type':2, 'bgColor':0xFF000000, 'image':'default.png', " + "'eqBands':[{'centerFreq':60000, 'level':0}, {'centerFreq':230000, 'level':0}, {'centerFreq':910000, 'level':0}, " + "{'centerFreq':3600000, 'level':0}, {'centerFreq':14000000, 'level':0}]},"
                + "{'showName':'自定义', 'name':'custome', 'type':1, 'bgColor':0xFF000000, 'image':'custom.png', " + "'eqBands':[{'centerFreq':60000, 'level':0}, {'centerFreq':230000, 'level':0}, {'centerFreq':910000, 'level':0}, " + "{'centerFreq':3600000, 'level':0}, {'centerFreq':14000000, 'level':0}]},"
                + "{'showName':'流行', 'name':'Pop', 'type':0, 'bgColor':0xFF000000, 'image':'popular.png', " + "'eqBands':[{'centerFreq':60000, 'level':-1}, {'centerFreq':230000, 'level':2}, {'centerFreq':910000, 'level':5}, " + "{'centerFreq':3600000, 'level':1}, {'centerFreq':14000000, 'level':-2}]}," + "{'showName':'摇滚', 'name':'Rock', 'type':0, 'bgColor':0xFF000000, 'image':'rock.png', " + "'eqBands':[{'centerFreq':60000, 'level':5}, {'centerFreq':230000, 'level':3}, {'centerFreq':910000, 'level':-1}, "
                + "{'centerFreq':3600000, 'level':3}, {'centerFreq':14000000, 'level':5}]}," + "{'showName':'舞曲', 'name':'Dance', 'type':0, 'bgColor':0xFF000000, 'image':'dance.png', " + "'eqBands':[{'centerFreq':60000, 'level':6}, {'centerFreq':230000, 'level':0}, {'centerFreq':910000, 'level':2}, "
                + "{'centerFreq':3600000, 'level':4}, {'centerFreq':14000000, 'level':1}]}," + "{'showName':'古典', 'name':'Classic', 'type':0, 'bgColor':0xFF000000, 'image':'dance.png', " + "'eqBands':[{'centerFreq':60000, 'level':5}, {'centerFreq':230000, 'level':3}, {'centerFreq':910000, 'level':-2}, "
                + "{'centerFreq':3600000, 'level':4}, {'centerFreq':14000000, 'level':4}]}," + "{'showName':'爵士', 'name':'Jazz', 'type':0, 'bgColor':0xFF000000, 'image':'sir.png', " + "'eqBands':[{'centerFreq':60000, 'level':4}, {'centerFreq':230000, 'level':2}, {'centerFreq':910000, 'level':-2}, "
                + "{'centerFreq':3600000, 'level':2}, {'centerFreq':14000000, 'level':5}]}," + "{'showName':'低音', 'name':'Bass', 'type':0, 'bgColor':0xFF000000, 'image':'default.png', " + "'eqBands':[{'centerFreq':60000, 'level':6}, {'centerFreq':230000, 'level':5}, {'centerFreq':910000, 'level':0}, "
                + "{'centerFreq':3600000, 'level':0}, {'centerFreq':14000000, 'level':0}]}," + "{'showName':'高音', 'name':'Soprano', 'type':0, 'bgColor':0xFF000000, 'image':'default.png', " + "'eqBands':[{'centerFreq':60000, 'level':0}, {'centerFreq':230000, 'level':0}, {'centerFreq':910000, 'level':0}, "
                + "{'centerFreq':3600000, 'level':5}, {'centerFreq':14000000, 'level':6}]}," + "{'showName':'清晰', 'name':'Clear', 'type':0, 'bgColor':0xFF000000, 'image':'default.png', " + "'eqBands':[{'centerFreq':60000, 'level':4}, {'centerFreq':230000, 'level':2}, {'centerFreq':910000, 'level':0}, "
                + "{'centerFreq':3600000, 'level':2}, {'centerFreq':14000000, 'level':5}]}" + "]}";

        equalizers = parseDefaultEqualizers(DefaultEqualizers);
    }

    public String readEqualizers() {
        return FileUtils.readTextFile(getEffectFilePath());
    }

    /**
     * Hands txt to FileUtils for the preset file and returns its success flag.
     */
    public boolean writeEqualizers(String txt) {
        return FileUtils.writeStringToFile(getEffectFilePath(), txt);
    }

    @Override
    public void release() {
    }

    /**
     * reset, refresh and release2 only call setEffectMode with 3, 1 and 2, the same ids
     * openPureVocal, open3dSurround and openSuperBass send.
     */
    @Override
    public void reset() {
        setEffectMode(3);
    }

    @Override
    public void refresh() {
        setEffectMode(1);
    }

    @Override
    public void release2() {
        setEffectMode(2);
    }

    /**
     * Applies a mode three ways: the lifecycle manager saves a bean with the mode as its effect
     * id, the play proxy gets the same bean unless there is none, and prefs store the int.
     */
    @Override
    public void setEffectMode(int effectMode) {
        // refreshVipInfo runs on every call because it is the left operand. For mode 7 without it,
        // the check only logs and the mode is still applied.
        if (!UserInfoHelper.refreshVipInfo() && effectMode == 7) {
            LogManager.error("kuwolog", "一键hifi 音效需要车载会员");
        }
        ViperSoundEffectBean effectInfo = new ViperSoundEffectBean();
        effectInfo.setEffectId(effectMode);
        ServiceHub.getLifecycleMgr().saveEffect(effectInfo);
        AbsPlayProxy pproxy = MainService.getPlayProxy();
        if (pproxy != null) {
            pproxy.setEffect(effectInfo);
        }

        MultiProcessPrefs.setIntValue("audioeffect", "effecttype", effectMode, false);
    }

    /**
     * The sound effect page's effects, by the ids it stores in key_sound_effect: 0 none, 1 3D
     * surround, 2 super bass, 3 pure vocal.
     */
    @Override
    public void setEffect(int effect) {
        setEffectMode(effect);
    }

    @Override
    public void open3dSurround() {
        setEffect(1);
    }

    @Override
    public void openSuperBass() {
        setEffect(2);
    }

    @Override
    public void openPureVocal() {
        setEffect(3);
    }

    /**
     * The effect mode last set through setEffectMode; 0 when none was set.
     */
    public int getEffectType() {
        return MultiProcessPrefs.getIntValue("audioeffect", "effecttype", 0);
    }

    public void setEffectType(int effectMode) {
        setEffectMode(effectMode);
    }

    /**
     * Hands the player the AI effect for the artist of the song about to play.
     */
    public void setAIEffect(String artist) {
        AIEffectBean effectInfo = new AIEffectBean();
        effectInfo.setArtist(artist);
        // Unlike setEffectMode nothing is saved, so without a play proxy the call has no effect.
        AbsPlayProxy pproxy = MainService.getPlayProxy();
        if (pproxy != null) {
            pproxy.setEffect(effectInfo);
        }
    }

    /**
     * Loads presets only while none are held, so on the first call currentBand is still null and
     * the default key is read. Each call then resets currentBand to the first preset.
     */
    @Override
    public void start() {
        if (equalizers == null) {
            loadEqualizers();
        }

        if (equalizers != null && equalizers.isEmpty() == false) {
            currentBand = equalizers.get(0);
        }
    }
}
