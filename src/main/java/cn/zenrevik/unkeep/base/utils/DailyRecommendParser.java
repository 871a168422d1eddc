package cn.zenrevik.unkeep.base.utils;

import android.text.TextUtils;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.crypt.MD5;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.ValidUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <pre>
 *     desc   : 每日推荐 解析器
 *     Class  : DailyRecommendParser
 *     Package: cn.zenrevik.unkeep.base.utils
 * </pre>
 */

public class DailyRecommendParser {

    public static DataResult<List<Music>> parseDailyRecommend(String content) {
        DataResult<List<Music>> result = new DataResult<>();

        List<Music> musicList = new ArrayList<>();
        KwLog.log("DailyRecommendParser", "invoked: " + TextUtils.isEmpty(content));

        try {
            JSONArray root = new JSONArray(content);

            for (int i = 0; i < root.length(); i++) {
                JSONObject label = root.optJSONObject(i);
                String name = label.optString("name");
                String artist = label.optString("artist");
                String album = label.optString("album");
                String reason = label.optString("reason");
                int duration = label.optInt("duration");
                int ispay = label.optInt("pay");
                int tpay = label.optInt("tpay");
                long id = label.optLong("id");
                int copyright = label.optInt("copyright");
                long artistid = label.optLong("artistid");
                String minfo = label.optString("minfo");
                String n_minfo = label.optString("n_minfo");
                int oversea_pay = label.optInt("overseas_pay");
                String oversea_copyright = label.optString("overseas_copyright");

                Music music = new Music();
                // payVersion keeps the raw tpay value, and ext3 becomes true for any non-zero
                // tpay. For example, tpay 2 gives payVersion 2 and ext3 true, while 0 leaves ext3
                // at its default.
                music.payVersion = tpay ;
                if(tpay !=0 ){
                    music.ext3 = true;
                }
                music.rid = id;
                music.name = name;
                music.artistId = artistid;
                music.artist = artist;
                music.album = album;
                music.duration = duration;
                music.oversea_copyright = oversea_copyright;
                music.oversea_pay = oversea_pay ;

                // The pay value is appended to a fixed prefix, and the MD5 of that text is stored
                // as ext; the raw value is kept as the charge type.
                String pay = "kuwo" + ispay;
                String md5Load = MD5.hash(pay);
                music.setExt(md5Load);
                music.setChargeType(ispay);
                music.parseResourceStringFromQuku(minfo);

                if (copyright == 0) {
                    music.ext1 = false;
                } else {
                    music.ext1 = true;
                }

                // A rejected track is left out of the list. traceid is assigned afterwards, so
                // canPlay sees it unset.
                if (ValidUtils.canPlay(music)) {
                    musicList.add(music);
                }
                String traceid = label.optString("traceid") ;
                music.setTraceid(traceid);
            }
            // Data is set only after the whole array has been parsed, so an exception midway
            // leaves no data rather than a partial list.
            result.setData(musicList);
        } catch (Exception e) {
            result.setCode(3001);
            result.setMessage("解析错误");
            result.setExtra(e.getMessage());
        }
        return result;
    }
}
