package app.parser3;

import android.text.TextUtils;

import app.bean.GenericResult;
import app.cgi.BaseRequest;
import app.crypt.HashUtil;
import app.log.LogManager;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class MusicByIdParser extends JsonParser<Music> {

    public MusicByIdParser(BaseRequest request) {
    }

    @Override
    protected GenericResult<Music> parseData(JSONObject jsonObject) {
        Music music = new Music();
        GenericResult<Music> result = new GenericResult<>();
        JSONArray jsonArray = jsonObject.optJSONArray("abslist");
        if (jsonArray != null && jsonArray.length() > 0) {
            JSONObject songInfo = jsonArray.optJSONObject(0);
            String name = songInfo.optString("SONGNAME");
            String artist = songInfo.optString("ARTIST");
            String album = songInfo.optString("ALBUM");
            String albumId = songInfo.optString("ALBUMID");
            String artistId = songInfo.optString("ARTISTID");
            int duration = songInfo.optInt("DURATION");
            int payType = songInfo.optInt("PAY");
            String musicId = songInfo.optString("MUSICRID");
            // The MUSIC_ prefix is removed before conversion. For example, MUSICRID "MUSIC_12345"
            // gives rid 12345.
            musicId = musicId.replace("MUSIC_", "");
            String overseas_copyright = songInfo.optString("overseas_copyright");           // 是否有海外版权
            int overseas_pay = songInfo.optInt("overseas_pay");                     // 海外版权的支付类型

            long id = StringUtils.parseLongOrZero(musicId);

            String minfo = songInfo.optString("minfo");
            String n_minfo = songInfo.optString("n_minfo");
            String releaseDate = songInfo.optString("releaseDate");
            int tpay = songInfo.optInt("tpay");
            int isdownload = songInfo.optInt("isdownload");
            int bitSwitch = songInfo.optInt("bitSwitch");
            int isredsong = songInfo.optInt("isRedSong");

            music = new Music();
            music.tpay = tpay;
            // tpayEnabled is only ever set true here, so a tpay of 0 leaves its default value.
            if (tpay != 0) {
                music.tpayEnabled = true;
            }

            music.bitSwitch = bitSwitch;

            music.redSong = 1 == isredsong;

            music.rid = id;
            music.name = name;
            music.artist = artist;
            music.album = album;
            // Album and artist ids are converted only when present, so empty strings leave the
            // Music defaults in place.
            if (!TextUtils.isEmpty(albumId)) {
                music.albumId = StringUtils.parseLongOrZero(albumId);
            }

            music.releaseDate = releaseDate;
            if (!TextUtils.isEmpty(artistId)) {
                music.artistId = StringUtils.parseLongOrZero(artistId);
            }

            music.releaseDate = releaseDate;

            music.duration = duration;
            // ext holds HashUtil.hash of a fixed prefix joined with the pay type. For example, PAY
            // 3 hashes the prefix followed by "3". The charge type keeps the raw PAY value.
            music.setExt(HashUtil.hash("kuwo" + payType));
            music.setChargeType(payType);

            music.overseasCopyright = overseas_copyright;
            music.overseasPay = overseas_pay;

            // n_minfo takes precedence, and minfo is used only when n_minfo is empty or absent.
            if (TextUtils.isEmpty ( n_minfo ) ) {
                music.setMinfo ( minfo );
            } else {
                music.setMinfo ( n_minfo );
            }
        } else {
            LogManager.warn("FetchMusicByIdParser", "abslist is empty");
        }

        result.setData(music);
        return result;
    }
}
