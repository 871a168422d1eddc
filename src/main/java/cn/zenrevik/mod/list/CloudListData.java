/*
 * Holds one playlist parsed from a cloud server reply and is filled line by line. parseLine splits
 * each key=value line at its first '=', and setValue either stores a scalar field or, for info
 * lines, builds a Music through parseMusic and getFieldValue. A malformed number is reported and
 * leaves the previous value in place. Songs without a positive rid are dropped, so musics holds
 * only usable entries in the order the reply lists them.
 */
package cn.zenrevik.mod.list;

import android.text.TextUtils;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.LogMgr;

import java.util.ArrayList;
import java.util.List;

public class CloudListData {
    private static String TAG = "CloudListData";
    public String name = "";
    public long pid;
    public long tmpId;
    public int version;
    public String cliop = "";
    public String opret = "";
    public ListType type = ListType.LIST_ERROR_TYPE;

    /**
     * Raw list of Music objects, appended by setValue in the order info lines arrive.
     */
    public List musics = new ArrayList();

    /**
     * 取得info键当前行数据值
     * 
     * @param searchStr 搜寻字串
     * @param str 目标字串，待分析line数据所在
     * @return 返回键之后直到逗号的值，若有多个相同的键，则返回第一个匹配的键值；找不到返回null
     */
    String getFieldValue(String searchStr, String str) {
        // The leading comma anchors the key to a field boundary. If that fails, the key without
        // the comma is tried so the first field, which has no comma before it, is still found: in
        // "songrid=5,name=a" the search for ",songrid=" misses, "songrid=" hits at 0, and "5" is
        // returned.
        int start = str.indexOf(searchStr);
        if (-1 == start) {
            searchStr = searchStr.substring(1);
            start = str.indexOf(searchStr);
            if (-1 == start) return null;
        }
        start += searchStr.length();
        int end = str.indexOf(',', start);

        // The last field runs to the end of the string.
        if (-1 == end) return str.substring(start);
        return str.substring(start, end);
    }

    public boolean parseLine(String line) {
        // Only the first '=' splits, so a value may itself contain '='; a line with no '=' returns
        // false.
        int isplit = line.indexOf('=', 0);
        if (-1 != isplit) {
            try {
                setValue(line.substring(0, isplit), line.substring(isplit + 1));
                return true;
            } catch (OutOfMemoryError e) {
                return false;
            }
        }
        return false;
    }

    /** 设置服务器返回的键值 */
    public void setValue(String key, String value) {
        if (key.equals("info")) {
            Music mMusic = parseMusic(value);
            // A null result from a failed parse, or a rid of 0 or less, drops the song.
            if(null != mMusic && mMusic.rid > 0){
                musics.add(mMusic);
            }
        } else if (key.equals("name")) {
            name = value;
        } else if (key.equals("pid")) {
            try {
                pid = Long.valueOf(value);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else if (key.equals("tmpid")) {
            try {
                // Parsed as an int and widened into the long field, so a tmpid beyond int range
                // fails and keeps the old value.
                tmpId = Integer.valueOf(value);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else if (key.equals("ver")) {
            try {
                version = Integer.valueOf(value);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else if (key.equals("cliop")) {
            cliop = value;
        } else if (key.equals("opret")) {
            opret = value;
        } else if (key.equals("type")) {
            type = CloudHelp.getLocalType(value);
        } else if (key.equals("songinfo")) {
        } else {
            // songinfo is accepted silently, and any other key is only logged, so unknown fields
            // never abort parsing.
            LogMgr.logError(TAG, "CloudListData: error key " + key);
        }
    }

    private Music parseMusic(String info) {
        Music mMusic = new Music();
        try {
            // A missing songrid makes getFieldValue return null, and Integer.valueOf then throws
            // NumberFormatException, so the whole song is rejected.
            mMusic.rid = Integer.valueOf(getFieldValue(",songrid=", info));
            mMusic.album = getFieldValue(",album=", info);
            mMusic.name = getFieldValue(",name=", (info));
            mMusic.artist = getFieldValue(",artist=", (info));
            String mPayInfo =getFieldValue(",pay=", (info));
            try{
                // Only pay falls back to 0 on a missing or bad value; the other numeric fields
                // reject the song.
                mMusic.pay = Integer.parseInt(mPayInfo);
            }catch(Exception e){
                mMusic.pay = 0;
            }
            String temp = getFieldValue(",duration=", (info));
            // Duration and mvflag are optional: a missing or empty value leaves the default, but a
            // non-numeric one rejects the song.
            if (!TextUtils.isEmpty(temp)) {
                mMusic.duration = Integer.valueOf(temp);
            }
            temp = getFieldValue(",mvflag=", (info));
            if (!TextUtils.isEmpty(temp)) {
                mMusic.hasMv = Integer.valueOf(temp) > 0;
            }
            mMusic.mvQuality = getFieldValue(",mvquality=", (info));
            String fPay = getFieldValue(",fpay=", (info));
            // fpay is true only for the exact value "1".
            mMusic.fpay = "1".equals(fPay) ? true:false;
        } catch (NumberFormatException e) {
            LogMgr.logException(TAG, e);
            return null;
        } catch (IndexOutOfBoundsException e) {
            LogMgr.logException(TAG, e);
            return null;
        }
        return mMusic;
    }

}
