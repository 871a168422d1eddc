/*
 * Implements IUserInfoHelper entirely through native methods. Every interface method here, plus C
 * and the package-level sinks c and d, is declared native, so their behaviour comes from an
 * implementation linked at run time. The bind and unbind callbacks in UserInfoHelperimp$6 and $7
 * report through c and d. Class initialization calls EntryPoint.stub and fills a constant short
 * table. Each constructor call then runs a StringDispatcher, FloatDispatcher and StreamDispatcher
 * sequence and rethrows whatever it throws.
 */
package cn.zenrevik.unkeep.mod.userinfo;

import android.app.Activity;
import android.content.Intent;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.mod.userinfo.UserInfoHelper;

import com.alhs.dex2c.EntryPoint;
import com.alhs.FloatDispatcher;
import com.alhs.StringDispatcher;
import com.alhs.StreamDispatcher;

import java.io.PrintStream;
import java.util.List;

public class UserInfoHelperimp implements IUserInfoHelper {
	// Encoded constant data
	private static final short[] short_;
	private String label;

	static {
		// Native entry point setup
		EntryPoint.stub(19);
		// Assigned once during class initialization, after EntryPoint.stub(19) has run. The final
		// reference never changes, though the array entries themselves remain writable.
		short_ = new short[]{789, 771, 776, 770, 811, 771, 789, 789, 775, 769, 771, 860, 838, 838, 789, 787, 773, 773,
				771, 789, 789, 860, 838, 2282, 2278, 2285, 2284, 2227, 2217, 2217, 1846, 1915, 1907, 1893, 1893, 1911,
				1905, 1907, 1836, 1846, 395, 429, 443, 428, 407, 432, 440, 433, 406, 443, 434, 430, 443, 428, 2013,
				-27932, -29678, 32764, 1991, 798, 809, 809, 820, 809, 891, 776, 814, 825, 792, 823, 826, 808, 808, 891,
				814, 808, 830, 809, 793, 818, 821, 831, 791, 818, 808, 815, 830, 821, 830, 809, 891, 818, 808, 891,
				3054, 3064, 3059, 3065, 3024, 3064, 3054, 3054, 3068, 3066, 3064, 2983, 3005, 3005, 3054, 3048, 3070,
				3070, 3064, 3054, 3054, 2983, 3005, 1106, 1118, 1109, 1108, 1035, 1041, 1041, 1877, 1816, 1808, 1798,
				1798, 1812, 1810, 1808, 1871, 1877, 1561, 1599, 1577, 1598, 1541, 1570, 1578, 1571, 1540, 1577, 1568,
				1596, 1577, 1598, 413, -27484, -30126, 31164, 391, 2943, 2888, 2888, 2901, 2888, 2842, 2921, 2895, 2904,
				2937, 2902, 2907, 2889, 2889, 2842, 2895, 2889, 2911, 2888, 2936, 2899, 2900, 2910, 2934, 2899, 2889,
				2894, 2911, 2900, 2911, 2888, 2842, 2899, 2889, 2842, 3156, 3186, 3172, 3187, 3144, 3183, 3175, 3182,
				3145, 3172, 3181, 3185, 3172, 3187, 2994, 2982, 2983, 3004, 2975, 3004, 2996, 3002, 3005, 3059, 3004,
				2997, 2997, 3007, 3002, 3005, 2998, 3059, 3007, 3004, 2996, 3002, 3005, 516, 519, 527, 513, 518, 567,
				541, 539, 525, 538, 518, 521, 517, 525, 627, 624, 632, 630, 625, 576, 623, 638, 620, 620, 616, 624, 621,
				635, 2736, 2739, 2747, 2741, 2738, 2691, 2729, 2741, 2744, 1097, 3032, 3035, 3027, 3037, 3034, 3051,
				3034, 3037, 3031, 3039, 3034, 3029, 3033, 3025, 1498, 1497, 1489, 1503, 1496, 1513, 1502, 1491, 1495,
				1490, 1478, 1503, 1493, 2189, 2190, 2182, 2184, 2191, 2238, 2194, 2184, 2181, 1546, 1545, 1537, 1551,
				1544, 1593, 1546, 1539, 1552, 1539, 1546, 3110, 3109, 3117, 3107, 3108, 3093, 3115, 3135, 3134, 3109,
				3093, 3110, 3109, 3117, 3107, 3108, 879, 865, 893, 859, 881, 886, 872, 1211, 1205, 1193, 1167, 1188,
				1209, 1188, 1212, 1205, -29868, -29873, 1124, 1147, 1122, 1497, 1495, 1483, 1517, 1473, 1498, 1501,
				1477, 1517, 1475, 1479, 1495, 1473, 1483, 1478, 1499, 1501, 1500, 1195, 1204, 1197, 1612, 1602, 1630,
				1656, 1614, 1620, 1656, 1620, 1618, 1623, 1602, 1621, 1656, 1617, 1614, 1623, 2886, 2885, 2893, 2883,
				2884, 2933, 2905, 2883, 2894, 613, 614, 622, 608, 615, 598, 609, 620, 616, 621, 633, 608, 618, 390, 389,
				397, 387, 388, 437, 388, 387, 393, 385, 388, 395, 391, 399, 2314, 2313, 2305, 2319, 2312, 2361, 2323,
				2325, 2307, 2324, 2312, 2311, 2315, 2307, 2489, 2490, 2482, 2492, 2491, 2442, 2469, 2484, 2470, 2470,
				2466, 2490, 2471, 2481, 1254, 1253, 1261, 1251, 1252, 1237, 1279, 1251, 1262, 1684, 456, 459, 451, 461,
				458, 507, 456, 449, 466, 449, 456, 301, 306, 299, 2919, 2921, 2933, 2899, 2917, 2943, 2899, 2938, 2917,
				2940, 2308, 2314, 2326, 2352, 2310, 2332, 2352, 2316, 2318, 2333, 2352, 2329, 2310, 2335, 1757, 1787,
				1773, 1786, 1729, 1766, 1774, 1767, 1728, 1773, 1764, 1784, 1773, 1786, 1541, 1542, 1550, 1542, 1564,
				1565, 1609, 1542, 1543, 1541, 1536, 1543, 1548, 1609, 1541, 1542, 1550, 1542, 1564, 1565, 1609, 1536,
				1543, 1567, 1542, 1538, 1548, 1549, 2753, 2754, 2762, 2754, 2776, 2777, 2701, 2754, 2763, 2763, 2753,
				2756, 2755, 2760, 2701, 2753, 2754, 2762, 2754, 2776, 2777, 2701, 2756, 2755, 2779, 2754, 2758, 2760,
				2761, 1806, 1805, 1797, 1803, 1804, 1824, 1819, 1846, 1805, 1801, 1799, 1804, 1858, 1814, 1805, 1801,
				1799, 1804, 1880, 1858, 468, 415, 401, 397, 462, 468, 310, 272, 262, 273, 298, 269, 261, 268, 299, 262,
				271, 275, 262, 273, 2284, 2287, 2273, 2276, 2244, 2287, 2295, 2286, 2284, 2287, 2273, 2276, 2262, 2281,
				2288, 2261, 2291, 2277, 2290, 2249, 2286, 2278, 2287, 549, 569, 543, 521, 542, 549, 514, 522, 515, 548,
				521, 512, 540, 521, 542, 659, 651, 653, 663, 669, 734, 669, 671, 656, 734, 656, 657, 650, 734, 668, 667,
				734, 667, 659, 654, 650, 647, 1142, 1129, 1136, 2669, 2659, 2687, 2649, 2671, 2677, 2649, 2672, 2671,
				2678, 1901, 1902, 1894, 1896, 1903, 1886, 1908, 1906, 1892, 1907, 1903, 1888, 1900, 1892, 288, 291, 299,
				293, 290, 275, 316, 301, 319, 319, 315, 291, 318, 296, 2334, 2333, 2325, 2331, 2332, 2349, 2311, 2331,
				2326, 3257, 3072, 3075, 3083, 3077, 3074, 3123, 3074, 3077, 3087, 3079, 3074, 3085, 3073, 3081, 619,
				616, 608, 622, 617, 600, 623, 610, 614, 611, 631, 622, 612, 468, 471, 479, 465, 470, 487, 459, 465, 476,
				412, 415, 407, 409, 414, 431, 412, 405, 390, 405, 412, 2460, 2463, 2455, 2457, 2462, 2479, 2449, 2437,
				2436, 2463, 2479, 2460, 2463, 2455, 2457, 2462, 2479, 2441, 2463, 2440, 2483, 2452, 2460, 2453, 2482,
				2463, 2454, 2442, 2463, 2440, 2887, 2899, 2898, 2889, 2922, 2889, 2881, 2895, 2888, 2822, 2889, 2880,
				2880, 2890, 2895, 2888, 2883, 2822, 2890, 2889, 2881, 2895, 2888, 2601, 2621, 2620, 2599, 2564, 2599,
				2607, 2593, 2598, 2664, 2598, 2601, 2597, 2605, 2663, 2616, 2601, 2619, 2619, 2623, 2599, 2618, 2604,
				2663, 2619, 2605, 2619, 2619, 2593, 2599, 2598, 2593, 2604, 2664, 2593, 2619, 2664, 2598, 2621, 2596,
				2596, 268, 280, 281, 258, 289, 258, 266, 260, 259, 333, 258, 259, 257, 260, 259, 264, 333, 257, 258,
				266, 260, 259, 1376, 1407, 1382, 2486, 2488, 2468, 2434, 2484, 2478, 2434, 2494, 2492, 2479, 2434, 2475,
				2484, 2477, 2141, 2134, 2129, 2139, 2079, 2132, 2138, 2118, -2267, 3301, 3267, 3285, 3266, 3321, 3294,
				3286, 3295, 3320, 3285, 3292, 3264, 3285, 3266, 2492, 2493, 2478, 2449, 2492, 1624, 1621, 1628, 1609,
				2725, 2727, 2732, 2733, 3046, 3063, 3063, 3022, 3043, 282, 262, 267, 272, 266, 263, 1528, 1522, 1535,
				960, 962, 975, 975, 961, 962, 960, 968, 1014, 977, 975, 2692, 2703, 2696, 2690, 2758, 2691, -2564, 3279,
				3299, 3298, 3320, 3305, 3298, 3320, 3233, 3288, 3317, 3324, 3305, 2977, 2992, 2992, 2988, 2985, 2979,
				2977, 2996, 2985, 2991, 2990, 3055, 2986, 2995, 2991, 2990, 30096, 20699, 21104, -31132, -2981, 27755,
				32058, 21524, 2308, 2311, 2319, 2305, 2310, 2359, 2313, 2333, 2332, 2311, 2359, 2308, 2311, 2319, 2305,
				2310, 586, 587, 600, 615, 586, 890, 887, 894, 875, 2218, 2235, 2235, 2178, 2223, 1153, 1162, 1175, 1168,
				1174, 539, 537, 532, 532, 538, 537, 539, 531, 557, 522, 532, 2482, 2462, 2463, 2437, 2452, 2463, 2437,
				2524, 2469, 2440, 2433, 2452, 1070, 1087, 1087, 1059, 1062, 1068, 1070, 1083, 1062, 1056, 1057, 1120,
				1061, 1084, 1056, 1057, 760, 758, 746, 716, 742, 737, 767, 1417, 1415, 1435, 1469, 1430, 1419, 1430,
				1422, 1415, -31755, -31762, 3269, 3290, 3267, 979, 989, 961, 999, 971, 976, 983, 975, 999, 969, 973,
				989, 971, 961, 972, 977, 983, 982, -32228, 22691, 32656, 22206, 2161, 2170, 2173, 2167, 2099, 2168,
				2166, 2154, -2295, 2347, 2317, 2331, 2316, 2359, 2320, 2328, 2321, 2358, 2331, 2322, 2318, 2331, 2316,
				2399, 2396, 2388, 2394, 2397, 2417, 2378, 2407, 2396, 2392, 2390, 2397, 2323, 2375, 2396, 2392, 2390,
				2397, 2313, 2323, 766, 728, 718, 729, 738, 709, 717, 708, 739, 718, 711, 731, 718, 729, 1705, 1707,
				1722, 1679, 1726, 1726, 1671, 1706, 1774, 1711, 1726, 1726, 1703, 1706, 1780, 1774, 2887, 2913, 2935,
				2912, 2907, 2940, 2932, 2941, 2906, 2935, 2942, 2914, 2935, 2912};
	}

