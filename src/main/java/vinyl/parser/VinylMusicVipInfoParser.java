/*
 * Parses a charge-status response into a VinylChargeInfo that says whether the content is paid. It
 * replaces the base class's decode step: the bytes are URL-decoded, then decrypted by
 * UrlUtil.decrypt with the PathManager root directory, and the text goes to parseJson. Only code
 * 200 with a data object fills in the charge flag.
 */
package vinyl.parser;

import android.text.TextUtils;

import cn.zenrevik.base.bean.vinylquku.VinylChargeInfo;
import cn.zenrevik.base.util.UrlUtil;
import app.log.LogManager;
import app.bean.GenericResult;
import app.task.PathManager;

import java.net.URLDecoder;

import org.json.JSONObject;

public class VinylMusicVipInfoParser extends BaseVinylParser<VinylChargeInfo> {
    private final String logTag = "VinylMusicVipInfoParser";

    public VinylMusicVipInfoParser() {
    }

    @Override
    public GenericResult<VinylChargeInfo> parse(byte[] sourceData) {
        String data;
        try {
            data = new String(sourceData);
            data = URLDecoder.decode(data);
            data = UrlUtil.decrypt(data, PathManager.getRootDir());
        } catch (Exception e) {
            data = null;
        }

        if (TextUtils.isEmpty(data)) {
            GenericResult<VinylChargeInfo> Result = new GenericResult<>();
            Result.setCode(3001);
            Result.setMessage("解析错误");
            Result.setExtra("DES.decrypt fail");
            return Result;
        }
        return parseJson(data);
    }

    @Override
    protected GenericResult<VinylChargeInfo> parseJson(String sourceData) {
        GenericResult<VinylChargeInfo> result = new GenericResult<VinylChargeInfo>();
        JSONObject dataJsonObject = null;
        try {
            dataJsonObject = new JSONObject(sourceData);
        } catch (Exception e) {
            LogManager.error(logTag, "parse fail " + sourceData);
        }
        if (null == dataJsonObject) {
            // 解析异常
            result.setCode(3001);
            result.setMessage("解析错误");
            result.setExtra("data is not json array");
        } else {
            VinylChargeInfo info = new VinylChargeInfo();
            // A missing code reads as 0 and falls into the 3003 branch.
            int code = dataJsonObject.optInt("code");
            String msg = dataJsonObject.optString("msg");
            String reqId = dataJsonObject.optString("reqId");
            LogManager.info(logTag, "code:" + code + "msg:" + msg + " reqId:" + reqId);

            // 请求成功
            if (code == 200) {
                JSONObject jObj = dataJsonObject.optJSONObject("data");
                // On success with data present, this method sets neither code nor message, so they
                // keep whatever value GenericResult starts with.
                if (jObj != null) {
                    // A missing ifPay reads as 0, so an absent field means not charged; any
                    // non-zero value, for example 2, means charged.
                    int ifCharge = jObj.optInt("ifPay");
                    if (0 == ifCharge) {
                        info.setCharged(false);
                    } else {
                        info.setCharged(true);
                    }
                } else {
                    result.setCode(1002);
                    result.setMessage("服务器返回数据为空");
                    result.setExtra("code: " + code);
                }
            } else {
                result.setCode(3003);
                result.setMessage("请求错误");
                result.setExtra("code: " + code);
            }
            // Data is set on every JSON path, including 1002 and 3003, so an error result still
            // carries a default VinylChargeInfo.
            result.setData(info);
        }

        return result;
    }
}
