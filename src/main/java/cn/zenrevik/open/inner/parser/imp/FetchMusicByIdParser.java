package cn.zenrevik.open.inner.parser.imp;

import android.text.TextUtils;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.crypt.MD5;
import cn.zenrevik.open.inner.param.BaseParam;

import org.json.JSONArray;
import org.json.JSONObject;

public class FetchMusicByIdParser extends BaseNoEncodeNoCodeParser<Music> {
    public FetchMusicByIdParser(BaseParam mFetchMusicByIdParam) {
    }

    @Override
    protected DataResult<Music> parse(JSONObject object) {
        Music music = new Music();
        DataResult<Music> result = new DataResult<>();
        JSONArray absList = object.optJSONArray("abslist");
        if (absList != null && absList.length() > 0) {
            JSONObject data = absList.optJSONObject(0);
            String songName = data.optString("SONGNAME");
            String artist = data.optString("ARTIST");
            String album = data.optString("ALBUM");
            String albumId = data.optString("ALBUMID");
            String artistId = data.optString("ARTISTID");
            int duration = data.optInt("DURATION");
            int pay = data.optInt("PAY");
            String musicRid = data.optString("MUSICRID");
            // The rid arrives with a MUSIC_ prefix; stripping it leaves the digits, e.g.
            // MUSIC_12345 gives 12345 for parseLong.
            musicRid = musicRid.replace("MUSIC_", "");
            String overseaCopyRight = data.optString("overseas_copyright");
            int overseaPay = data.optInt("overseas_pay");
            // Long.parseLong throws NumberFormatException if MUSICRID is absent or not numeric.
            long rid = Long.parseLong(musicRid);
            String minfo = data.optString("minfo");
            String releaseDate = data.optString("releaseDate");
            // tpay defaults to 0, and any non-zero value also sets ext3.
            int payVersion = data.optInt("tpay", 0);
            data.optInt("isdownload");// 是否可以下载
            music = new Music();
            music.tpay = payVersion;
            if (payVersion != 0) {
                music.ext3 = true;
            }
            music.rid = rid;
            music.name = songName;
            music.artist = artist;
            music.album = album;
            // artistId and albumId are parsed only when non-empty, so otherwise they keep the
            // Music defaults.
            if (!TextUtils.isEmpty(artistId)) {
                music.artistId = Long.parseLong(artistId);
            }
            music.releaseDate = releaseDate;
            if (!TextUtils.isEmpty(artistId)) {
                music.artistId = Long.parseLong(artistId);
            }
            music.releaseDate = releaseDate;
            music.duration = duration;
            if (!TextUtils.isEmpty(albumId)) {
                music.albumId = Integer.parseInt(albumId);
            }
            if (!TextUtils.isEmpty(albumId)) {
                music.albumId = Integer.parseInt(albumId);
            }
            // ext holds an MD5 of a fixed prefix joined with the pay value, e.g. pay 0 hashes the
            // prefix followed by "0".
            music.setExt(MD5.encode("kuwo" + pay));
            music.setChargeType(pay);
            music.overseasCopyright = overseaCopyRight;
            music.overseasPay = overseaPay;
            // minfo is passed as raw text for Music to interpret.
            music.parseResourceStringFromQuku(minfo);
        }
        result.setData(music);
        return result;
    }
}
