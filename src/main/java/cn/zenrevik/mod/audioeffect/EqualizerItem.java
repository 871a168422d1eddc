/*
 * Holds one equalizer preset (its type, names, level limits and a list of center frequency and
 * level bands) and converts it to and from text. appendJsonFields writes JSON with single-quoted
 * keys that fromJson reads back, and parcelling sends that text as one string. parseBands is
 * shared with AudioEffectMgrImpl, which builds items from its preset file.
 */
package cn.zenrevik.mod.audioeffect;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EqualizerItem implements Parcelable {
    public int type = 0;
    public String showName = null;  // 展示名
    public String name = null;      // logic name
    /**
     * Null when no eqBands array was read; getBandCount then gives 0 and toJson leaves the key
     * out.
     */
    public List<EqualizerBand> bands = null;
    /**
     * Only fromJson reads these; items parsed by AudioEffectMgrImpl keep 0.
     */
    public short minLevel = 0;      // 最小等级
    public short maxLevel = 0;      // 最大等级
    public short preLevel = 0;      // 前置增益

    public EqualizerItem() {
    }

    /**
     * Replaces item.bands with a new list, skipping entries that are not objects or that throw; a
     * null item or array leaves the item as it was. Missing fields give 0, and level is cast to
     * short, so 70000 wraps to 4464.
     */
    public static void parseBands(EqualizerItem item, JSONArray bandList) {
        if (bandList == null || item == null) {
            return;
        }

        item.bands = new ArrayList<>();
        for (int i = 0; i < bandList.length(); i++) {
            try {
                JSONObject it = bandList.optJSONObject(i);
                if (it != null) {
                    // EqualizerBand is an inner class, so it is created through this item.
                    EqualizerBand band = item.newBand();
                    band.centerFreq = it.optInt("centerFreq");
                    band.level = (short) it.optInt("level");
                    item.bands.add(band);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null for empty text or text that is not a JSON object; missing numbers default to 0.
     */
    public static EqualizerItem fromJson(String jstr) {
        if (TextUtils.isEmpty(jstr)) {
            return null;
        }

        JSONObject json = null;
        JSONArray bandList = null;
        try {
            json = new JSONObject(jstr);
            bandList = json.optJSONArray("eqBands");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        EqualizerItem item = new EqualizerItem();
        try {
            item.type = json.optInt("type");
            item.showName = json.isNull("showName") ? null : json.optString("showName");
            item.name = json.isNull("name") ? null : json.optString("name");
            item.minLevel = (short) json.optInt("minLevel");
            item.maxLevel = (short) json.optInt("maxLevel");
            item.preLevel = (short) json.optInt("preLevel");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        parseBands(item, bandList);
        return item;
    }

    public String toJson() {
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        appendJsonFields(builder);
        builder.append("}");
        return builder.toString();
    }

    /**
     * Keys are single-quoted, names go through JSONObject.quote or appear as a bare null, and
     * eqBands is left out when there are no bands. Example: one band at 60000 with level -1 gives
     * 'eqBands':[{'centerFreq':60000, 'level':-1}].
     */
    protected void appendJsonFields(StringBuilder builder) {
        builder.append("'type':");
        builder.append(type);
        builder.append(", 'showName':");
        builder.append(showName == null ? "null" : JSONObject.quote(showName));
        builder.append(", 'name':");
        builder.append(name == null ? "null" : JSONObject.quote(name));
        builder.append(", 'minLevel':");
        builder.append(minLevel);
        builder.append(", 'maxLevel':");
        builder.append(maxLevel);
        builder.append(", 'preLevel':");
        builder.append(preLevel);
        if (bands != null && bands.isEmpty() == false) {
            builder.append(", 'eqBands':[");
            boolean noadd = true;
            for (EqualizerBand it : bands) {
                if (noadd) {
                    noadd = false;
                    builder.append("{'centerFreq':");
                    builder.append(it.centerFreq);
                } else {
                    builder.append(", ");
                    builder.append("{'centerFreq':");
                    builder.append(it.centerFreq);
                }
                builder.append(", 'level':");
                builder.append(it.level);
                builder.append("}");
            }
            builder.append("]");
        }
    }

    public short getBandCount() {
        if (bands == null) {
            return 0;
        }

        return (short) bands.size();
    }

    public EqualizerBand newBand() {
        return new EqualizerBand();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The item travels as its toJson string; createFromParcel gives it to fromJson, which returns
     * null when the string is empty or not valid.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(toJson());
    }

    public class EqualizerBand {// 每段信息
        public int centerFreq;  // 中心频率
        public short level;     // 音量级别
    }

    public static final Parcelable.Creator<EqualizerItem> CREATOR =
            new Creator<EqualizerItem>() {
                @Override
                public EqualizerItem[] newArray(int size) {
                    return new EqualizerItem[size];
                }

                @Override
                public EqualizerItem createFromParcel(Parcel source) {
                    String data = source.readString();
                    return EqualizerItem.fromJson(data);
                }
            };
}
