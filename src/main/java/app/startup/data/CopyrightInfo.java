package app.startup.data;

import android.text.TextUtils;

import app.base.task.LoginListener;
import app.bus.MessageId;
import app.bus.MessageManager;
import app.http3.HttpSessionWrapper;
import app.log.LogManager;
import app.prefs.MultiProcessPrefs;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.base.util.StringDecoder;
import cn.zenrevik.base.util.UrlEncoder;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class CopyrightInfo {


	// 是否有版权
	private static boolean hasCopyright = true;

	/** 是否已初始化 */
	private static boolean initialized = false;
	/** 标示这次检测是否完成 */
	private static boolean checkDone = false;


	/**
	 * Numeric region code kept as text; OverseasCopyrightChecker treats an empty value, or one of
	 * 1 or less, as the local region.
	 */
	private static String locationId = "";

	public static String clientIp = "";
	public static String clientArea = "";
	private static String activeUser = "0";

	public static void checkCopyright() {
		// Cleared before each request and set only after a reply has been parsed, so it stays
		// false when the reply is empty or has fewer than three lines.
		checkDone = false;
		KwThreadPool.execute(KwThreadPool.JobType.NET, new Runnable() {

			@Override
			public void run() {
				// 检测版权
				String url = UrlEncoder.getCopyrightUrl();
				LogManager.info("CopyrightInfo", "url : " + url);
				HttpSessionWrapper httpSession = new HttpSessionWrapper();
				httpSession.setDataLogging(true);
				httpSession.setTimeout(10000L);

				// 同步方式
				HttpResult result = httpSession.getSync(url);

				String content = null;
				if (result != null && result.isOk() && result.data != null) {
					content = result.getDataAsString("utf-8");
				}

				if (TextUtils.isEmpty(content)) {
					LogManager.info("CopyrightInfo", "checkCopyRight result is empty");
					return;
				}
				// Lines may end in \n or \r\n. A reply needs at least three lines; anything
				// shorter is logged and ignored, with all fields left unchanged.
				String[] resultInfos = content.split("\\n|\\r\\n");
				if (resultInfos.length < 3) {
					LogManager.info("CopyrightInfo", "checkCopyRight result invalid: " + content);
					return;
				}

				for (String resultInfo : resultInfos) {
					// Each line is matched by prefix and the value is what follows it, e.g.
					// "DOMAIN=abc" stores "abc" through substring(7). Only RESULT=0 changes
					// hasCopyright, setting it to false; other RESULT values leave it as it is.
					// Every value is also written to preferences under the keys init reads back,
					// so those key strings must match in both places.
					if (resultInfo.startsWith("RESULT=")) {
						// RESULT=0 表示无版权
						if (resultInfo.startsWith("RESULT=0")) {
							hasCopyright = false;
							MultiProcessPrefs.setBoolValue("appconfig", "ipdomian_has_copyright", false, false);
						}
					} else if (resultInfo.startsWith("IP=")) {
						// 客户端IP
						clientIp = resultInfo.substring(3);
						MultiProcessPrefs.setStringValue("appconfig", "ipdomian_client_ip", clientIp, false);
					} else if (resultInfo.startsWith("DOMAIN=")) {
						// DOMAIN=所在地区
						clientArea = resultInfo.substring(7);
						MultiProcessPrefs.setStringValue("appconfig", "ipdomian_client_area", clientArea, false);
					} else if (resultInfo.startsWith("locationid=")) {
						locationId = resultInfo.substring(11);
						MultiProcessPrefs.setStringValue("appconfig", "ipdomian_location_id", locationId, false);
					} else if (resultInfo.startsWith("ActiveUser=")) {
						activeUser = resultInfo.substring(11);
						MultiProcessPrefs.setStringValue("appconfig", "ipdomian_active_user", activeUser, false);
					}
				}

				MessageManager.getInstance().subscribeMessage(MessageId.typeSlot20, new MessageManager.TypedSubscriber<LoginListener>() {
					@Override
					public void call() {
						ob.onLoginResult(hasCopyright(), clientIp, clientArea);
					}
				});

				checkDone = true;

				String loginfo = "CLIENT_IP:" + clientIp + " CLIENT_AREA " + clientArea + " LOCATION_ID: " + locationId;
				LogManager.info("CopyrightInfo", "checkCopyRight HAS_COPYRIGHT : " + hasCopyright() + ", info : "
						+ StringDecoder.decodeString(loginfo));
			}
		});
	}


	/**
	 * 获取第一个非回环的IPv4地址，没有时返回null
	 */
	public static String getLocalIp() {
		String ip = null;
		try {
			// Returns the first match in the enumeration order of interfaces and their addresses;
			// any Throwable yields null.
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
						ip = inetAddress.getHostAddress().toString();
						return ip;
					}
				}
			}
		} catch (Throwable ex) {
		}
		return ip;
	}

	public static void init(){

		// Repeated calls in the same process do nothing. The fields are reset to defaults before
		// either branch fills them.
		if(initialized){
			return;
		}
		initialized = true;
		hasCopyright = true;
		clientIp = "";
		clientArea = "";
		locationId = "";
		activeUser = "0";

		// 本地IP
		String localIp = getLocalIp();
		// 上次记录IP
		String mobileLastIp = MultiProcessPrefs.getStringValue("appconfig", "ipdomain_last_ip", "");

		// A fresh check runs when no IP was saved or the current one differs, and only when the
		// network is available. The new IP is saved right away, before the asynchronous check
		// finishes. getLocalIp may return null, which never equals a saved string, so that case
		// also triggers a check.
		if ((!mobileLastIp.equals(localIp) || TextUtils.isEmpty(mobileLastIp)) && NetworkUtils.isAvailable()) {
			checkCopyright();
			// 保存最新的手机ip
			MultiProcessPrefs.setStringValue("appconfig", "ipdomain_last_ip", localIp, false);
		} else {

			hasCopyright = MultiProcessPrefs.getBoolValue("appconfig", "ipdomian_has_copyright", true);
			clientIp = MultiProcessPrefs.getStringValue("appconfig", "ipdomian_client_ip", "");
			clientArea = MultiProcessPrefs.getStringValue("appconfig", "ipdomian_client_area", "");
			locationId = MultiProcessPrefs.getStringValue("appconfig", "ipdomian_location_id", "");
			activeUser = MultiProcessPrefs.getStringValue("appconfig", "ipdomian_active_user", "");
		}
	}


	/**
	 * 是否有版权
	 *
	 * @return true有，false无
	 */
	static boolean hasCopyright() {
		return hasCopyright;
	}

	public static String getActiveUser() {
		return activeUser;
	}

	public static String getLocationId() {
		return locationId;
	}
}
