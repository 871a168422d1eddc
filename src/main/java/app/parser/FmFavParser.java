/*
 * Maps a UTF-8 JSON reply to a Boolean: codes 200 and -2 give true, any other code gives false,
 * and the server's msg becomes the message.
 */
package app.parser;

import android.text.TextUtils;

import selratec.SearchParams;
import app.log.LogManager;
import app.task.ResultTask;
import cn.zenrevik.base.util.StringUtils;

import org.json.JSONObject;

class FmFavParser implements ResultTask<Boolean> {

    public FmFavParser(SearchParams params) {
    }

    @Override
    public ResultTaskEntry<Boolean> parse(byte[] rawData) {
        ResultTaskEntry<Boolean> taskEntry = new ResultTaskEntry<>();

        String rawString = StringUtils.bytesToStringSafe(rawData, "UTF-8");

        if (TextUtils.isEmpty(rawString)) {
            taskEntry.setCode(1002);
            taskEntry.setMessage("返回原始数据为空");
        }

        try {
            JSONObject jsonObject = new JSONObject(rawString);
            int code = jsonObject.optInt("code");
            taskEntry.setMessage(jsonObject.optString("msg"));
            // The response code is never copied into the entry; a missing code reads as 0 and
            // yields false.
            if (code == 200) {
                taskEntry.setData(true);
            } else if (code == -2) {
                taskEntry.setData(true);
            } else {
                taskEntry.setData(false);
            }
        } catch (Exception e) {
            // On an exception, including an empty reply, data stays unset and the code is 3001.
            LogManager.error("FmFavParser", "e: " + e.getMessage());
            taskEntry.setCode(3001);
            taskEntry.setMessage("解密数据失败");
        }

        return taskEntry;
    }
}
