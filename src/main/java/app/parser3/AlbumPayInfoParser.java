/*
 * Reads an album's pay rules from a raw UTF-8 JSON response and reduces the first rule of the
 * first album to a price, a VIP flag and a status. Unlike the CryptJsonParser subclasses, it
 * implements ResponseParser directly and decodes the bytes itself. A JSON syntax error sets code
 * 3102, but parsing still falls through, so the caller gets the error code together with a default
 * AlbumPayInfo.
 */
package app.parser3;

import cn.zenrevik.base.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import app.bean.GenericResult;
import app.cgi.AlbumHolder;
import app.log.LogManager;
import app.model2.AlbumPayInfo;
import app.parser2.ResponseParser;

public class AlbumPayInfoParser implements ResponseParser<AlbumPayInfo> {
    /**
     * Kept from the constructor; parse does not read it.
     */
    private AlbumHolder source;

    public AlbumPayInfoParser(AlbumHolder source) {
        this.source = source;
    }

    @Override
    public GenericResult<AlbumPayInfo> parse(byte[] bytes) {
        String resp = StringUtils.bytesToUtf8String(bytes);
        JSONObject json = null;
        GenericResult<AlbumPayInfo> result = new GenericResult<>();
        try {
            json = new JSONObject(resp);
        } catch (Exception e) {
            LogManager.info("AlbumPayInfoParser", "e: " + e.getMessage());
            result.setCode(3102);
            result.setMessage("解析异常");
        }

        AlbumPayInfo info = new AlbumPayInfo();
        // json stays null after a syntax error, so this block is skipped and the default info is
        // returned.
        if (json != null) {
            try {
                JSONArray optJSONArray = json.optJSONArray("albums");
                if (optJSONArray != null) {
                    // Only the first album is consulted here, and below only its first rule.
                    JSONObject jsonObject1 = optJSONArray.optJSONObject(0);
                    JSONArray rules = jsonObject1.optJSONArray("rules");
                    if (rules != null) {
                        JSONObject obj = rules.optJSONObject(0);
                        if (obj != null) {
                            info.setPrice(obj.optInt("price"));
                            String raw_policy = obj.optString("raw_policy");
                            // Either raw policy string marks the album as VIP, independently of
                            // the numeric policy read next.
                            if (raw_policy.equals("vip") || raw_policy.equals("album_2")) {
                                info.setVip(true);
                            }
                            // Policies 0, 1 and 2 become the same status, 4 sets VIP without
                            // touching status, and 8 maps to status 0. A missing policy reads as
                            // 0, so it also gives status 0. Any other value, for example 3, leaves
                            // status at its default.
                            int policy = obj.optInt("policy");
                            switch (policy) {
                                case 0:
                                    info.setStatus(0);
                                    break;
                                case 1:
                                    info.setStatus(1);
                                    break;
                                case 2:
                                    info.setStatus(2);
                                    break;
                                case 4:
                                    info.setVip(true);
                                    break;
                                case 8:
                                    info.setStatus(0);
                                    break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        result.setData(info);

        return result;
    }
}
