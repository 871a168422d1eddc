/*
 * Reads a collect status by digging through three nested JSON strings: data, then data again, then
 * info. The innermost msg and code are copied into a CollectStatusInfo. Each level is read as text
 * and parsed again, and an empty level stops the descent without error, returning an unfilled
 * CollectStatusInfo.
 */
package cn.zenrevik.open.inner.parser.imp;

import android.text.TextUtils;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.bean.quku.CollectStatusInfo;
import cn.zenrevik.open.inner.param.CollectStatusParam;

import org.json.JSONObject;

/**
 * 歌单收藏的实际状态
 */

public class CollectStatusParser extends BaseParser<CollectStatusInfo> {
    public CollectStatusParser(CollectStatusParam mCollectStatusParam) {

    }

    @Override
    protected DataResult<CollectStatusInfo> parse(JSONObject object) {
        CollectStatusInfo collectStatusInfo = new CollectStatusInfo();
        try {
            String data = object.optString("data");
            if(!TextUtils.isEmpty(data)){
                String data1 = new JSONObject(data).optString("data");
                if(!TextUtils.isEmpty(data1)){
                    String info = new JSONObject(data1).optString("info");
                    if(!TextUtils.isEmpty(info)){
                        JSONObject jsonObject = new JSONObject(info);
                        String msg = jsonObject.optString("msg");
                        String code = jsonObject.optString("code");
                        // Integer.parseInt throws NumberFormatException on an empty or non-numeric
                        // code, and the catch then leaves both code and msg unset.
                        int anInt = Integer.parseInt(code);
                        collectStatusInfo.setCode(anInt);
                        collectStatusInfo.setMsg(msg);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        DataResult<CollectStatusInfo> result = new DataResult<>();
        result.setData(collectStatusInfo);
        return result;
    }
}