	/**
	 * The public no-argument constructor holds only the dispatcher sequence, and label keeps its
	 * default null.
	 */
	public UserInfoHelperimp() {
		// Every dispatcher call sits inside this try, so any Throwable, checked or not, leaves the
		// constructor through rethrow unchanged.
		try {
			// Protector dispatch: prints a value when the returned count is not positive
			int count = (Integer) StringDispatcher.dispatch(64621, null, new Object[0]);
			// The casts expect an Integer here and a Float, String and PrintStream below. Any
			// other type throws ClassCastException, which the catch passes on like any other
			// error.
			if (count <= 0) {
				Float value = (Float) FloatDispatcher.dispatch(22796, null,
						new Object[]{(String) StringDispatcher.dispatch(69192, null,
						new Object[]{(String) StringDispatcher.lookup(74589)})});
				// The target PrintStream is itself fetched through StreamDispatcher.lookup, and
				// the Float is the only argument passed.
				StreamDispatcher.dispatch(58823,
						(PrintStream) StreamDispatcher.lookup(60830), new Object[]{value});
			}
		} catch (Throwable thrown) {
			// Written as throw rethrow(...) so the compiler sees the block end in a throw; rethrow
			// never actually returns.
			throw rethrow(thrown);
		}
	}

	/**
	 * Receives bind outcomes from UserInfoHelperimp$6. Success is true only with code 0 and a
	 * non-empty token; otherwise it gets a negative local code or the server's code with a null
	 * token. Final, so a subclass cannot replace it.
	 */
	final native void c(UserInfoHelper.BaseUserBindListener listener, int code, String message, String token, boolean success);

