/*
 * Static entry point for account features: login, binding and unbinding tokens, VIP status and the
 * VIP store. Each of these methods is declared native. Loading the class builds TAG through
 * Dispatcher and KeyResolver calls, then creates a UserInfoHelperimp; if any step throws, class
 * initialization fails. The nested interfaces define the callbacks and return codes passed to the
 * native methods.
 */
package cn.zenrevik.mod.userinfo;

import android.app.Activity;
import android.content.Intent;

import cn.zenrevik.base.bean.BindInfo;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.VipUserInfo;
import cn.zenrevik.unkeep.mod.userinfo.IUserInfoHelper;
import cn.zenrevik.unkeep.mod.userinfo.UserInfoHelperimp;

import com.alhs.Dispatcher;
import com.alhs.KeyResolver;
import com.alhs.PrintDispatcher;
import com.alhs.dex2c.EntryPoint;

import java.io.PrintStream;
import java.util.List;

public class UserInfoHelper {
    private static final short[] encodedShorts;
    private static final String TAG;
    /**
     * Created last in the static initializer, so it exists only if TAG was built without error.
     */
    private static final IUserInfoHelper userInfoHelper;

    static {
        // Static finals must be assigned on every normally completing path, so the catch ends in a
        // throw. A checked exception escaping here reaches callers wrapped in
        // ExceptionInInitializerError.
        try {
            EntryPoint.stub(17);
            // Both keys are unboxed below, each passed to KeyResolver.resolve under the same id
            // 35916.
            Object[] keys = {new Integer(9324262), new Integer(3703707)};
            encodedShorts = new short[]{2302, 2264, 2254, 2265, 2274, 2245, 2253, 2244, 2275, 2254, 2247, 2267, 2254, 2265,
                    1146, 1116, 1098, 1117, 1126, 1089, 1097, 1088, 1127, 1098, 1091, 1119, 1098, 1117, 1355, 1375,
                    1374, 1349, 1382, 1349, 1357, 1347, 1348, 1290, 1347, 1348, 1372, 1349, 1345, 1359, 1358, 3020,
                    3015, 3008, 3018, 2958, 3015, 3008, 3032, 3009, 3013, 3019, 3018, 2958, 3038, 3023, 3036, 3034,
                    3008, 3019, 3036, 3047, 3018, 2964, 2958, 1496, 1534, 1512, 1535, 1476, 1507, 1515, 1506, 1477,
                    1512, 1505, 1533, 1512, 1535, 441, 434, 437, 447, 507, 434, 437, 429, 436, 432, 446, 447, 507, 427,
                    442, 425, 431, 437, 446, 425, 402, 447, 481, 507, 501, 467, 453, 466, 489, 462, 454, 463, 488, 453,
                    460, 464, 453, 466, 2798, 2797, 2789, 2795, 2796, 2722, 2795, 2796, 2804, 2797, 2793, 2791, 2790,
                    2744, 2722, 384, 950, 912, 902, 913, 938, 909, 901, 908, 939, 902, 911, 915, 902, 913, 1908, 1911,
                    1919, 1905, 1910, 1882, 1889, 1877, 1911, 1914, 1905, 1908, 1917, 1848, 1905, 1910, 1902, 1911,
                    1907, 1917, 1916, 1826, 1848, 935, 897, 919, 896, 955, 924, 916, 925, 954, 919, 926, 898, 919, 896,
                    2913, 2914, 2922, 2916, 2915, 2895, 2932, 2905, 2914, 2918, 2920, 2915, 2861, 2916, 2915, 2939,
                    2914, 2918, 2920, 2921, 2861, 2937, 2914, 2918, 2920, 2915, 2871, 2861, 558, 520, 542, 521, 562,
                    533, 541, 532, 563, 542, 535, 523, 542, 521, 1793, 1794, 1802, 1796, 1795, 1839, 1812, 1849, 1794,
                    1798, 1800, 1795, 1869, 1796, 1795, 1819, 1794, 1798, 1800, 1801, 1869, 1817, 1794, 1798, 1800,
                    1795, 1879, 1869, 1601, 1553, 1536, 1555, 1557, 1551, 1540, 1555, 1576, 1541, 1627, 1601, 3032,
                    3070, 3048, 3071, 3012, 3043, 3051, 3042, 3013, 3048, 3041, 3069, 3048, 3071, 751, 713, 735, 712,
                    755, 724, 732, 725, 754, 735, 726, 714, 735, 712, 2312, 2315, 2307, 2315, 2321, 2320, 2372, 2317,
                    2314, 2322, 2315, 2319, 2305, 2304, 2370, 2388, 2373, 2416, 2369, 2369, 2424, 2389, 2321, 2392,
                    2399, 2375, 2398, 2394, 2388, 2389, 2321, 2384, 2369, 2369, 2424, 2389, 2315, 2321, 1357, 1387,
                    1405, 1386, 1361, 1398, 1406, 1399, 1360, 1405, 1396, 1384, 1405, 1386, 1125, 1150, 1138, 1145,
                    1150, 1140, 1072, 1145, 1150, 1126, 1151, 1147, 1141, 1140, 1072, 1120, 1137, 1122, 1124, 1150,
                    1141, 1122, 1113, 1140, 1066, 1072, 2438, 2514, 2505, 2509, 2499, 2504, 2460, 2438, 964, 994, 1012,
                    995, 984, 1023, 1015, 1022, 985, 1012, 1021, 993, 1012, 995, 2875, 2848, 2860, 2855, 2848, 2858,
                    2926, 2855, 2848, 2872, 2849, 2853, 2859, 2858, 2926, 2878, 2863, 2876, 2874, 2848, 2859, 2876,
                    2823, 2858, 2932, 2926, 1709, 1785, 1762, 1766, 1768, 1763, 1719, 1709, 1089, 1127, 1137, 1126,
                    1117, 1146, 1138, 1147, 1116, 1137, 1144, 1124, 1137, 1126};
            short[] encoded = (short[]) Dispatcher.invoke(54876);
            int firstKey = (Integer) KeyResolver.resolve(35916, (Integer) keys[0], new Object[0]);
            // In the TAG call below, each ~k & M | k & ~M equals k ^ M. The call therefore gets
            // index 0, secondKey ^ 0x388395 and firstKey ^ 0x8e4e4d; for example, k = 0 yields M
            // itself.
            int secondKey = (Integer) KeyResolver.resolve(35916, (Integer) keys[1], new Object[0]);
            // the tag is decoded at runtime from the encoded table
            TAG = (String) Dispatcher.invoke(74019, null,
                    new Object[]{encoded, Integer.valueOf(0), Integer.valueOf(~secondKey & 0x388395 | secondKey & ~0x388395),
                    Integer.valueOf(~firstKey & 0x8e4e4d | firstKey & ~0x8e4e4d)});
            userInfoHelper = new UserInfoHelperimp();
        } catch (Throwable thrown) {
            // Declaring sneakyThrow to return RuntimeException lets this throw end the catch
            // block, which satisfies definite assignment for the final fields.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * When Dispatcher.invoke(80512) returns zero or less, a chain of Dispatcher calls yields a
     * Double. PrintDispatcher.dispatch(58823) then receives it along with the PrintStream from
     * dispatch(60830).
     */
    public UserInfoHelper() throws Throwable {
        int state = (Integer) Dispatcher.invoke(80512, null, new Object[0]);
        if (state <= 0) {
            Double value = (Double) Dispatcher.invoke(94912, null,
                    new Object[]{(String) Dispatcher.invoke(43266, null,
                    new Object[]{(String) Dispatcher.invoke(54637)})});
            PrintDispatcher.dispatch(58823, (PrintStream) PrintDispatcher.dispatch(60830), new Object[]{value});
        }
    }

    /**
     * 绑定结果回调的公共返回码。
     */
    public interface BaseUserBindListener {
        /**
         * 请求成功。
         */
        int CODE_SUCCESS = 0;
        /**
         * 当前用户没有登录。
         */
        int CODE_NOT_LOGIN = -1;
        /**
         * 传入的token为空。
         */
        int CODE_TOKEN_EMPTY = -2;
        /**
         * 返回结果为空。
         */
        int CODE_RESULT_EMPTY = -3;
        /**
         * 无网络或者网络请求异常。
         */
        int CODE_NET_ERROR = -4;
    }

    /**
     * 获取绑定状态结果回调。
     */
    public interface FetchBindInfoListener extends BaseUserBindListener {

        /**
         * 获取绑定信息成功回调。
         */
        void onSuccess(BindInfo bindInfo);

        /**
         * 获取绑定信息失败
         */
        void onFail(int code, String msg);

    }

    /**
     * UserBindListenerV2 passes an int code where this listener passes a boolean.
     */
    public interface UserBindListener extends BaseUserBindListener {
        void onBind(boolean success, String msg, String info);
    }

    public interface UserBindListenerV2 extends BaseUserBindListener {
        void onBind(int code, String msg, String info);
    }

    /**
     * Unbind codes differ from bind codes: -1 means a parse error rather than not logged in, -2 an
     * empty result, and -3 a network error instead of -4.
     */
    public interface UserUnbindListener extends BaseUserUnBindListener {
        void onUnBind(boolean success, String msg);
    }

    public interface UserUnbindListenerV2 extends BaseUserUnBindListener {
        void onUnBind(int code, String msg);
    }

    /**
     * Callback for loadDownloadVipUserInfo, giving VIP info on success or a message on failure.
     */
    public interface OnLoadDownloadVipInfoListener {
        void onFaild(String msg);

        void onLoadSuccess(List<VipUserInfo> vipUserInfos);
    }

    public interface BaseUserUnBindListener {
        int CODE_NET_ERROR = -3;
        int CODE_PARSE_ERROR = -1;
        int CODE_RESULT_EMPTY = -2;
        int CODE_SUCCESS = 0;
    }

    /**
     * Every method from here on is native, so a call throws UnsatisfiedLinkError if no loaded
     * library provides it.
     */
    public static native void autoLogin();

    /**
     * Both bind overloads take the base listener type, so any bind listener above may be passed.
     */
    public static native void bind(String token, BaseUserBindListener listener);

    public static native void bind(String token, BaseUserBindListener listener, String extra);

    public static native void fetchVipInfo();

    public static native String getAppId();

    /**
     * Returns a raw List, so callers cast the elements themselves.
     */
    public static native List getCurrentDownladVipUserInfo();

    public static native List getCurrentVipUserInfos();

    public static native UserInfo getUserInfo();

    public static native boolean isCarVipUser();

    public static native boolean isSuperVipUser();

    public static native boolean isUserLogon();

    public static native boolean isVipUser();

    public static native void loadDownloadVipUserInfo(Music music, OnLoadDownloadVipInfoListener onLoadDownloadVipInfoListener);

    public static native void login(String account, String password);

    public static native void loginByMobile(String mobile, String code, String extra);

    public static native void loginByToken(String token);

    public static native void loginByToken(String token, String extra);

    public static native void logout();

    public static native void offlineLogin();

    public static native void setAppId(String appId);

    public static native void toVipStore(Activity activity);

    public static native void toVipStore(Activity activity, Intent intent);

    /**
     * Reports through BaseUserUnBindListener codes, not the bind codes.
     */
    public static native void unbind(String token, String uid, BaseUserUnBindListener baseUserUnBindListener);

    public static native void unbind(String token, String uid, BaseUserUnBindListener baseUserUnBindListener, String extra);

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased and never checked, and T is inferred as RuntimeException at the
        // call site. The original throwable is therefore rethrown unchanged.
        throw (T) thrown;
    }

}
