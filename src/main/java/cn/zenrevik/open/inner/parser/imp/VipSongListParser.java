/*
 * Parses a page of VIP song lists from the JSON text in "data". The KwList total comes from
 * "total", and its list gets one VipSongListInfo per element of "list". Exceptions are printed and
 * swallowed, and the KwList is returned regardless, with a list only if every element parsed.
 */
package cn.zenrevik.open.inner.parser.imp;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.VipSongListInfo;
import cn.zenrevik.open.inner.param.BaseParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VipSongListParser extends BaseParser<KwList<VipSongListInfo>> {

    public VipSongListParser(BaseParam param) {
    }

    @Override
    protected DataResult<KwList<VipSongListInfo>> parse(JSONObject json) {
        KwList<VipSongListInfo> kwList = new KwList<>();
        try {
            String data = json.optString("data");
            JSONObject dataJson = new JSONObject(data);
            kwList.setTotal(dataJson.optInt("total"));
            JSONArray list = dataJson.optJSONArray("list");
            List<VipSongListInfo> infoList = new ArrayList<>();
            // A missing "list" makes length() throw here, and a non-object element throws on the
            // lines below. Either way parsing ends before the list is attached, while the total
            // set above is kept.
            for (int i = 0; i < list.length(); i++) {
                VipSongListInfo info = new VipSongListInfo();
                JSONObject jsonObject = list.optJSONObject(i);
                info.setPlayNum(jsonObject.optLong("musicnum"));
                info.setTag(jsonObject.optString("tag"));
                info.setAbstime(jsonObject.optLong("abstime"));
                info.setType(jsonObject.optString("type"));
                info.setId(jsonObject.optLong("id"));
                info.setImgUrl(jsonObject.optString("pic"));
                info.setTitle(jsonObject.optString("title"));
                infoList.add(info);
            }
            kwList.setList(infoList);
        } catch (Exception e) {
            e.printStackTrace();
        }

        DataResult<KwList<VipSongListInfo>> delResultDataResult = new DataResult<>();
        delResultDataResult.setData(kwList);
        return delResultDataResult;
    }
}
