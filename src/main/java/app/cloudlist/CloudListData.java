/*
 * Collects one list from a service reply that arrives as key=value lines. addLine splits each line
 * at its first '=', and parseLine stores the value in the matching public field. A repeated key
 * overwrites the field, except for info lines: each info line is parsed into a Music and added to
 * musics. An info value is itself a set of comma-separated key=value pairs; parseFields splits it
 * into a map, and parseMusic reads that map into Music fields.
 */
package app.cloudlist;

import android.text.TextUtils;

import app.log.LogManager;
import app.log.LogUtil;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.crypt.HashUtil;

public class CloudListData {

    private static String TAG = "CloudListData";

    public String name = "";
    public long pid;
    public long tmpId;
    public int version;
    public String cliOp = "";
    public String opRet = "";
    /**
     * Stays LIST_ERROR_TYPE until a type line arrives, and also after a type line with an unknown
     * type string.
     */
    public ListType type = ListType.LIST_ERROR_TYPE;
    public String pic = "";
    public List<Music> musics = new ArrayList<>();

    public CloudListData() {
    }

    /**
     * Turns one info value into a Music. A songrid below zero gives null. Any exception thrown
     * while reading the fields is logged and also gives null.
     */
    private Music parseMusic(final String sMsg) {
        Map<String, Object> fields;
        Music music = new Music();
        try {
            LogManager.info("acmelog", "CloudListData parseMusic" + sMsg);
            fields = parseFields(sMsg);
            music.rid = StringUtils.parseLongOrDefault((String) fields.get("songrid"), -1L);
            if (music.rid < 0) {
                return null;
            } else {
                String cloudMusic;
                music.album = (String) fields.get("album");
                music.name = (String) fields.get("name");
                music.artist = (String) fields.get("artist");
                String artistId = (String) fields.get("artistid_new");
                if (!TextUtils.isEmpty(artistId)) {
                    cloudMusic = artistId;
                    music.artistId = StringUtils.parseLongOrZero(cloudMusic);
                }

                // cloudMusic is reused below to hold each raw string field in turn.
                cloudMusic = (String) fields.get("duration");
                music.tpay = 0;
                try {
                    music.tpay = StringUtils.parseIntOrZero((String) fields.get("tpay"));
                } catch (Exception exception) {
                }

                // Any tpay other than 0 sets tpayEnabled. A tpay whose parsing throws leaves tpay
                // at 0.
                if (music.tpay != 0) {
                    music.tpayEnabled = true;
                }

                if (!TextUtils.isEmpty(cloudMusic)) {
                    music.duration = StringUtils.parseIntOrZero(cloudMusic);
                }

                // pay and overseas_pay stay 0 when the field is missing, empty or fails to parse.
                int payFlag;
                payFlag = 0;
                try {
                    cloudMusic = (String) fields.get("pay");
                    if (!TextUtils.isEmpty(cloudMusic)) {
                        payFlag = StringUtils.parseIntOrZero(cloudMusic);
                    }
                } catch (Exception exception) {
                }

                int overseasPay;
                overseasPay = 0;
                try {
                    cloudMusic = (String) fields.get("overseas_pay");
                    if (!TextUtils.isEmpty(cloudMusic)) {
                        overseasPay = StringUtils.parseIntOrZero(cloudMusic);
                    }
                } catch (Exception exception) {
                }

                music.overseasPay = overseasPay;
                music.overseasCopyright = (String) fields.get("overseas_copyright");

                music.setPayFlag(payFlag);
                // The sign is a hash of "acme" followed by the pay flag; for example, pay 3 hashes
                // "acme3".
                music.setSign(HashUtil.hash("acme" + payFlag), "");

                cloudMusic = (String) fields.get("mvflag");
                if (!TextUtils.isEmpty(cloudMusic)) {
                    // hasMv is true only for a positive mvflag.
                    music.hasMv = StringUtils.parseIntOrZero(cloudMusic) > 0;
                }

                music.mvQuality = (String) fields.get("mvquality");
            }
        } catch (NumberFormatException e) {
            music = null;
            LogManager.errorWithThrowable(TAG, " m:parseMusic2 ", e);
        } catch (IndexOutOfBoundsException e2) {
            music = null;
            LogManager.errorWithThrowable(TAG, " m:parseMusic3 ", e2);
        } catch (Exception e3) {
            music = null;
            LogManager.errorWithThrowable(TAG, " m:parseMusic4 ", e3);
        }
        return music;
    }