	/**
	 * Receives unbind outcomes from UserInfoHelperimp$7. Success is true only with code 0;
	 * failures carry -3 for transport, -2 for an empty body, -1 for a parse error, or the server's
	 * code.
	 */
	final native void d(UserInfoHelper.BaseUserUnBindListener listener, int code, String message, boolean success);

	/**
	 * Calling this or any other native method before its implementation is linked throws
	 * UnsatisfiedLinkError.
	 */
	@Override
	public native void loadUserInfo();

	@Override
	public native List getBoundVipUserInfos();

	/**
	 * Not an interface override, unlike onActivityResult below, though it takes the same Activity
	 * and Intent pair.
	 */
	public native void C(Activity activity, Intent intent);

	/**
	 * The token-login callbacks replace the stored UserInfo through UserInfoMgr.setUserInfo, not
	 * through this class.
	 */
	@Override
	public native UserInfo getUserInfo();

	@Override
	public native boolean isAutoLogin();

	/**
	 * UserInfoHelperimp$3 is a Caller that reports logout success to observers with code 1.
	 */
	@Override
	public native void logout();

	@Override
	public native void loginWithPassword(String first, String second);

	/**
	 * Its listener type is the one UserInfoHelperimp$9 serves, which fills VipUserInfoMgr before
	 * calling onLoadSuccess.
	 */
	@Override
	public native void loadDownloadVipInfo(Music music, UserInfoHelper.OnLoadDownloadVipInfoListener listener);

