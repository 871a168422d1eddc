/*
 * Parses the decrypted reply to an album edit, which BaseVinlyParser passes in, into a Long taken
 * from the JSON code field. Text that is not JSON gives code 3001. Any other input gives code 0
 * and a result that is never cacheable.
 */
package cn.zenrevik.unkeep.vinyl.parser;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.unkeep.vinyl.runnable.VinlyDataResult;

import org.json.JSONObject;

/**
 * 专辑修改
 */
public class AlbumEditResultParser extends BaseVinlyParser<Long> {
    @Override
    protected DataResult<Long> parseContent(String content) {
        DataResult<Long> bean = new VinlyDataResult<>();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(content);
        } catch (Exception e) {
        }
        if (null == jsonObject) {
            DataResult<Long> result = new VinlyDataResult<>();
            result.setCode(3001);
            result.setMessage("解析错误");
            result.setExtra("data is not json");
            return result;
        }
        // optLong yields 0 when code is absent, and that 0 is still returned with success code 0.
        long albumId = jsonObject.optLong("code");
        bean.setCode(0);
        bean.setMessage("success");
        bean.setData(albumId);
        bean.setCanCache(false);
        return bean;
    }
}
