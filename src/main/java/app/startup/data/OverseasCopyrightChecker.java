package app.startup.data;

import android.text.TextUtils;

import app.log.LogUtil;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.DeviceUtils2;
import cn.zenrevik.base.util.StringUtils;

/**
 * 海外版权检查器
 * 负责检查歌曲是否有海外版权
 */
public class OverseasCopyrightChecker {
    private static final String TAG = "j";

    /**
     * 是否是国内的用户
     *
     * @return true是国内用户，false不是国内用户
     */
    public static boolean isLocalRegion() {
        String locationId = CopyrightInfo.getLocationId();
        if (TextUtils.isEmpty(locationId)) {
            return true;
        }
        try {
            // Any value of 1 or less, including 0 and negatives, counts as local.
            int intLocationId = StringUtils.parseIntOrZero(CopyrightInfo.getLocationId());
            if (intLocationId <= 1) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 海外版权判断
     *
     * @param music 歌曲
     */
    public static boolean canPlayOverseas(Music music) {
        // In the local region the answer is true only in a test environment. Elsewhere it is true
        // only when the song's bit is blocked and the active-user flag is not "1", and false in
        // every other case.
        if (isLocalRegion()) {
            if (DeviceUtils2.isTestEnv()) {
                LogUtil.logInfoMessage(TAG, "在国内使用海外版");
                return true;
            } else {
                return false;
            }
        }

        if (isOverseasCopyrightBlocked(music)) {
            LogUtil.logInfoMessage(TAG, "海外无版权");
            if (isTargetUser()) {
                LogUtil.logInfoMessage(TAG, "isTargetUser");
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    public static boolean isOverseasCopyrightBlocked(Music music) {
        try {
            int locationId = StringUtils.parseIntOrZero(CopyrightInfo.getLocationId());
            LogUtil.logInfoMessage(TAG, "code:" + locationId + " oversea copyright" + music.overseasCopyright);
            if (locationId <= 1) {
                return false;
            }
            // An empty or "0" string counts as blocked. Otherwise each hex digit covers four
            // location ids counted from the right: id 6 gives charUpLen 2 (the second digit from
            // the right) and bitIndex 6 % 4 = 2. For "A3" that digit is A = 1010; bit 1 is set, so
            // the method returns false. Id 5 reads bit 0, which is clear, and returns true. A
            // string too short for the id, or a digit of 0, also returns true.
            if (!TextUtils.isEmpty(music.overseasCopyright) && !"0".equals(music.overseasCopyright)) {
                // 每个十六进制字符对应4个地区位
                double charUpLen = Math.ceil((double) locationId / 4);
                if (charUpLen > (double) music.overseasCopyright.length()) {
                    return true;
                }
                String suChar = null;
                if (charUpLen > 1) {
                    suChar = music.overseasCopyright.substring(music.overseasCopyright.length() - ((int) charUpLen), music.overseasCopyright.length()
                            - ((int) charUpLen) + 1);
                } else {
                    suChar = music.overseasCopyright.substring((int) (music.overseasCopyright.length() - charUpLen));
                }
                int suNumber = StringUtils.parseIntRadix(suChar, 0x10);
                if (suNumber < 0) {
                    return false;
                } else if (suNumber == 0) {
                    return true;
                } else {
                    String bitString = Integer.toBinaryString(suNumber);
                    if (TextUtils.isEmpty(bitString)) {
                        return false;
                    } else {
                        int bitIndex = locationId % 4;
                        if (bitIndex == 0) {
                            bitIndex = 4;
                        }
                        boolean has = ((suNumber >> (bitIndex - 1)) & 1) == 0;
                        return has;
                    }
                }
            } else {
                return true;
            }

        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 是否是指定的用户
     *
     * @return true是，false不是
     */
    public static boolean isTargetUser() {
        return CopyrightInfo.getActiveUser().equals("1");
    }
}
