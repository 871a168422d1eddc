/*
 * Reads a VIP trial answer, with data as JSON text, into a DressUpItem holding the trial end time,
 * wallpaper type and VIP type.
 */
package app.parser3;

import android.text.TextUtils;

import cn.zenrevik.base.bean.VipType;
import cn.zenrevik.base.bean.WallPaperType;

import app.bean.DressUpItem;
import app.bean.GenericResult;
import app.cgi.BaseRequest;

import org.json.JSONObject;

public class VipTrialParser extends CryptJsonParser<DressUpItem> {
    private final BaseRequest source;

    public VipTrialParser(BaseRequest request) {
        this.source = request;
    }

    /**
     * Linear scan of the VipType values by code; empty or unknown codes give null.
     */
    private VipType parseVipType(String vipType) {
        if (TextUtils.isEmpty(vipType)) return null;
        VipType[] vipTypes = VipType.values();
        for (VipType value : vipTypes) {
            if (value.getCode().equals(vipType)) return value;
        }
        return null;
    }

    /**
     * The same lookup over WallPaperType codes.
     */
    private WallPaperType parseWallpaperType(String wallpaperType) {
        if (TextUtils.isEmpty(wallpaperType)) return null;
        WallPaperType[] wallPaperTypes = WallPaperType.values();
        for (WallPaperType value : wallPaperTypes) {
            if (value.getCode().equals(wallpaperType)) return value;
        }
        return null;
    }

    @Override
    protected GenericResult<DressUpItem> parseData(JSONObject jsonObject) {
        DressUpItem item = new DressUpItem();
        try {
            String data = jsonObject.optString("data");
            JSONObject dataObj = new JSONObject(data);
            // The trial end time goes into the id field as a long.
            item.setId(dataObj.optLong("tryEndTime"));
            item.setWallPaperType(parseWallpaperType(dataObj.optString("type")));
            // Fields set before an exception stay; bad data text leaves the item empty, but it is
            // still returned.
            item.setVipType(parseVipType(dataObj.optString("vipType")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        GenericResult<DressUpItem> response = new GenericResult<>();
        response.setData(item);
        return response;
    }
}