	@Override
	public native void bindAccount(String first, String second, String third);

	@Override
	public native boolean isBound();

	@Override
	public native void refreshUserInfo();

	@Override
	public native void release();

	@Override
	public native boolean isLogin();

	@Override
	public native boolean isVipUser();

	/**
	 * Takes the BaseUserBindListener type that UserInfoHelperimp$6 hands back to c with each bind
	 * outcome.
	 */
	@Override
	public native void bindUser(String first, UserInfoHelper.BaseUserBindListener listener, String second);

	@Override
	public native void sendRegisterSms(String first, String second);

	/**
	 * Takes the BaseUserUnBindListener type that UserInfoHelperimp$7 passes to d with each unbind
	 * outcome.
	 */
	@Override
	public native void unbindUser(String first, String second, UserInfoHelper.BaseUserUnBindListener listener);

	/**
	 * Same listener type as unbindUser, with one extra String argument.
	 */
	@Override
	public native void unbindUserWithReason(String first, String second, UserInfoHelper.BaseUserUnBindListener listener, String third);

	@Override
	public native void onActivityResult(Activity activity, Intent intent);

	@Override
	public native void requestVerifyCode(String value);

	/**
	 * Also takes a BaseUserBindListener, the type c reports bind outcomes to.
	 */
	@Override
	public native void bindPhone(String value, UserInfoHelper.BaseUserBindListener listener);

	@Override
	public native List getVipUserInfoList();

	@Override
	public native void saveAccount(String value);

	@Override
	public native void startLogin(Activity activity);

	/**
	 * The token-login callbacks put the reply's "sid" into UserInfo.setSessionId before autoLogin
	 * runs.
	 */
	@Override
	public native String getSessionId();

	/**
	 * Generic rethrow: at each call site T is inferred as RuntimeException and the cast to T is
	 * erased, so the original Throwable, even a checked one, propagates unwrapped and undeclared.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
