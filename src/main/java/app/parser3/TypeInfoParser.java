/*
 * Reads a wallpaper type code and a VIP type code from the JSON text in data and maps each to its
 * enum constant by matching getCode. Both results are returned in a DressUpSelection.
 */
package app.parser3;

import android.text.TextUtils;

import cn.zenrevik.base.bean.VipType;
import cn.zenrevik.base.bean.WallPaperType;

import org.json.JSONObject;

import app.bean.DressUpSelection;
import app.bean.GenericResult;
import app.cgi.BaseRequest;

/**
 * 个性装扮 vipType
 */
public class TypeInfoParser extends CryptJsonParser<DressUpSelection> {
    private final BaseRequest source;

    public TypeInfoParser(BaseRequest source) {
        this.source = source;
    }

    /**
     * Linear scan over VipType that returns the first code match. An empty or unknown code returns
     * null, so setVipType can receive null.
     */
    private VipType findVipType(String type) {
        if (TextUtils.isEmpty(type))
            return null;

        for (VipType t : VipType.values()) {
            if (t.getCode().equals(type)) {
                return t;
            }
        }
        return null;
    }

    /**
     * The same lookup for WallPaperType: the first code match wins, and no match returns null.
     */
    private WallPaperType findWallPaperType(String type) {
        if (TextUtils.isEmpty(type))
            return null;

        for (WallPaperType t : WallPaperType.values()) {
            if (t.getCode().equals(type)) {
                return t;
            }
        }
        return null;
    }

    @Override
    protected GenericResult<DressUpSelection> parseData(JSONObject json) {
        DressUpSelection dressUpSelection = new DressUpSelection();
        try {
            String data = json.optString("data");
            JSONObject resultJson = new JSONObject(data);
            // optString gives an empty string for a missing key, and findWallPaperType and
            // findVipType turn that into null.
            dressUpSelection.setWallPaperType(findWallPaperType(resultJson.optString("type")));//个性化装扮
            dressUpSelection.setVipType(findVipType(resultJson.optString("vipType")));//vip相关标签
        } catch (Exception e) {
            e.printStackTrace();
        }

        GenericResult<DressUpSelection> genericResult = new GenericResult<>();
        genericResult.setData(dressUpSelection);

        return genericResult;
    }
}
