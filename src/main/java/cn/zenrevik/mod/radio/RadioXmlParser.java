/*
 * Parses a tab-separated text reply into playable Music objects, one record per line. parse reads
 * the bytes line by line and stores the offset from any three-field line in config under "radio"
 * plus the id. It passes every line to getMusicInfo, which keeps only fourteen-field records with
 * a numeric first field that pass ValidUtils.canPlay.
 */
package cn.zenrevik.mod.radio;

import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.crypt.MD5;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.ValidUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class RadioXmlParser {
    private static final String TAG = "RadioXmlParser";
    private static final String splitTag = "\t";

    /**
     * Fields map as 0 rid, 1 artist, 2 name, 12 album and 13 charge type; the rest are not read. A
     * line with exactly 13 tabs gives the required 14 fields.
     */
    protected static Music getMusicInfo(String record) {
        if (TextUtils.isEmpty(record)) {
            LogMgr.warn(TAG, "[getMusicInfo] empty param");
            return null;
        }
        LogMgr.debug(TAG, "[getMusicInfo] record = " + record);
        String[] values = record.split(splitTag);
        if (values.length != 14) {
            LogMgr.warn(TAG, "[getMusicInfo] lenth = " + values.length);
            return null;
        } else if (values[0].matches("^\\d+$")) {
            Music music = new Music();
            try {
                music.rid = Long.parseLong(values[0]);
            } catch (Exception ex) {
                LogMgr.error(TAG, "[getMusicInfo] rid invalid: " + values[0]);
                return null;
            }
            music.artist = values[1];
            music.name = values[2];
            music.album = values[12];
            // A non-numeric charge field throws here and is ignored, leaving charge type and ext
            // as they were. The record is still checked for playability.
            try {
                music.setChargeType(Integer.valueOf(values[13]));
                music.setExt(MD5.encode("kuwo" + music.getChargeType()));
            } catch (Exception e) {
            }
            if (ValidUtils.canPlay(music)) {
                return music;
            }
            return null;
        } else {
            LogMgr.warn(TAG, "[getMusicInfo] reg match failed");
            return null;
        }
    }

    /**
     * Returns null for null or empty input. Otherwise it returns a list, which may be empty.
     */
    public static Collection<Music> parse(byte[] response, int fid) {
        if (response == null || response.length == 0) {
            LogMgr.error(TAG, "[parse] bad params");
            return null;
        }
        List<Music> musics = new LinkedList();
        ByteArrayInputStream bais = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        try {
            bais = new ByteArrayInputStream(response);
            // The reader decodes the bytes with the platform default charset.
            isr = new InputStreamReader(bais);
            br = new BufferedReader(isr);
            while (true) {
                String singleLine = br.readLine();
                if (singleLine != null) {
                    if (!TextUtils.isEmpty(singleLine)) {
                        String[] record = singleLine.split(splitTag);
                        // a three-field line carries the radio's offset
                        if (record.length == 3) {
                            // A non-numeric offset throws and ends the read. The catch below
                            // closes the readers, and the songs parsed before that line are still
                            // returned.
                            long offset = Long.parseLong(record[2]);
                            ConfMgr.setLongValue("quku", "radio" + fid, offset, false);
                            LogMgr.info("RadioOffset", "set fid = " + fid + "offset = " + offset);
                        }
                    }
                    // Empty lines and three-field lines also reach getMusicInfo, but there they
                    // yield null because they lack 14 fields.
                    Music music = getMusicInfo(singleLine);
                    if (music != null) {
                        musics.add(music);
                    }
                } else {
                    break;
                }
            }
            try {
                br.close();
            } catch (Exception e2) {
            }
            try {
                isr.close();
            } catch (Exception e3) {
            }
            try {
                bais.close();
            } catch (Exception e4) {
            }
        } catch (Exception e5) {
            LogMgr.logException(TAG, e5);
            if (br != null) {
                try {
                    br.close();
                } catch (Exception e6) {
                }
            }
            if (isr != null) {
                try {
                    isr.close();
                } catch (Exception e7) {
                }
            }
            if (bais != null) {
                try {
                    bais.close();
                } catch (Exception e8) {
                }
            }
        } catch (Throwable th) {
            if (br != null) {
                try {
                    br.close();
                } catch (Exception e9) {
                }
            }
            if (isr != null) {
                try {
                    isr.close();
                } catch (Exception e10) {
                }
            }
            if (bais != null) {
                try {
                    bais.close();
                } catch (Exception e11) {
                }
            }
            throw th;
        }
        return musics;
    }
}