    /**
     * Returns false when the line has no '=' (char 61) or when parsing runs out of memory. Only
     * the first '=' splits, so "name=a=b" sets name to "a=b".
     */
    public boolean addLine(final String sLine) {
        boolean bRet = false;
        int nAssignmentIndex = sLine.indexOf(61, 0);
        if (-1 != nAssignmentIndex) {
            try {
                parseLine(sLine.substring(0, nAssignmentIndex), sLine.substring(nAssignmentIndex + 1));
                bRet = true;
            } catch (OutOfMemoryError outOfMemoryError) {
                LogManager.error(TAG, " m:addLine  " + outOfMemoryError.getMessage());
            }
        }
        return bRet;
    }

    /**
     * Handles one key; for example, key "pid" with value "42" sets pid to 42. Numeric parse errors
     * are logged and keep the previous value. songinfo is ignored, and unknown keys are logged.
     */
    public void parseLine(final String key, final String value) {
        if (key.equals("info")) {
            Music msg = parseMusic(value);
            // A rid of 0 passes parseMusic, so songs with rid 0 are dropped here.
            if (msg != null && msg.rid > 0) {
                musics.add(msg);
            }
        } else if (key.equals("name")) {
            name = value;
        } else if (key.equals("pid")) {
            try {
                pid = StringUtils.parseLongOrZero(value);
            } catch (NumberFormatException e) {
                LogManager.errorWithThrowable(TAG, " m:parseLine1 ", e);
            }
        } else if (key.equals("tmpid")) {
            try {
                tmpId = StringUtils.parseLongOrZero(value);
            } catch (NumberFormatException e2) {
                LogManager.errorWithThrowable(TAG, " m:parseLine2 ", e2);
            }
        } else if (key.equals("ver")) {
            try {
                version = StringUtils.parseIntOrZero(value);
            } catch (NumberFormatException e3) {
                LogManager.errorWithThrowable(TAG, " m:parseLine3 ", e3);
            }
        } else if (key.equals("cliop")) {
            cliOp = value;
        } else if (key.equals("opret")) {
            opRet = value;
        } else if (key.equals("type")) {
            type = CloudCommands.parseLocalType(value);
        } else if (key.equals("songinfo")) {
            // song info lines are ignored
        } else if (key.equals("pic")) {
            pic = value;
        } else {
            LogUtil.logError(TAG, "CloudListData: error key " + key);
        }
    }

    /**
     * Splits on commas, so no value can contain a comma. Each piece splits at its first '=';
     * pieces with no '=' or an empty key are skipped, and a later duplicate key wins. For example,
     * "songrid=5,name=A,x" gives {songrid=5, name=A}.
     */
    Map<String, Object> parseFields(final String sFields) {
        Map<String, Object> fields = new HashMap<>();
        if (TextUtils.isEmpty(sFields)) {
            return fields;
        }

        String[] sArray = sFields.split(",");
        if (sArray == null || sArray.length <= 0) {
            return fields;
        }
        for (int i = 0; i < sArray.length; i++) {
            if (sArray[i] != null && sArray[i].length() != 0) {
                String str = sArray[i];
                if (!TextUtils.isEmpty(str)) {
                    int index = str.indexOf("=");
                    if (index > 0) {
                        fields.put(str.substring(0, index), str.substring(index + 1, str.length()));
                    }
                }
            }
        }

        return fields;
    }
}
