package cn.zenrevik.unkeep.base.utils;

import android.text.TextUtils;
import android.util.Log;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.UrlManagerUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * <pre>
 *     desc   : 是否有版权和所在具体位置
 *     Class  : CopyrightInfo
 *     Package: cn.zenrevik.unkeep.base.utils
 * </pre>
 */

public class CopyrightInfo {

    private static final String TAG = "CopyrightInfo";
    public static String clientIp = "";
    public static  String clientArea = "";
    private static String locationId = "";
    private static String activeUser = "0";

    /**
     * Starts true; the only assignment in the fetch sets it to false, on a line starting with
     * RESULT=0.
     */
    private static boolean hasCopyright = true; //地区是否有版权
    private static boolean ready = false;

    public static void fetchCopyrightInfo() {
        // Cleared before the background job starts, so isReady is false while a fetch is running
        // and stays false if that fetch returns nothing usable.
        ready = false;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                String url = UrlManagerUtils.getCopyrightUrl();
                HttpSession session = new HttpSession();
                session.setTimeout(10000L);
                HttpResult res = session.fetch(url);

                String s = null;
                if (res != null && res.isOk() && res.data != null)
                    s = res.dataToString();
                if (TextUtils.isEmpty(s))
                    return;

                // Splits on LF or CRLF, so a three-line reply gives three entries. A reply with
                // fewer than three lines is dropped without changing any value.
                String[] strs = s.split("\\n|\\r\\n");
                if (strs.length < 3)
                    return;

                for (String str : strs) {
                    // RESULT= lines are matched first, and only those starting with RESULT=0
                    // change anything.
                    if (str.startsWith("RESULT=")) {
                        if (str.startsWith("RESULT=0")) {
                            hasCopyright = false;
                            ConfMgr.setBoolValue("appconfig", "ipdomian_has_copyright", hasCopyright, false);
                        }
                    } else if (str.startsWith("IP=")) { // clientIp
                        // substring(3) drops the three characters of "IP=". The lengths 7 and 11
                        // below likewise match "DOMAIN=", "locationid=" and "ActiveUser=".
                        clientIp = str.substring(3);
                        ConfMgr.setStringValue("appconfig", "ipdomian_client_ip", clientIp, false);
                    } else if (str.startsWith("DOMAIN=")) { //clientArea
                        clientArea = str.substring(7);
                        ConfMgr.setStringValue("appconfig", "ipdomian_client_area", clientArea, false);
                    } else if (str.startsWith("locationid=")) {
                        locationId = str.substring(11);
                        ConfMgr.setStringValue("appconfig", "ipdomian_location_id", locationId, false);
                    } else if (str.startsWith("ActiveUser=")) {
                        activeUser = str.substring(11);
                        ConfMgr.setStringValue("appconfig", "ipdomian_active_user", activeUser, false);
                    }
                }
                // Reached after any non-empty reply of at least three lines, even if none of the
                // lines matched a known key.
                ready = true;
                LogMgr.e(TAG, "checkCopyight   HAS_COPYRIGHT:" + hasCopyright + " CLIENT_IP:" + clientIp + " CLIENT_AREA " + clientArea + " LOCATION_ID: "+locationId);
            }
        };
        KwThreadPool.runThread(KwThreadPool.JobType.NET, runnable);
    }

    public static String getActiveUser() {
        return activeUser;
    }

    public static String getLocalIp() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    // Returns the first non-loopback IPv4 address in interface enumeration order,
                    // skipping IPv6 addresses. null means none was found or the interfaces could
                    // not be listed.
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
        }
        return null;
    }

    public static String getLocationId() {
        return locationId;
    }

    public static boolean isReady() {
        Log.i(TAG,"isReady:"+ready);
        return ready;
    }

}
