/*
 * Base strategy for music downloads, with nearly all of its behavior declared native. The Java
 * side sets up state: the static block fills TAG and SONG_CACHE_PATH through resolver calls, and
 * the constructor runs one runtime check before returning. Subclasses call needEncryptKwm and
 * notifySystemDatabase from their own onSuccess, and reach the native path methods through super.
 */
package cn.zenrevik.unkeep.service.downloader.strategies;

import cn.zenrevik.unkeep.service.downloader.FinalDownloadTask;

import com.alhs.CallBridge;
import com.alhs.FieldResolver;
import com.alhs.IntResolver;
import com.alhs.StaticDispatcher;
import com.alhs.StringResolver;
import com.alhs.dex2c.EntryPoint;

import java.io.PrintStream;

public class MusicStrategyBase implements IStrategy {

    /**
     * Filled in the static block, but no Java code here reads it.
     */
    private static final short[] scrambledShorts;
    private static final String TAG;
    private static final String SONG_CACHE_PATH;

    // Values are resolved at runtime through the protection layer.
    static {
        try {
            EntryPoint.stub(28);
            // Each seed feeds one IntResolver call: slot 1 gives the first key, slot 0 the second
            // key and slot 2 the path key.
            Object[] seeds = new Object[3];
            seeds[1] = new Integer(7729170);
            seeds[0] = new Integer(8974462);
            seeds[2] = new Integer(9364136);
            scrambledShorts = new short[]{2188, 2228, 2226, 2216, 2210,
                    2194, 2229, 2227, 2208, 2229, 2212, 2214, 2232, 2179, 2208,
                    2226, 2212, 629, 624, 613, 2489, 2543, 2489, 2552, 2482,
                    2489, 2552, 2482, 2489, 2543, 2482, 2489, 2543, 2476, 2473,
                    2492, 2422, 2336, 2422, 2336, 2422, 2359, 2429, 2422, 2359,
                    2429, 2422, 2336, 2429, 2422, 2336, 2429, 2422, 2336, 1265,
                    1191, 1265, 1200, 1274, 1265, 1200, 1274, 1265, 1191, 1274,
                    1265, 1191, 3152, 3148, 3149, 3140, 1309, 1307, 1302, 1305,
                    2335, 2331, 2910, 2908, 2910, 2901, 2904, 2914, 1342, 1384,
                    1342, 1384, 1342, 1407, 1333, 1342, 1407, 1333, 1342, 1384,
                    1333, 1342, 1384, 856, 862, 851, 860, 455, 451, 1992, 1994,
                    1992, 1987, 1998, 2036, 2038, 2030, 2024, 2034, 2040, 1979,
                    2041, 2034, 2031, 2025, 2042, 2031, 2046, 1979, 1979, 1958,
                    1979, 1743, 1678, 1686, 1680, 1674, 1664, 1731, 1681, 1674,
                    1671, 1731, 1758, 1731, 1513, 1462, 1452, 1442, 1509, 1528,
                    1509, 1101, 1031, 1038, 1043, 1036, 1045, 1089, 1116, 1089,
                    1966, 1970, 1969, 1952, 1974, 1969, 2061, 2076, 2057, 2069,
                    2119, 2141, 593, 617, 623, 629, 639, 591, 616, 622, 637,
                    616, 633, 635, 613, 606, 637, 623, 633, 429, 432, 429, 437,
                    444, 2732, 2742, 2714, 2728, 2736, 2742, 2732, 2726, 2150,
                    3025, 3036, 3026, 3013, 3037, 1586, 1569, 1575, 1594, 1568,
                    1575, 312, 316, 312, 304, 266, 289, 300, 293, 304, 2873,
                    2818, 2823, 2834, 2823, 1363, 1372, 1366, 1344, 1373, 1371,
                    1366, 1308, 1371, 1372, 1350, 1367, 1372, 1350, 1308, 1363,
                    1361, 1350, 1371, 1373, 1372, 1308, 1407, 1399, 1398, 1403,
                    1395, 1389, 1377, 1393, 1395, 1404, 1404, 1399, 1376, 1389,
                    1377, 1393, 1395, 1404, 1389, 1396, 1403, 1406, 1399, 2140,
                    2131, 2137, 2127, 2130, 2132, 2137, 2067, 2132, 2131, 2121,
                    2136, 2131, 2121, 2067, 2140, 2142, 2121, 2132, 2130, 2131,
                    2067, 2160, 2168, 2169, 2164, 2172, 2146, 2160, 2162, 2152,
                    2163, 2153, 2168, 2169};
            short[] data = (short[]) StaticDispatcher.invoke(89900);
            int firstKey = (Integer) IntResolver.invoke(35916, (Integer) seeds[1], new Object[0]);
            int secondKey = (Integer) IntResolver.invoke(35916, (Integer) seeds[0], new Object[0]);
            // Each "~k & M | k & ~M" expression equals k XOR M. So the dispatcher receives the
            // data, a 0, and then the second and first keys, each XORed with its own fixed mask.
            TAG = (String) StaticDispatcher.invoke(47861, null,
                    new Object[]{data, Integer.valueOf(0), Integer.valueOf(~secondKey & 0x88f06f | secondKey & ~0x88f06f),
                    Integer.valueOf(~firstKey & 0x75f8d3 | ~0x75f8d3 & firstKey)});
            int pathKey = (Integer) IntResolver.invoke(35916, (Integer) seeds[2], new Object[0]);
            // Uses the same XOR pattern: the path key XORed with 0x8ee2af is the only argument
            // used to resolve SONG_CACHE_PATH.
            SONG_CACHE_PATH = (String) StringResolver.invoke(97000, null,
                    new Object[]{Integer.valueOf(pathKey & ~0x8ee2af | ~pathKey & 0x8ee2af)});
        } catch (Throwable thrown) {
            // Rethrows any failure, checked or not, as it is, so the class fails to initialize.
            throw rethrow(thrown);
        }
    }

    public MusicStrategyBase() {
        try {
            // The only input that steers the state loop below.
            int checkValue = (Integer) StaticDispatcher.invoke(81524, null, new Object[0]);
            int state = 1616;
            // Each pass XORs state with 0x661, so 1616 becomes 49. If checkValue is positive,
            // state is set to 1678, which becomes 239, and the constructor returns. Otherwise
            // state 1709 becomes 204: an int obtained from resolved calls is passed to a call on a
            // resolved PrintStream, and execution falls through to 239's return.
            while (true) {
                state ^= 0x661;
                switch (state) {
                    case 14:
                        break;
                    case 49:
                        if (checkValue <= 0) {
                            state = 1709;
                            continue;
                        }
                        break;
                    case 204:
                        {
                            int printedValue = (Integer) CallBridge.invoke(62915, null,
                                    new Object[]{(String) StaticDispatcher.invoke(67911, null,
                                    new Object[]{(String) StaticDispatcher.invoke(7931)})});
                            CallBridge.invoke(91415,
                                    (PrintStream) FieldResolver.invoke(60830),
                                    new Object[]{Integer.valueOf(printedValue)});
                        }
                    case 239:
                        return;
                    default:
                        continue;
                }
                state = 1678;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Both static overloads are implemented in native code, so only their parameter lists are
     * visible here.
     */
    public static native String createTempPath_s(long rid, int bitrate,
                                                 String format, String quality);

    public static native String createTempPath_s(String singer, long duration, int size,
                                                 String songName, String songCachePath);

    /**
     * Calling any of these native methods without a linked implementation throws
     * UnsatisfiedLinkError.
     */
    @Override
    public native String createSavePath(FinalDownloadTask task);

    @Override
    public native String createTempPath(FinalDownloadTask task);

    @Override
    public native float getInitDownloadRate();

    @Override
    public native float getPartDownloadRate();

    /**
     * Subclasses use this to choose between encrypting to .kwm and a plain move.
     */
    protected native boolean needEncryptKwm(FinalDownloadTask task);

    /**
     * Declared final, so every subclass shares this one native database update.
     */
    protected final native void notifySystemDatabase(FinalDownloadTask task);

    @Override
    public native boolean onSuccess(FinalDownloadTask task);

    /**
     * T is erased, so the cast is never checked and any Throwable, including checked ones, leaves
     * unwrapped. The RuntimeException return type lets callers write "throw rethrow(e)", so the
     * compiler sees that path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
