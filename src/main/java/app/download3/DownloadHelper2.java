package app.download3;

import android.app.Application;
import android.media.MediaScannerConnection;
import app.bridge.NativeStrings;
import app.download5.DownloadTask;
import app.log.LogManager;
import app.player5.ServiceHub;
import app.sign.Sign;
import app.talrotia.SylaLiaResult;
import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.DirectoryUtils;
import cn.zenrevik.base.util.FeatureUtils;
import cn.zenrevik.base.util.FileHeaderUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.kwmusiccar.ui.UiConstants;
import cn.zenrevik.kwmusiccar.ui.fragment.GuardedCalls;
import cn.zenrevik.p2p.EKeyUtil;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.unkeep.service.downloader.DownCacheMgr;
import download.DownloadTypeInfo;
import download.QualityTable;
import java.util.Locale;
import settings.SettingsApi;
import download.DownloadCallback;

/**
 * Implements DownloadStrategy. Class setup fills encodedChars and initialKey, and each constructor
 * run sets key and may replace the shared initialKey.
 */
public class DownloadHelper2 implements DownloadStrategy {

  private static String initialKey;
  private static short[] encodedChars;
  private String key;

  // The control flow below runs as a state machine: each case picks the next state code.
  static {
    // The static block runs as a loop over integer states. Its first state comes from
    // NativeStrings.stateOf.
    int state = NativeStrings.stateOf("\u06e6\u06e7");
    loop: while (true) {
      String nextKey;
      switch (state) {
        case 56513:
          // This fixed table is assigned once per class load, before any state that can reach the
          // decoding case.
          encodedChars = new short[]{1615, 1619, 1630, 1606, 1647, 1613, 1616, 1628, 1626, 1612, 1612, 3147, 3150,
              3163, 1552, 1606, 1552, 1606, 1552, 1606, 1563, 1552, 1617, 1563, 1552, 1606, 1563, 1552,
              1606, 1563, 1552, 1606, 1139, 1150, 1133, 1139, 1072, 1057, 1078, 1074, 1063, 1078, 1031,
              1078, 1086, 1059, 1027, 1074, 1063, 1083, 1036, 1072, 1087, 1084, 1062, 1079, 1139, 1063,
              1078, 1086, 1059, 1027, 1074, 1063, 1083, 1129, 1708, 1684, 1682, 1672, 1666, 1714, 1685,
              1683, 1664, 1685, 1668, 1670, 1688, 1699, 1664, 1682, 1668, 3065, 3068, 3049, 1279, 1193,
              1279, 1214, 1268, 1279, 1214, 1268, 1279, 1193, 1268, 1279, 1193, 2301, 2288, 2275, 2301,
              2238, 2223, 2232, 2236, 2217, 2232, 2185, 2232, 2224, 2221, 2189, 2236, 2217, 2229, 2178,
              2222, 2301, 2287, 2281, 2276, 2283, 2301, 2217, 2232, 2224, 2221, 2189, 2236, 2217, 2229,
              2279, 927, 935, 929, 955, 945, 897, 934, 928, 947, 934, 951, 949, 939, 912, 947, 929, 951,
              1809, 1812, 1793, 1014, 928, 1014, 928, 1014, 951, 1021, 1014, 951, 1021, 1014, 928, 1021,
              1014, 928, 1021, 1014, 928, 2007, 2010, 1993, 2007, 1940, 1925, 1938, 1942, 1923, 1938,
              1955, 1938, 1946, 1927, 1959, 1942, 1923, 1951, 1960, 1924, 2007, 1923, 1938, 1946, 1927,
              1959, 1942, 1923, 1951, 1997, 1912, 1856, 1862, 1884, 1878, 1894, 1857, 1863, 1876, 1857,
              1872, 1874, 1868, 1911, 1876, 1862, 1872, 1335, 1323, 1322, 1315, 1577, 1583, 1570, 1581,
              3183, 3129, 3183, 3118, 3172, 3183, 3118, 3172, 3183, 3129, 3172, 3183, 3129, 748, 698, 748,
              685, 743, 748, 698, 743, 748, 698, 743, 748, 698, 2969, 2975, 2964, 2994, 2958, 2956, 2958,
              2949, 2952, 2994, 2734, 2732, 2734, 2725, 2728, 2706, 2864, 2918, 2864, 2918, 2864, 2918,
              2875, 2864, 2929, 2875, 2864, 2918, 2875, 2864, 2918, 2576, 2630, 2576, 2630, 2576, 2641,
              2587, 2576, 2641, 2587, 2576, 2630, 2587, 2576, 2630, 3129, 3124, 3111, 3129, 3194, 3179,
              3196, 3192, 3181, 3196, 3149, 3196, 3188, 3177, 3145, 3192, 3181, 3185, 1420, 1460, 1458,
              1448, 1442, 1426, 1461, 1459, 1440, 1461, 1444, 1446, 1464, 1411, 1440, 1458, 1444, 533,
              531, 542, 529, 1616, 1621, 1600, 1502, 1416, 1502, 1439, 1493, 1502, 1416, 1493, 1502, 1416,
              1493, 1502, 1416, 2711, 2705, 2714, 2748, 2688, 2690, 2688, 2699, 2694, 2748, 1672, 1674,
              1672, 1667, 1678, 1716, 897, 953, 959, 933, 943, 927, 952, 958, 941, 952, 937, 939, 949,
              910, 941, 959, 937, 1566, 1567, 1570, 1540, 1554, 1554, 1556, 1538, 1538, 1446, 1453, 1453,
              1452, 1421, 1446, 1451, 1466, 1457, 1464, 1468, 1411, 1471, 1445, 2693, 2749, 2747, 2721,
              2731, 2715, 2748, 2746, 2729, 2748, 2733, 2735, 2737, 2698, 2729, 2747, 2733, 2942, 2943,
              2916, 2864, 2915, 2917, 2912, 2912, 2943, 2914, 2916, 2864, 2912, 2850, 2912, 2098, 2105,
              2100, 2085, 2094, 2087, 2083, 2074, 2082, 2084, 2110, 2100, 2065, 2110, 2107, 2098, 2167,
              2097, 2102, 2107, 2084, 2098, 2292, 2303, 2290, 2280, 2273, 2277, 2292, 2293, 2263, 2296,
              2301, 2292, 2225, 2293, 2302, 2225, 2303, 2302, 2277, 2297, 2296, 2303, 2294, 3039, 453,
              396, 406, 417, 394, 402, 395, 393, 394, 388, 385, 419, 407, 384, 384, 652, 709, 735, 652,
              670, 664, 661, 666, 1520, 1517, 1520, 1512, 1505, 3198, 3172, 3144, 3194, 3170, 3172, 3198,
              3188, 2047, 2720, 2733, 2723, 2740, 2732, 2839, 2820, 2818, 2847, 2821, 2818, 3118, 3114,
              3118, 3110, 3100, 3127, 3130, 3123, 3110, 3040, 3035, 3038, 3019, 3038, 2878, 2865, 2875,
              2861, 2864, 2870, 2875, 2929, 2870, 2865, 2859, 2874, 2865, 2859, 2929, 2878, 2876, 2859,
              2870, 2864, 2865, 2929, 2834, 2842, 2843, 2838, 2846, 2816, 2828, 2844, 2846, 2833, 2833,
              2842, 2829, 2816, 2828, 2844, 2846, 2833, 2816, 2841, 2838, 2835, 2842, 2492, 2483, 2489,
              2479, 2482, 2484, 2489, 2547, 2484, 2483, 2473, 2488, 2483, 2473, 2547, 2492, 2494, 2473,
              2484, 2482, 2483, 2547, 2448, 2456, 2457, 2452, 2460, 2434, 2448, 2450, 2440, 2451, 2441,
              2456, 2457, 431, 508, 490, 481, 491, 461, 509, 480, 494, 491, 492, 494, 508, 507, 431, 490,
              509, 509, 480, 509, 437, 1410, 1466, 1468, 1446, 1452, 1436, 1467, 1469, 1454, 1467, 1450,
              1448, 1462, 1421, 1454, 1468, 1450};
          // The sign of NativeStrings.flag picks the path. Either path only sets the next state
          // and loops again.
          if (NativeStrings.flag >= 0) {
            UiConstants.tick();
            state = NativeStrings.stateOf("\u06e8\u06df\u06e4");
            continue;
          }
          // The next state is computed from the two seeds, so it depends on their values at class
          // load.
          state = UiConstants.seed % GuardedCalls.seed + 1748754;
          continue;
        // This is the only place where initialKey is set during class setup.
        case 1748609:
          initialKey = Decoder.decodeString(UiConstants.seed ^ 0xfffffc92);
          nextKey = "\u06e5\u06e5\u06e2";
          break;
        case 1752642:
          // This is the only way out of the static loop. Any state without a case leaves state
          // unchanged and goes back into the switch.
          break loop;
        case 1755341:
          // Decoder.seed is set to 69 only on the non-negative branch. That write can change later
          // tests that read Decoder.seed.
          if ((UiConstants.seed ^ Decoder.seed + 4106) >= 0) {
            Decoder.seed = 69;
            nextKey = "\u06e6\u06e1\u06e5";
            break;
          }
          nextKey = "\u06e6\u06e7";
          break;
        default:
          continue;
      }
      // Cases that break from the switch choose their successor only through nextKey.
      state = Counters.stateOf(nextKey);
    }
  }

  public DownloadHelper2() {
    // The constructor uses the same state-loop pattern. Labelled breaks send control to a shared
    // tail that computes the next state.
    int state = Counters.stateOf("\u06e4\u06e0\u06e0");
    // Both start as null and are filled only by their own cases. Any case that reads them first
    // sees null.
    Long value = null;
    String decoded = null;
    while (true) {
      String nextKey = "\u06e1\u06df";
      String jumpKey;
      jump: {
        int left;
        int right;
        sum: {
          fallback: {
            String branchKey;
            branch: {
              int base;
              int mask;
              String altKey;
              switch (state) {
                case 56290:
                  state = GuardedCalls.stateOf(GuardedCalls.seed >= 0
                      ? "\u06e2\u06e7\u06e8" : "\u06e4\u06e0\u06e0");
                  continue;
                case 56350:
                  // If the read case has not run yet, value is still null and "null" is printed.
                  System.out.println(value);
                  if (UiConstants.tick() >= 0) {
                    Counters.tick();
                    state = UiConstants.stateOf("\u06e6\u06e1\u06df");
                    continue;
                  }
                  jumpKey = "\u06e6\u06e1\u06df";
                  break jump;
                case 56478:
                  if (Decoder.tick() <= 0) {
                    if (Decoder.seed - (Decoder.seed ^ 0x1282) <= 0) {
                      GuardedCalls.tick();
                      branchKey = "\u06e6\u06e6\u06df";
                      break branch;
                    }
                    left = UiConstants.seed + UiConstants.seed;
                    right = 1756317;
                    break sum;
                  }
                  break fallback;
                case 1750534:
                  break;
                case 1750816:
                  // The state changes only when currentValue() passes isValid. Otherwise control
                  // falls to the check after the switch.
                  if (StringUtils.isNotEmpty(key)) {
                    if ((Decoder.seed ^ (Counters.seed ^ 0xffffe60d)) >= 0) {
                      Decoder.seed = 72;
                      state = NativeStrings.stateOf(nextKey);
                      continue;
                    }
                    base = Counters.seed - UiConstants.seed;
                    mask = -1753601;
                    // The next state is the XOR of a seed difference with a fixed mask. It
                    // therefore moves whenever either seed changes.
                    state = base ^ mask;
                    continue;
                  }
                  break;
                case 1751524:
                  // key is an instance field. Each constructed object decodes its own copy from
                  // encodedChars.
                  key = Decoder.decode(encodedChars, 0, UiConstants.seed ^ 0xfffffc9e, 1599);
                  if (NativeStrings.flag >= 0) {
                    GuardedCalls.seed = 11;
                    altKey = "\u06df\u06e1";
                    state = Decoder.stateOf(altKey);
                    continue;
                  }
                  nextKey = "\u06e8\u06e5\u06e6";
                  state = NativeStrings.stateOf(nextKey);
                  continue;
                case 1753476:
                  // This is the only normal exit from the constructor.
                  return;
                case 1753631:
                  // When currentValue() matches decoded, nothing changes here and control goes to
                  // the shared check below the switch.
                  if (!UiConstants.same(key, decoded)) {
                    if (Counters.tick() <= 0) {
                      Counters.tick();
                      altKey = "\u06e3\u06df\u06e2";
                      state = Decoder.stateOf(altKey);
                      continue;
                    }
                    left = UiConstants.seed - NativeStrings.flag;
                    right = 1755218;
                    break sum;
                  }
                  break;
                case 1754376:
                  break fallback;
                case 1754475:
                  // initialKey is static. Assigning it here replaces the value for every instance,
                  // not only this one.
                  initialKey = decoded;
                  if (GuardedCalls.tick() >= 0) {
                    state = GuardedCalls.stateOf("\u06e4\u06e0\u06e0");
                    continue;
                  }
                  left = Counters.seed | UiConstants.seed;
                  right = 57257;
                  break sum;
                case 1754567:
                  // The long is boxed so it can be held in the nullable value local.
                  value = Long.valueOf(Counters.readLong("bbRXJ77"));
                  if (GuardedCalls.tick() >= 0) {
                    nextKey = "\u06e8\u06e5\u06e6";
                    state = NativeStrings.stateOf(nextKey);
                    continue;
                  }
                  state = NativeStrings.stateOf(nextKey);
                  continue;
                case 1755529:
                  decoded = Decoder.decodeString(Decoder.seed ^ 0xfffffd8a);
                  base = Counters.seed - GuardedCalls.seed;
                  mask = -1750489;
                  state = base ^ mask;
                  continue;
                default:
                  continue;
              }
              // This runs only after a case breaks out of the switch. A non-negative result jumps
              // through jumpKey, and anything else goes through branchKey.
              if (Counters.seed + UiConstants.seed % 8113 >= 0) {
                Counters.tick();
                jumpKey = "\u06e5\u06e2\u06e2";
                break jump;
              }
              branchKey = "\u06e5\u06e3";
            }
            state = Counters.stateOf(branchKey);
            continue;
          }
          // Any value XOR itself is 0, so left is always 0. For example, 0 + 1753476 gives
          // 1753476, which is the return case, so this path always ends the constructor.
          left = Counters.seed ^ Counters.seed;
          right = 1753476;
        }
        // The tail shared by the sum cases. For example, with left = 0 and right = 1753476, the
        // next state is 1753476.
        state = left + right;
        continue;
      }
      state = UiConstants.stateOf(jumpKey);
    }
  }

  // ---- from DownloadHelper2.2.java ----


    // Formats the given values with the default locale, logs the line and returns the formatted text.
    public static String formatAndLog(String name, long number, int index, String first, String second, String extra) {
        // The starting state comes from a key lookup, so changing the key changes which step runs
        // first.
        int state = NativeStrings.stateOf("\u06e2\u06e1\u06df");
        Object[] args = null;
        StringBuilder builder = null;
        String formatted = null;
        String logLine = null;
        Locale locale = null;
        int argCount = 0;
        // The only way out is the return in the final case. Any state that matches no case leaves
        // state unchanged and repeats forever, so every lookup and computed value must land on a
        // listed case.
        while (true) {
            String key = "\u06e1\u06e2\u06e6";
            String altKey = "\u06e8\u06e7\u06df";
            int product;
            int mask;
            String guardKey;
            String jumpKey;
            int sum;
            int offset;
            String stepKey;
            // The order is set only by the states chosen, not by the order of the cases. The array
            // must be created before any slot is written, and the builder must exist before any
            // append.
            switch (state) {
                case 56506:
                    // This writes slot 4 of args. The array comes from argCount in an earlier
                    // state, so argCount must be at least 7 for slots 0 to 6 to fit.
                    args[4] = first;
                    if (FlowHelper.seed - (GuardedCalls.seed | 0xfffffe5a) >= 0) {
                        FlowHelper.probe();
                        jumpKey = "\u06e0\u06e0\u06e5";
                        break;
                    }
                    // The next state is the sum of two shared static seeds plus a constant, so any
                    // code that writes those seeds changes where this goes.
                    state = FlowGuard.seed + UiConstants.seed + 1749282;
                    continue;
                case 1747685:
                    {
                        FlowHelper.append(builder, formatted);
                        key = "\u06e0\u06e8\u06e7";
                        state = UiConstants.stateOf(key);
                        continue;
                    }
                case 1747780:
                    args[5] = second;
                    if (FlowHelper.probe() <= 0) {
                        // This writes a shared static seed that other methods read when they
                        // route. The write is not local to this call.
                        NativeStrings.seed = 85;
                        state = UiConstants.stateOf("\u06e2\u06e1\u06df");
                        continue;
                    }
                    stepKey = "\u06e3\u06e2\u06e7";
                    state = UiConstants.stateOf(stepKey);
                    continue;
                case 1747935:
                    logLine = FlowHelper.toText(builder);
                    if (FlowGuard.probe() <= 0) {
                        UiConstants.probe();
                        stepKey = "\u06e8\u06e0\u06e1";
                        state = UiConstants.stateOf(stepKey);
                        continue;
                    }
                    guardKey = "\u06e1\u06e3\u06e6";
                    state = FlowGuard.stateOf(guardKey);
                    continue;
                case 1748640:
                    // Slot 0 holds the argument count itself, boxed, ahead of the caller's values.
                    args[0] = UiConstants.boxInt(argCount);
                    key = "\u06e1\u06e2\u06e4";
                    state = UiConstants.stateOf(key);
                    continue;
                case 1748676:
                    {
                        // The extra text goes into the log line only, not into the returned text.
                        FlowHelper.append(builder, extra);
                        if (NativeStrings.probe() <= 0) {
                            FlowGuard.probe();
                            stepKey = "\u06e3\u06e2\u06e7";
                            state = UiConstants.stateOf(stepKey);
                            continue;
                        }
                        key = "\u06e6\u06e0\u06e1";
                        state = UiConstants.stateOf(key);
                        continue;
                    }
                case 1748707:
                    args[1] = name;
                    if ((FlowHelper.seed ^ NativeStrings.seed / -9483) >= 0) {
                        FlowGuard.probe();
                        altKey = "\u06e6\u06e0\u06e1";
                    }
                    // altKey keeps its loop default unless the branch above replaces it. It is
                    // reset on every pass because it is declared inside the loop.
                    state = GuardedCalls.stateOf(altKey);
                    continue;
                case 1748709:
                    // The array length comes entirely from argCount. A zero or negative count
                    // makes the slot writes fail, or throws at creation.
                    args = new Object[argCount];
                    if (NativeStrings.seed >= 0) {
                        stepKey = "\u06e2\u06e3\u06e4";
                        state = UiConstants.stateOf(stepKey);
                        continue;
                    }
                    sum = UiConstants.seed / GuardedCalls.seed;
                    offset = 1748635;
                    state = sum + offset;
                    continue;
                case 1748740:
                    // The logged line is the builder's text, not the formatted return value. The
                    // two hold different content.
                    logPair(GuardedCalls.decodeText(getKeyTable(), 202,
                            FlowGuard.seed ^ 0xfffffd9c, 1845), logLine);
                    if (NativeStrings.probe() <= 0) {
                        NativeStrings.probe();
                        guardKey = "\u06e1\u06e3\u06e6";
                        state = FlowGuard.stateOf(guardKey);
                        continue;
                    }
                    key = "\u06e3\u06e8\u06e5";
                    state = UiConstants.stateOf(key);
                    continue;
                case 1748857:
                    builder = new StringBuilder();
                    if ((GuardedCalls.seed ^ FlowGuard.seed / 9124) >= 0) {
                        UiConstants.probe();
                        jumpKey = "\u06e6\u06e0";
                        break;
                    }
                    sum = FlowHelper.seed + UiConstants.seed;
                    offset = 1750458;
                    state = sum + offset;
                    continue;
                case 1749632:
                    // The default locale is used here, so the number formatting in the result
                    // follows the device settings.
                    locale = FlowGuard.defaultLocale();
                    if ((UiConstants.seed ^ (UiConstants.seed ^ 0xffffe94b)) >= 0) {
                        UiConstants.seed = 93;
                        state = UiConstants.stateOf(key);
                        continue;
                    }
                    product = GuardedCalls.seed * GuardedCalls.seed;
                    mask = 1762745;
                    state = product ^ mask;
                    continue;
                case 1749699:
                    // The integer division by 597 is 0 whenever that seed is between -596 and 596,
                    // which sends the flow to the second key.
                    key = UiConstants.seed * (GuardedCalls.seed / 597) != 0
                            ? "\u06e1\u06e0\u06e1" : "\u06e2\u06e1\u06df";
                    state = UiConstants.stateOf(key);
                    continue;
                case 1750593:
                    // The format pattern is decoded at run time. Its placeholders must match the
                    // seven args slots in count and type, or format throws.
                    formatted = formatLocalized(locale,
                            UiConstants.decodeText(getKeyTable(), 154,
                            UiConstants.seed ^ 0xfffffc87, 979), args);
                    if ((FlowHelper.seed ^ FlowHelper.seed / 3752) >= 0) {
                        FlowHelper.probe();
                        state = UiConstants.stateOf("\u06e3\u06e1\u06df");
                        continue;
                    }
                    jumpKey = "\u06e1\u06e7\u06df";
                    break;
                case 1750632:
                    args[6] = GuardedCalls.decodeText(getKeyTable(), 151, FlowGuard.seed ^ 0xfffffd8e,
                            1909);
                    if (GuardedCalls.seed / (FlowHelper.seed % -704) != 0) {
                        NativeStrings.probe();
                        state = UiConstants.stateOf("\u06e3\u06e8\u06e5");
                        continue;
                    }
                    state = GuardedCalls.stateOf("\u06e3\u06e1\u06df");
                    continue;
                case 1750781:
                    // This XOR with a fixed mask produces the argument count, so it depends on
                    // FlowHelper.seed holding the expected value when the call runs.
                    argCount = FlowHelper.seed ^ 0xfffffc72;
                    if (NativeStrings.seed >= 0) {
                        FlowGuard.probe();
                        guardKey = "\u06e3\u06e7\u06e1";
                        state = FlowGuard.stateOf(guardKey);
                        continue;
                    }
                    state = UiConstants.stateOf(key);
                    continue;
                case 1750816:
                    // This is the only exit. It returns the formatted text, which is null if this
                    // state is reached before the format step.
                    return formatted;
                case 1753447:
                    {
                        FlowHelper.append(builder,
                                FlowHelper.decodeText(getKeyTable(), 172,
                                UiConstants.seed ^ 0xfffffc8b, 2039));
                        jumpKey = "\u06e0\u06e0\u06e5";
                        break;
                    }
                case 1755369:
                    // Index is boxed as an int and number as a long, so the pattern's specifiers
                    // must fit those types.
                    args[3] = UiConstants.boxInt(index);
                    if (FlowHelper.probe() <= 0) {
                        GuardedCalls.seed = 33;
                        state = GuardedCalls.stateOf(altKey);
                        continue;
                    }
                    product = FlowGuard.seed - FlowHelper.seed;
                    mask = 56738;
                    state = product ^ mask;
                    continue;
                case 1755584:
                    args[2] = FlowGuard.boxLong(number);
                    stepKey = "\u06e8\u06e0\u06e1";
                    state = UiConstants.stateOf(stepKey);
                    continue;
                default:
                    continue;
            }
            // A case that ends with a plain break lands here and routes through jumpKey. That key
            // must be assigned on every path that breaks.
            state = GuardedCalls.stateOf(jumpKey);
        }
    }

    /**
     * Returns the name field of the item, which must be a Music. Any other type throws
     * ClassCastException, and null throws NullPointerException.
     */
    public static String extractName(Object item) {
        int state = UiConstants.stateOf("\u06e6\u06e8\u06e0");
        String name = null;
        String result = null;
        while (true) {
            String key = "\u06e0\u06df\u06e6";
            String altKey = "\u06e3\u06e8\u06e4";
            int sum;
            int offset;
            String stepKey;
            switch (state) {
                case 1747655:
                    if (UiConstants.probe() >= 0) {
                        FlowHelper.probe();
                        // The result is cleared on both branches, so this path ends with null
                        // unless the name step runs later.
                        result = null;
                        break;
                    }
                    state = FlowHelper.seed * GuardedCalls.seed + 1619199;
                    result = null;
                    continue;
                case 1747867:
                case 1752646:
                    if (NativeStrings.seed % (FlowHelper.seed ^ 0xffffe4f6) >= 0) {
                        NativeStrings.probe();
                        altKey = "\u06e2\u06e5\u06e8";
                    }
                    state = FlowGuard.stateOf(altKey);
                    continue;
                case 1748707:
                    // The cast happens before any check, so the type precondition holds on this
                    // path as well.
                    name = ((Music) item).name;
                    if (GuardedCalls.seed >= 0) {
                        state = UiConstants.stateOf(key);
                        continue;
                    }
                    state = FlowGuard.seed % FlowHelper.seed ^ 0xffe54b6c;
                    continue;
                case 1749577:
                    sum = GuardedCalls.seed + FlowHelper.seed;
                    offset = 1756491;
                    state = sum + offset;
                    continue;
                case 1750753:
                    // The result is only a reference to the name field, and the caller gets it
                    // unchanged, including null.
                    result = name;
                    break;
                case 1750815:
                    // The only exit. It returns null if the assignment step never ran.
                    return result;
                case 1751621:
                    if (GuardedCalls.seed >= 0) {
                        FlowHelper.seed = 57;
                        stepKey = "\u06e8\u06e2\u06e8";
                        state = UiConstants.stateOf(stepKey);
                        continue;
                    }
                    sum = FlowGuard.seed + NativeStrings.seed;
                    offset = 1753405;
                    state = sum + offset;
                    continue;
                case 1753694:
                    if (FlowHelper.probe() > 0) {
                        if (FlowGuard.probe() <= 0) {
                            stepKey = "\u06e0\u06e6\u06e1";
                            state = UiConstants.stateOf(stepKey);
                            continue;
                        }
                        key = "\u06e1\u06e2\u06e4";
                        state = UiConstants.stateOf(key);
                        continue;
                    }
                    sum = GuardedCalls.seed + FlowHelper.seed;
                    offset = 1756491;
                    state = sum + offset;
                    continue;
                case 1754407:
                    if (FlowHelper.seed >= 0) {
                        state = FlowHelper.stateOf("\u06e0\u06e3\u06e4");
                        continue;
                    }
                    sum = NativeStrings.seed ^ UiConstants.seed;
                    offset = 1752693;
                    state = sum + offset;
                    continue;
                case 1755438:
                    if (NativeStrings.probe() <= 0) {
                        GuardedCalls.seed = 89;
                        key = "\u06e3\u06e6\u06e4";
                    }
                    state = FlowHelper.stateOf(key);
                    continue;
                default:
                    continue;
            }
            // A plain break always routes through one fixed key, whichever case broke.
            state = FlowHelper.stateOf("\u06e3\u06e8\u06e4");
        }
    }

    /**
     * Parses and prints a number, then calls printDuration on the target, which must be a
     * DownloadHelper2 with a DownloadCallback. Wrong types throw ClassCastException.
     */
    public static void download(Object target, Object callback) {
        int state = GuardedCalls.stateOf("\u06e3\u06df\u06e0");
        int parsed = 0;
        while (true) {
            String key = "\u06e2\u06e1\u06e1";
            // The two labelled blocks choose how the next state is looked up. Breaking out of
            // nextByKey uses GuardedCalls with key, and breaking out of nextByStep uses
            // NativeStrings with stepKey.
            nextByKey: {
                String stepKey;
                nextByStep: {
                    String jumpKey;
                    int part;
                    int mask;
                    switch (state) {
                        case 56293:
                            System.out.println(parsed);
                            key = "\u06e5\u06e8\u06e6";
                            break nextByKey;
                        case 1747935:
                            part = GuardedCalls.seed * UiConstants.seed;
                            mask = 1787138;
                            state = part ^ mask;
                            continue;
                        case 1748795:
                            // The decrypted text must be a decimal integer. Otherwise
                            // NumberFormatException leaves the method before anything is printed
                            // or called.
                            parsed = Integer.parseInt(GuardedCalls.decrypt("qCvm4gnY38vs565XArb4RjdjJLSS"));
                            if (NativeStrings.probe() <= 0) {
                                FlowGuard.probe();
                                state = FlowHelper.stateOf("\u06e5\u06e8\u06e6");
                                continue;
                            }
                            state = GuardedCalls.stateOf("\u06df\u06e4");
                            continue;
                        case 1749634:
                            if (NativeStrings.probe() <= 0) {
                                if (NativeStrings.probe() <= 0) {
                                    NativeStrings.seed = 48;
                                    stepKey = "\u06e2\u06e7\u06e7";
                                    break nextByStep;
                                }
                                stepKey = "\u06e1\u06e5\u06df";
                                break nextByStep;
                            }
                            // A plain break here goes to the check after the switch, which either
                            // computes a state or sets a seed and uses the fixed step key.
                            break;
                        case 1749826:
                            ((DownloadHelper2) target).printDuration((DownloadCallback) callback);
                            if (GuardedCalls.seed % (FlowHelper.seed * 7608) >= 0) {
                                key = "\u06e3\u06df\u06e0";
                            }
                            break nextByKey;
                        case 1750532:
                            if (FlowHelper.probe() >= 0) {
                                if (FlowGuard.seed * (FlowGuard.seed + 3816) >= 0) {
                                    FlowHelper.seed = 62;
                                    jumpKey = "\u06e4\u06e7\u06df";
                                    state = UiConstants.stateOf(jumpKey);
                                    continue;
                                }
                                stepKey = "\u06e2\u06e7\u06e7";
                                break nextByStep;
                            }
                            part = FlowHelper.seed / GuardedCalls.seed;
                            mask = 1753575;
                            state = part ^ mask;
                            continue;
                        case 1751682:
                        case 1751740:
                            if (NativeStrings.probe() <= 0) {
                                FlowHelper.probe();
                                key = "\u06e8\u06e7\u06e3";
                            }
                            break nextByKey;
                        case 1752739:
                            // The only exit from download. It returns nothing, and a failure shows
                            // up only as a thrown exception.
                            return;
                        case 1753569:
                            if (FlowHelper.seed >= 0) {
                                FlowGuard.seed = 47;
                                jumpKey = "\u06e0\u06e8\u06e7";
                                state = UiConstants.stateOf(jumpKey);
                                continue;
                            }
                            stepKey = "\u06e4\u06e5\u06e3";
                            break nextByStep;
                        case 1754566:
                            break;
                        case 1755555:
                            part = FlowHelper.seed / GuardedCalls.seed;
                            mask = 1753575;
                            state = part ^ mask;
                            continue;
                        default:
                            continue;
                    }
                    if (UiConstants.probe() < 0) {
                        // The computed state depends on two shared seeds plus a constant, so
                        // changing either seed elsewhere changes this route.
                        state = (UiConstants.seed ^ GuardedCalls.seed) + 1751720;
                        continue;
                    }
                    FlowHelper.seed = 68;
                    stepKey = "\u06e3\u06e3\u06df";
                }
                state = NativeStrings.stateOf(stepKey);
                continue;
            }
            state = GuardedCalls.stateOf(key);
        }
    }

  // ---- from DownloadHelper2.3.java ----


    /**
     * Returns the savePath field of a DownloadCallback, or null if the loop reaches its return state
     * before a label is copied. The caller must pass a DownloadCallback, because the cast throws
     * ClassCastException for any other object, and a null callback throws NullPointerException
     * when the field is read.
     */
    public static String resolveCallbackLabel(Object callback) {
        int state = NativeStrings.stateOf("\u06e1\u06e7\u06e2");
        String label = null;
        String pending = null;
        // Each pass resets nextKey and fallbackKey to their defaults, so a key set in one pass
        // applies only to the state lookup at the bottom of that same pass.
        while (true) {
            String nextKey = "\u06e2\u06e4\u06e1";
            String fallbackKey = "\u06e5\u06e3";
            switch (state) {
                case 56478:
                    // This branch writes the shared NativeStrings.seed, which the guards in this
                    // method and in the other methods read. Reordering these writes changes which
                    // states later passes reach.
                    if (NativeStrings.seed - (UiConstants.MAGIC | 0xffffe4ff) <= 0) {
                        NativeStrings.seed = 75;
                        state = GuardedCalls.resolveState("\u06e5\u06e3\u06e5");
                        continue;
                    }
                    break;
                case 1748801:
                    if (UiConstants.MAGIC - NativeStrings.seed % -3643 >= 0) {
                        DownloadHelper.level();
                        nextKey = "\u06e5\u06e0\u06e6";
                        break;
                    }
                    state = (UiConstants.MAGIC | CompatUtils.MAGIC) ^ 0xffe552e1;
                    continue;
                case 1748860:
                    if (NativeStrings.probe() >= 0) {
                        if (NativeStrings.seed >= 0) {
                            DownloadHelper.phase = 19;
                            state = UiConstants.lookupState("\u06e3\u06e4\u06e0");
                            continue;
                        }
                        fallbackKey = "\u06e2\u06e2\u06e5";
                    }
                    // fallbackKey still holds its default here unless the nested seed check above
                    // replaced it.
                    state = NativeStrings.stateOf(fallbackKey);
                    continue;
                case 1749669:
                    {
                        // The label is first held in pending. It is copied into label only in
                        // state 1755553, so returning before that state yields null.
                        pending = ((DownloadCallback) callback).savePath;
                        int check = GuardedCalls.guard ^ NativeStrings.seed % 6277;
                        nextKey = "\u06e8\u06e6\u06df";
                        if (check <= 0) {
                            DownloadHelper.level();
                            state = UiConstants.lookupState("\u06e8\u06e6\u06df");
                            continue;
                        }
                        break;
                    }
                case 1749727:
                    if (UiConstants.MAGIC >= 0) {
                        state = CompatUtils.decodeState("\u06e2\u06e4\u06e1");
                        label = null;
                        continue;
                    }
                    label = null;
                    state = UiConstants.lookupState("\u06e3\u06e4\u06e0");
                    continue;
                case 1750687:
                    nextKey = "\u06e5\u06e3\u06e5";
                    break;
                case 1750779:
                    // This is the only exit from the loop. Every other state either jumps directly
                    // with continue or falls to the nextState lookup below the switch.
                    return label;
                case 1751715:
                case 1752583:
                    if (DownloadHelper.phase >= 0) {
                        fallbackKey = "\u06e8\u06e3\u06e8";
                        state = NativeStrings.stateOf(fallbackKey);
                        continue;
                    }
                    // The next state is computed from the shared phase value, so any change to
                    // DownloadHelper.phase elsewhere changes where this jump lands.
                    state = DownloadHelper.phase * CompatUtils.MAGIC + 1182090;
                    continue;
                case 1753570:
                    state = NativeStrings.stateOf(fallbackKey);
                    continue;
                case 1755553:
                    if (NativeStrings.probe() <= 0) {
                        DownloadHelper.phase = 6;
                        label = pending;
                        state = NativeStrings.stateOf(fallbackKey);
                        continue;
                    }
                    nextKey = "\u06e3\u06e7\u06df";
                    label = pending;
                    break;
                // An unknown state loops again with the same value, so a lookup that returns a
                // value with no case makes the loop spin forever.
                default:
                    continue;
            }
            // States that end with break (not continue) take their next state from nextKey,
            // whatever value this pass left in it.
            state = DownloadHelper.nextState(nextKey);
        }
    }

    /**
     * Casts its arguments to the types DownCacheMgr.encryptMusicFile expects: two Strings, a Sign,
     * a String and a Music, plus the int mode. An argument of any other type throws
     * ClassCastException. The method returns the result of that call, or false if the loop returns
     * before the result is copied.
     */
    public static boolean encryptCacheFile(Object input, Object output, Object key, Object iv, Object music, int mode) {
        int state = UiConstants.lookupState("\u06e8\u06df\u06e0");
        boolean success = false;
        boolean result = false;
        while (true) {
            String nextKey = "\u06e4\u06e5\u06e1";
            String uiKey;
            int left;
            int right;
            String nativeKey;
            String helperKey;
            switch (state) {
                case 1748826:
                    if (NativeStrings.probe() <= 0) {
                        UiConstants.touch();
                        state = GuardedCalls.resolveState("\u06e8\u06e5\u06e7");
                        continue;
                    }
                    nativeKey = "\u06e3\u06e8\u06e2";
                    break;
                case 1749731:
                    state = CompatUtils.decodeState("\u06e8\u06df\u06e0");
                    continue;
                case 1750813:
                    helperKey = "\u06e5\u06e3\u06e5";
                    // Resetting success here means a path through this state returns false even
                    // after the encryption has already run.
                    success = false;
                    state = DownloadHelper.nextState(helperKey);
                    continue;
                case 1750814:
                    // The encryption runs only in this state. Its result is kept in result and is
                    // not returned until state 1753477 copies it into success.
                    result = DownCacheMgr.encryptMusicFile((String) input, (String) output, (Sign) key, (String) iv,
                            (Music) music, mode);
                    uiKey = "\u06e6\u06e1\u06e0";
                    state = UiConstants.lookupState(uiKey);
                    continue;
                case 1751563:
                case 1753636:
                    if (GuardedCalls.guard % (UiConstants.MAGIC * -9524) >= 0) {
                        helperKey = "\u06e3\u06e2\u06e3";
                        state = DownloadHelper.nextState(helperKey);
                        continue;
                    }
                    state = CompatUtils.decodeState("\u06e4\u06e5\u06e1");
                    continue;
                case 1751680:
                    return success;
                case 1752583:
                    nativeKey = "\u06e6\u06e6\u06e4";
                    break;
                case 1753477:
                    if (DownloadHelper.phase - GuardedCalls.guard * 2751 <= 0) {
                        nextKey = "\u06e2\u06e4\u06e5";
                    }
                    state = DownloadHelper.nextState(nextKey);
                    // This is the only place success takes the encryption outcome. The state is
                    // assigned first, but the copy still happens in the same pass, before the loop
                    // checks the state again.
                    success = result;
                    continue;
                case 1755337:
                    if (NativeStrings.probe() > 0) {
                        if (CompatUtils.MAGIC / (GuardedCalls.guard + 5114) != 0) {
                            UiConstants.touch();
                            uiKey = "\u06e4\u06e1\u06e8";
                            state = UiConstants.lookupState(uiKey);
                            continue;
                        }
                        left = DownloadHelper.phase * GuardedCalls.guard;
                        right = 1618392;
                        // This jump target depends on the shared phase and guard values. For
                        // example, with phase 0 the sum is 1618392.
                        state = left + right;
                        continue;
                    }
                    // falls through
                case 1755530:
                    if (CompatUtils.MAGIC * (GuardedCalls.guard + 1804) >= 0) {
                        // Writes the shared GuardedCalls.guard, which the guard tests in the other
                        // methods also read.
                        GuardedCalls.guard = 76;
                        uiKey = "\u06df\u06e2\u06e4";
                        state = UiConstants.lookupState(uiKey);
                        continue;
                    }
                    left = UiConstants.MAGIC ^ GuardedCalls.guard;
                    right = 1747807;
                    state = left + right;
                    continue;
                default:
                    continue;
            }
            // Reached only from the states that break, each of which first assigns nativeKey.
            state = NativeStrings.stateOf(nativeKey);
        }
    }

    /**
     * Returns the Application from App.getApplication(). It can return null if the loop exits
     * before current is copied into appContext.
     */
    public static Application getAppContext() {
        int state = NativeStrings.stateOf("\u06e5\u06e1\u06e8");
        Application appContext = null;
        Application current = null;
        while (true) {
            String nextKey = "\u06e2\u06e4\u06e2";
            int left;
            int right;
            // Cases that break out of this labelled block skip the probe check below and go
            // straight to the XOR of left and right.
            computed: {
                String decodeKey;
                switch (state) {
                    case 56448:
                        break;
                    case 1747712:
                    case 1747834:
                        left = CompatUtils.MAGIC * CompatUtils.MAGIC;
                        right = 2049422;
                        break computed;
                    case 1749728:
                        if (GuardedCalls.guard >= 0) {
                            UiConstants.MAGIC = 44;
                            state = DownloadHelper.nextState("\u06e4\u06e4");
                        } else {
                            state = CompatUtils.MAGIC / CompatUtils.MAGIC + 1755587;
                        }
                        appContext = null;
                        continue;
                    case 1751586:
                        if ((UiConstants.MAGIC ^ (GuardedCalls.guard ^ 0x54f)) <= 0) {
                            state = GuardedCalls.resolveState("\u06e0\u06e5\u06df");
                            continue;
                        }
                        state = DownloadHelper.nextState(nextKey);
                        continue;
                    case 1751591:
                        return appContext;
                    case 1752524:
                        if (DownloadHelper.level() >= 0) {
                            // seed XOR seed is always 0, so the next state is exactly 1752639, the
                            // state that fetches the application.
                            left = NativeStrings.seed ^ NativeStrings.seed;
                            right = 1752639;
                            break computed;
                        }
                        break;
                    case 1752639:
                        // The application is fetched here but returned only after state 1753540
                        // copies it into appContext.
                        current = App.getApplication();
                        if (GuardedCalls.check() >= 0) {
                            state = DownloadHelper.nextState(nextKey);
                            continue;
                        }
                        decodeKey = "\u06e6\u06e3\u06e1";
                        state = CompatUtils.decodeState(decodeKey);
                        continue;
                    case 1753540:
                        state = (NativeStrings.seed | DownloadHelper.phase) + 1751722;
                        // The assignment to state comes first, but the copy still happens in the
                        // same pass.
                        appContext = current;
                        continue;
                    case 1753667:
                        if (CompatUtils.probe() <= 0) {
                            nextKey = "\u06e8\u06e7";
                            state = DownloadHelper.nextState(nextKey);
                            continue;
                        }
                        state = NativeStrings.stateOf("\u06e5\u06e1\u06e8");
                        continue;
                    case 1755588:
                        if (UiConstants.MAGIC + DownloadHelper.phase * 4900 >= 0) {
                            UiConstants.touch();
                            decodeKey = "\u06e6\u06e7\u06e4";
                            state = CompatUtils.decodeState(decodeKey);
                            continue;
                        }
                        left = UiConstants.MAGIC + UiConstants.MAGIC;
                        right = -1748438;
                        break computed;
                    default:
                        continue;
                }
                // Reached only from the cases that use a plain break. It either jumps by key or
                // prepares left and right for the XOR below.
                if (NativeStrings.probe() <= 0) {
                    state = DownloadHelper.nextState("\u06e0\u06e4\u06e0");
                    continue;
                }
                left = NativeStrings.seed | CompatUtils.MAGIC;
                right = -1751585;
            }
            // XOR of the two values prepared in this pass gives the next state.
            state = left ^ right;
        }
    }

    /**
     * Formats with StringUtils.formatWithLocale. The caller must pass a Locale, a String and an
     * Object array, or the casts throw ClassCastException. Returns null if the loop exits before
     * the formatted text is copied into formatted.
     */
    public static String formatLocalized(Object locale, Object format, Object args) {
        int state = CompatUtils.decodeState("\u06e3\u06e4\u06e0");
        String formatted = null;
        String pending = null;
        while (true) {
            String nextKey = "\u06e4\u06e5\u06e1";
            resolved: {
                String decodeKey;
                switch (state) {
                    case 56542:
                        state = (CompatUtils.MAGIC | CompatUtils.MAGIC) + 1753088;
                        formatted = null;
                        continue;
                    case 1748738:
                        break;
                    case 1749635:
                        if (DownloadHelper.level() <= 0) {
                            CompatUtils.MAGIC = 6;
                            state = NativeStrings.stateOf("\u06e4\u06e1\u06e7");
                            continue;
                        }
                        state = NativeStrings.stateOf("\u06e3\u06e4\u06e0");
                        continue;
                    case 1750595:
                        decodeKey = "\u06e7\u06e5";
                        state = CompatUtils.decodeState(decodeKey);
                        continue;
                    case 1750664:
                        return formatted;
                    case 1750687:
                        if (GuardedCalls.check() < 0) {
                            break resolved;
                        }
                        break;
                    case 1750815:
                    case 1753636:
                        if (NativeStrings.seed + (CompatUtils.MAGIC + 1133) <= 0) {
                            GuardedCalls.check();
                            decodeKey = "\u06e6\u06e3\u06e7";
                            state = CompatUtils.decodeState(decodeKey);
                            continue;
                        }
                        // Integer division by DownloadHelper.phase throws ArithmeticException when
                        // phase is 0.
                        state = CompatUtils.MAGIC / DownloadHelper.phase + 1750664;
                        continue;
                    case 1751680:
                        // The formatted text is held in pending. It reaches formatted only in
                        // state 1752710.
                        pending = StringUtils.formatWithLocale((Locale) locale, (String) format, (Object[]) args);
                        if ((CompatUtils.MAGIC ^ (GuardedCalls.guard ^ 0xfffff5c3)) >= 0) {
                            state = GuardedCalls.resolveState("\u06e3\u06e8\u06e4");
                            continue;
                        }
                        nextKey = "\u06e5\u06e7\u06e8";
                        state = NativeStrings.stateOf(nextKey);
                        continue;
                    case 1752461:
                        // In Java, / binds tighter than ^, so this compares seed ^ (seed / 461)
                        // with zero.
                        if ((NativeStrings.seed ^ NativeStrings.seed / 461) >= 0) {
                            GuardedCalls.guard = 64;
                            state = NativeStrings.stateOf(nextKey);
                            continue;
                        }
                        decodeKey = "\u06e6\u06e6\u06e4";
                        state = CompatUtils.decodeState(decodeKey);
                        continue;
                    case 1752710:
                        if (DownloadHelper.level() <= 0) {
                            CompatUtils.probe();
                            formatted = pending;
                            decodeKey = "\u06e7\u06e5";
                            state = CompatUtils.decodeState(decodeKey);
                            continue;
                        }
                        state = GuardedCalls.resolveState("\u06e3\u06e3\u06e8");
                        formatted = pending;
                        continue;
                    default:
                        continue;
                }
                // In Java, + binds tighter than ^, so this tests seed ^ (MAGIC + 8502).
                if ((NativeStrings.seed ^ UiConstants.MAGIC + 8502) >= 0) {
                    NativeStrings.probe();
                    nextKey = "\u06df\u06e0";
                } else {
                    nextKey = "\u06e3\u06e1\u06e1";
                }
            }
            state = DownloadHelper.nextState(nextKey);
        }
    }

  // ---- from DownloadHelper2.4.java ----


    /**
     * The body is a loop over a state value H. Each branch either returns or computes the next H,
     * and any value with no case falls through the default branch and loops again without changing
     * H.
     */
    public static MusicQuality pickQuality() {
        // The starting state comes from GuardedCalls.dispatch, so the first case visited depends
        // entirely on what that call returns for this key.
        int H = GuardedCalls.dispatch("\u06df\u06e0\u06e6");
        // Stays null unless the loop passes through the state that copies candidate into it before
        // reaching the return state, so callers must handle a null quality.
        MusicQuality result = null;
        MusicQuality candidate = null;
        while (true) {
            String key;
            int base;
            int offset;
            String nextKey;
            switch (H) {
                case 56421:
                    // The only exit from this method. Whatever result holds at this point is
                    // returned, including null.
                    return result;
                case 56541:
                case 1749824:
                    if (UiConstants.level + GuardedCalls.stateA / 6661 >= 0) {
                        nextKey = "\u06e6\u06e0\u06e8";
                        break;
                    }
                    H = NativeStrings.ticks / DownloadHelper.shift ^ 0xdc65;
                    continue;
                case 1746725:
                    if (GuardedCalls.probe() <= 0) {
                        if ((CompatUtils.mask ^ NativeStrings.ticks - 9860) <= 0) {
                            CompatUtils.reset();
                            key = "\u06e2\u06e7\u06e5";
                            H = NativeStrings.lookup(key);
                            continue;
                        }
                        base = DownloadHelper.shift / CompatUtils.mask;
                        offset = 1750689;
                        H = base + offset;
                        continue;
                    }
                    H = UiConstants.advance("\u06e1\u06e8\u06e7");
                    continue;
                case 1746784:
                    if (NativeStrings.sample() <= 0) {
                        NativeStrings.sample();
                        H = NativeStrings.lookup("\u06df\u06e8\u06e3");
                    } else {
                        H = (NativeStrings.ticks | DownloadHelper.shift) + 56552;
                    }
                    // This assignment runs after either branch of the preceding test, so result
                    // takes candidate on both paths. If candidate was never set, this still yields
                    // null.
                    result = candidate;
                    continue;
                case 1746970:
                    if (GuardedCalls.stateA >= 0) {
                        UiConstants.level = 40;
                        nextKey = "\u06e3\u06e4\u06e4";
                        break;
                    }
                    base = NativeStrings.ticks | DownloadHelper.shift;
                    offset = 1746856;
                    H = base + offset;
                    continue;
                case 1748617:
                    if (DownloadHelper.check() <= 0) {
                        UiConstants.level = 98;
                        H = GuardedCalls.dispatch("\u06e3\u06e4\u06e3");
                        continue;
                    }
                    H = NativeStrings.ticks * CompatUtils.mask - 26223;
                    continue;
                case 1748896:
                    if (DownloadHelper.check() <= 0) {
                        key = "\u06e3\u06e8";
                        H = NativeStrings.lookup(key);
                        continue;
                    }
                    base = GuardedCalls.stateA | UiConstants.level;
                    offset = 1752676;
                    H = base + offset;
                    continue;
                case 1750690:
                    // AR501 is the only quality this method ever assigns. Reaching this state is
                    // therefore the one way a non-null value can later be returned.
                    candidate = MusicQuality.AR501;
                    if ((DownloadHelper.shift ^ GuardedCalls.stateA * 4612) <= 0) {
                        NativeStrings.ticks = 65;
                    }
                    key = "\u06df\u06e2\u06e3";
                    H = NativeStrings.lookup(key);
                    continue;
                case 1752675:
                    if (GuardedCalls.stateA + DownloadHelper.shift * 9566 >= 0) {
                        CompatUtils.reset();
                        H = DownloadHelper.resolve("\u06e1\u06e8\u06e7");
                    } else {
                        H = UiConstants.advance("\u06e1\u06df\u06e7");
                    }
                    // Clears any earlier result, so passing through this state after the copy
                    // state undoes the selection.
                    result = null;
                    continue;
                case 1754596:
                    H = UiConstants.advance("\u06e1\u06e8\u06e7");
                    continue;
                default:
                    // An unmatched state leaves H unchanged, so the loop spins forever on it.
                    // Every lookup, resolve, advance or dispatch call feeding H must therefore
                    // yield one of the listed cases.
                    continue;
            }
            // Reached only by the branches that break out of the switch with nextKey set. Every
            // other branch sets H itself and continues.
            H = CompatUtils.resolve(nextKey);
        }
    }

    /**
     * Casts both arguments to String before logging, so passing a non-String object for either
     * fails with ClassCastException when the logging state is reached.
     */
    public static void logPair(Object tag, Object message) {
        int H = CompatUtils.resolve("\u06e8\u06e6");
        // Set only in the state that decodes a text value. It is printed by another state and may
        // still be null if that state runs first.
        Integer number = null;
        while (true) {
            int base;
            int offset;
            addOffset: {
                remainderOffset: {
                    String key;
                    lookupKey: {
                        String nextKey;
                        int left;
                        int right;
                        switch (H) {
                            case 56574:
                                if (NativeStrings.sample() > 0) {
                                    left = NativeStrings.ticks + DownloadHelper.shift;
                                    right = -1752518;
                                    H = left ^ right;
                                    continue;
                                }
                                // Leaving the remainderOffset block skips straight to the modulo
                                // step below.
                                break remainderOffset;
                            case 1746967:
                                return;
                            case 1746971:
                                break;
                            case 1747688:
                                // Integer.decode accepts decimal, hex (0x, #) and octal (leading
                                // 0) forms. It throws NumberFormatException if the text is not a
                                // valid integer, and that exception escapes this method.
                                number = Integer.decode(NativeStrings.text("jT6Eh"));
                                if (NativeStrings.ticks - UiConstants.level * -3387 >= 0) {
                                    NativeStrings.sample();
                                    key = "\u06e8\u06e0\u06e5";
                                    // Leaving lookupKey hands the key to GuardedCalls.dispatch
                                    // below instead of NativeStrings.lookup.
                                    break lookupKey;
                                }
                                nextKey = "\u06e6\u06e5\u06e7";
                                H = NativeStrings.lookup(nextKey);
                                continue;
                            case 1747898:
                                if (NativeStrings.sample() <= 0) {
                                    key = "\u06e0\u06e0\u06e8";
                                    break lookupKey;
                                }
                                break;
                            case 1751499:
                                // This is the only state that writes the tag/message pair to the
                                // log.
                                LogManager.info((String) tag, (String) message);
                                if (GuardedCalls.probe() >= 0) {
                                    NativeStrings.ticks = 8;
                                    H = UiConstants.advance("\u06df\u06e8\u06e4");
                                    continue;
                                }
                                key = "\u06e0\u06e7\u06e1";
                                break lookupKey;
                            case 1752645:
                                if (NativeStrings.ticks - (GuardedCalls.stateA | 0x132d) <= 0) {
                                    UiConstants.level = 23;
                                    nextKey = "\u06e6\u06e5\u06e7";
                                    H = NativeStrings.lookup(nextKey);
                                    continue;
                                }
                                base = DownloadHelper.shift + CompatUtils.mask;
                                offset = 1755975;
                                // Leaving addOffset makes the next state base + offset, for
                                // example a base of 2 gives 1755977.
                                break addOffset;
                            case 1753608:
                                // Prints the decoded number to standard output, or prints "null"
                                // if the decode state has not run yet.
                                System.out.println(number);
                                if (DownloadHelper.shift - (CompatUtils.mask - 9627) <= 0) {
                                    CompatUtils.mask = 81;
                                    H = DownloadHelper.resolve("\u06e5\u06e5\u06e5");
                                    continue;
                                }
                                key = "\u06df\u06e8\u06e0";
                                break lookupKey;
                            case 1754441:
                            case 1755466:
                                if (UiConstants.ready() >= 0) {
                                    nextKey = "\u06e0\u06e3\u06e1";
                                    H = NativeStrings.lookup(nextKey);
                                    continue;
                                }
                                left = UiConstants.level * CompatUtils.mask;
                                right = 1242283;
                                H = left ^ right;
                                continue;
                            case 1755373:
                                if (GuardedCalls.probe() >= 0) {
                                    GuardedCalls.stateA = 81;
                                    nextKey = "\u06e7\u06e5\u06e0";
                                    H = NativeStrings.lookup(nextKey);
                                    continue;
                                }
                                left = GuardedCalls.stateA - UiConstants.level;
                                right = 56871;
                                H = left ^ right;
                                continue;
                            case 1755523:
                                break remainderOffset;
                            default:
                                continue;
                        }
                        // Reached after a plain break from the switch. A negative mask picks the
                        // addOffset path, otherwise the fixed key goes to dispatch.
                        if (CompatUtils.mask < 0) {
                            base = NativeStrings.ticks ^ GuardedCalls.stateA;
                            offset = 1746949;
                            break addOffset;
                        }
                        key = "\u06e4\u06e7\u06e0";
                    }
                    H = GuardedCalls.dispatch(key);
                    continue;
                }
                // Java's % keeps the sign of the left operand, and a level of 0 throws
                // ArithmeticException here.
                base = GuardedCalls.stateA % UiConstants.level;
                offset = 1752791;
            }
            H = base + offset;
        }
    }

    /**
     * Returns the media-center-updated flag read from AppConfig, but only if the loop reaches the
     * copy state before the return state. Otherwise it returns false.
     */
    public static boolean checkMediaCenter() {
        int H = GuardedCalls.dispatch("\u06e2\u06e7\u06df");
        boolean updated = false;
        outer:
        while (true) {
            // Re-created as false on every restart of the outer loop, so a flag captured before a
            // restart is lost.
            boolean result = false;
            while (true) {
                String key = "\u06e5\u06e6\u06e8";
                String nextKey = "\u06e2\u06df\u06e5";
                int base;
                int offset;
                addOffset: {
                    lookupNext: {
                        switch (H) {
                            case 56388:
                                break;
                            case 1747804:
                                // The AppConfig read happens only in this state. It is cached in
                                // updated, which survives restarts of the outer loop.
                                updated = AppConfig.isMediaCenterUpdated();
                                if (GuardedCalls.stateA / (DownloadHelper.shift ^ 0x14da) != 0) {
                                    UiConstants.ready();
                                    H = DownloadHelper.resolve("\u06e2\u06df\u06e5");
                                    continue;
                                }
                                base = CompatUtils.mask * CompatUtils.mask;
                                offset = 1355606;
                                break addOffset;
                            case 1748643:
                            case 1754444:
                                if (CompatUtils.mask - (GuardedCalls.stateA + 5967) >= 0) {
                                    DownloadHelper.shift = 42;
                                    key = "\u06e3\u06e5\u06e1";
                                    H = UiConstants.advance(key);
                                    continue;
                                }
                                key = "\u06e2\u06df\u06e5";
                                H = UiConstants.advance(key);
                                continue;
                            case 1748735:
                                // Copies the cached flag into the value that the return state
                                // hands back.
                                result = updated;
                                break lookupNext;
                            case 1748865:
                                // The divisor is level % -6450, which is 0 whenever level is a
                                // multiple of 6450, including 0. In that case this throws
                                // ArithmeticException.
                                if (UiConstants.level / (UiConstants.level % -6450) <= 0) {
                                    H = NativeStrings.lookup("\u06e5\u06e6\u06e8");
                                    continue;
                                }
                                base = CompatUtils.mask | UiConstants.level;
                                offset = 1755083;
                                break addOffset;
                            case 1749576:
                                return result;
                            case 1749818:
                                if (DownloadHelper.check() >= 0) {
                                    if (NativeStrings.ticks - (UiConstants.level + 786) >= 0) {
                                        DownloadHelper.shift = 52;
                                        H = NativeStrings.lookup("\u06e8\u06e0\u06e3");
                                        continue;
                                    }
                                    H = UiConstants.level * UiConstants.level ^ 0x1105e5;
                                    continue;
                                }
                                break;
                            case 1752679:
                                if ((CompatUtils.mask ^ DownloadHelper.shift % -7587) <= 0) {
                                    H = GuardedCalls.dispatch("\u06e0\u06e4\u06e0");
                                    continue;
                                }
                                base = NativeStrings.ticks - CompatUtils.mask;
                                offset = 1748148;
                                break addOffset;
                            case 1754472:
                                // 0xffffedf5 has its sign bit set, so the OR is always negative
                                // and this branch is never taken.
                                if ((DownloadHelper.shift | (UiConstants.level | 0xffffedf5)) >= 0) {
                                    NativeStrings.ticks = 24;
                                    H = DownloadHelper.resolve("\u06e2\u06e7\u06df");
                                    // Restarting the outer loop resets result to false, while
                                    // updated keeps its value.
                                    continue outer;
                                }
                                result = false;
                                H = UiConstants.advance(key);
                                continue;
                            case 1755371:
                                if (GuardedCalls.stateA >= 0) {
                                    H = CompatUtils.resolve("\u06e8\u06e5\u06e6");
                                    continue;
                                }
                                base = DownloadHelper.shift * CompatUtils.mask;
                                offset = 1181129;
                                break addOffset;
                            default:
                                continue;
                        }
                        // The divisor is level ^ 0x1f1a, which is 0 when level equals 0x1f1a. In
                        // that case this throws ArithmeticException.
                        if (UiConstants.level % (UiConstants.level ^ 0x1f1a) < 0) {
                            base = UiConstants.level | UiConstants.level;
                            offset = 1749740;
                            break addOffset;
                        }
                        NativeStrings.ticks = 34;
                        nextKey = "\u06e2\u06e7\u06e8";
                    }
                    // Both a plain break from the switch and the lookupNext exit end here and
                    // dispatch on nextKey. Its default key is replaced on each pass of the inner
                    // loop.
                    H = GuardedCalls.dispatch(nextKey);
                    continue;
                }
                // For example, a base of 4 with offset 1355606 makes the next state 1355610.
                H = base + offset;
            }
        }
    }

  // ---- from DownloadHelper2.5.java ----


    private String cacheKey;

    /**
     * 返回 ZPGA501 音质
     */
    public static MusicQuality selectQuality() {
        // Only null and MusicQuality.ZPGA501 are ever assigned to quality, so the caller gets one
        // of those two values.
        int state = NativeStrings.stateOf("\u06e1\u06e2\u06e0");
        MusicQuality quality = null;
        MusicQuality candidate = null;
        while (true) {
            String key = "\u06e2\u06e4\u06e7";
            String altKey;
            int base;
            int offset;
            String nextKey;
            // A state with no matching case leaves state unchanged and goes straight back into
            // this switch.
            switch (state) {
                case 1746935:
                    quality = null;
                    nextKey = "\u06e1\u06e5\u06e8";
                    break;
                case 1747712:
                case 1753415:
                    // Cases 1747712 and 1753415 share this body, so both states lead to the same
                    // next step.
                    if (DownloadHelper.pending() <= 0) {
                        CompatUtils.state = 46;
                        key = "\u06e5\u06e8";
                        state = CompatUtils.stateOf(key);
                        continue;
                    }
                    state = UiConstants.stateOf("\u06e2\u06e4\u06e7");
                    continue;
                case 1748703:
                    if (DownloadHelper.pending() >= 0) {
                        if (GuardedCalls.counter - (GuardedCalls.counter ^ 0xffffe346) >= 0) {
                            GuardedCalls.counter = 89;
                            nextKey = "\u06e1\u06e5\u06e8";
                            break;
                        }
                        // x ^ x is always 0, so the next state is exactly 1750812, the step that
                        // sets the candidate.
                        base = NativeStrings.index ^ NativeStrings.index;
                        offset = 1750812;
                        state = base ^ offset;
                        continue;
                    }
                    altKey = "\u06e2\u06e2\u06e2";
                    state = GuardedCalls.stateOf(altKey);
                    continue;
                case 1748804:
                    if (NativeStrings.index >= 0) {
                        nextKey = "\u06e6\u06df\u06e3";
                        break;
                    }
                    altKey = "\u06e6\u06df\u06e0";
                    state = GuardedCalls.stateOf(altKey);
                    continue;
                case 1749666:
                    // This throws ArithmeticException when UiConstants.limit equals 4302, because
                    // the divisor is then zero.
                    if (GuardedCalls.counter % (UiConstants.limit - 4302) >= 0) {
                        state = UiConstants.stateOf("\u06e2\u06e4\u06e7");
                        continue;
                    }
                    base = GuardedCalls.counter % UiConstants.limit;
                    offset = -1746791;
                    state = base ^ offset;
                    continue;
                case 1749733:
                    return quality;
                case 1750534:
                    altKey = "\u06e2\u06e2\u06e2";
                    state = GuardedCalls.stateOf(altKey);
                    continue;
                case 1750812:
                    // The candidate only becomes the result at state 1755465, so reaching the
                    // return before that step yields null.
                    candidate = MusicQuality.ZPGA501;
                    if (UiConstants.limit - GuardedCalls.counter % -1280 >= 0) {
                        DownloadHelper.mode = 14;
                        state = NativeStrings.stateOf("\u06e0\u06e1\u06e1");
                        continue;
                    }
                    state = (CompatUtils.state | UiConstants.limit) + 1756076;
                    continue;
                case 1753418:
                    if (NativeStrings.poll() <= 0) {
                        altKey = "\u06e6\u06e8\u06e6";
                        state = GuardedCalls.stateOf(altKey);
                        continue;
                    }
                    base = CompatUtils.state + DownloadHelper.mode;
                    offset = -1747747;
                    state = base ^ offset;
                    continue;
                case 1755465:
                    if (NativeStrings.poll() <= 0) {
                        CompatUtils.remaining();
                        altKey = "\u06e3\u06df\u06e2";
                        // Both branches copy candidate into quality, so whether poll() succeeds
                        // changes only the next state, not the result.
                        quality = candidate;
                        state = GuardedCalls.stateOf(altKey);
                        continue;
                    }
                    quality = candidate;
                    state = CompatUtils.stateOf(key);
                    continue;
                default:
                    continue;
            }
            // Only cases that end with break reach this line, and each of them has set nextKey
            // first.
            state = DownloadHelper.stateOf(nextKey);
        }
    }

    /**
     * 获取码率
     */
    public static int findBitrate(Object music) {
        // The result is either 0 or the bitrate field of the given Music; no other value is ever
        // assigned to bitrate.
        int state = GuardedCalls.stateOf("\u06e7\u06e0\u06e3");
        int musicBitrate = 0;
        int bitrate = 0;
        while (true) {
            String key = "\u06e3\u06df\u06e1";
            dispatch: {
                int term;
                int offset;
                String altKey;
                String nextKey;
                int mixed;
                int mask;
                switch (state) {
                    case 1748893:
                        break;
                    case 1750533:
                        if (UiConstants.limit * (CompatUtils.state + 5725) >= 0) {
                            NativeStrings.poll();
                            nextKey = "\u06e8\u06df\u06e8";
                            state = GuardedCalls.stateOf(nextKey);
                            continue;
                        }
                        mixed = DownloadHelper.mode % UiConstants.limit;
                        mask = -1754517;
                        state = mixed ^ mask;
                        continue;
                    case 1751501:
                    case 1751774:
                        if (NativeStrings.index >= 0) {
                            altKey = "\u06e4\u06e5\u06e3";
                            state = CompatUtils.stateOf(altKey);
                            continue;
                        }
                        // DownloadHelper.mode ^ DownloadHelper.mode is always 0, so the next state
                        // is 1755621, which returns bitrate.
                        term = DownloadHelper.mode ^ DownloadHelper.mode;
                        offset = 1755621;
                        state = term + offset;
                        continue;
                    case 1752520:
                        // The argument must be a Music: a null throws NullPointerException, and
                        // any other type throws ClassCastException.
                        musicBitrate = ((Music) music).getBitrate();
                        if (NativeStrings.index - (DownloadHelper.mode - 7398) <= 0) {
                            // Leaving the labelled block skips the tick() check below and goes
                            // straight to the CompatUtils lookup with the current key.
                            break dispatch;
                        }
                        // limit % limit is 0 for any non-zero limit, so the next state is 1755336;
                        // a limit of 0 throws ArithmeticException.
                        term = UiConstants.limit % UiConstants.limit;
                        offset = 1755336;
                        state = term + offset;
                        continue;
                    case 1753694:
                        if (NativeStrings.index >= 0) {
                            NativeStrings.index = 29;
                            state = CompatUtils.stateOf("\u06e7\u06e0\u06e3");
                            continue;
                        }
                        mixed = DownloadHelper.mode * UiConstants.limit;
                        mask = 1484487;
                        state = mixed ^ mask;
                        continue;
                    case 1754410:
                        if (CompatUtils.remaining() >= 0) {
                            nextKey = "\u06e5\u06e1\u06e4";
                            state = GuardedCalls.stateOf(nextKey);
                            continue;
                        }
                        break;
                    case 1754507:
                        // If NativeStrings.index is a multiple of 6147, the inner remainder is 0
                        // and this throws ArithmeticException.
                        if (GuardedCalls.counter % (NativeStrings.index % -6147) >= 0) {
                            UiConstants.tick();
                            bitrate = 0;
                            nextKey = "\u06e5\u06e1\u06e4";
                            state = GuardedCalls.stateOf(nextKey);
                            continue;
                        }
                        bitrate = 0;
                        altKey = "\u06e6\u06e8\u06e0";
                        state = CompatUtils.stateOf(altKey);
                        continue;
                    case 1755336:
                        // Both branches copy musicBitrate into bitrate; they differ only in how
                        // the next state is found.
                        if ((CompatUtils.state | (UiConstants.limit | 0xfffff02c)) >= 0) {
                            DownloadHelper.pending();
                            bitrate = musicBitrate;
                            altKey = "\u06e6\u06e8\u06e0";
                            state = CompatUtils.stateOf(altKey);
                            continue;
                        }
                        key = "\u06e8\u06e8\u06e5";
                        bitrate = musicBitrate;
                        break dispatch;
                    case 1755345:
                        if (DownloadHelper.mode >= 0) {
                            state = NativeStrings.stateOf("\u06e3\u06e5");
                            continue;
                        }
                        term = NativeStrings.index ^ GuardedCalls.counter;
                        offset = 1754392;
                        state = term + offset;
                        continue;
                    case 1755621:
                        return bitrate;
                    default:
                        continue;
                }
                // Only a plain break out of the switch reaches this check, and it may overwrite
                // UiConstants.limit and the key.
                if (UiConstants.tick() >= 0) {
                    UiConstants.limit = 62;
                    key = "\u06e8\u06e1\u06e3";
                }
            }
            state = CompatUtils.stateOf(key);
        }
    }

    public static boolean checkFlag(int sth) {
        // The result always comes from FeatureUtils.isEnabled(sth); false is returned if the path
        // ends before that call.
        int state = CompatUtils.stateOf("\u06e2\u06e4\u06e4");
        boolean result = false;
        outer: while (true) {
            boolean flag = false;
            while (true) {
                String key = "\u06e6\u06e2\u06df";
                dispatch: {
                    String nextKey;
                    switch (state) {
                        case 56297:
                            // flag takes the stored result here, and state 1753702 returns flag,
                            // not result.
                            state = NativeStrings.index * NativeStrings.index + 1736278;
                            flag = result;
                            continue;
                        case 56539:
                            result = FeatureUtils.isEnabled(sth);
                            key = "\u06df\u06e8";
                            break dispatch;
                        case 56567:
                            break;
                        case 1749730:
                            if (DownloadHelper.pending() > 0) {
                                if (CompatUtils.remaining() <= 0) {
                                    CompatUtils.state = 33;
                                    nextKey = "\u06e8\u06df";
                                    state = DownloadHelper.stateOf(nextKey);
                                    continue;
                                }
                                nextKey = "\u06e7\u06e2";
                                state = DownloadHelper.stateOf(nextKey);
                                continue;
                            }
                            break;
                        case 1752701:
                        // States 1752701 and 1753507 share this branch; when remaining() is at
                        // most 0, it also sets UiConstants.limit to 54.
                        case 1753507:
                            {
                                String branchKey;
                                if (CompatUtils.remaining() <= 0) {
                                    UiConstants.limit = 54;
                                    branchKey = "\u06e8\u06e6\u06e0";
                                } else {
                                    branchKey = "\u06e6\u06e8\u06e8";
                                }
                                state = UiConstants.stateOf(branchKey);
                                continue;
                            }
                        case 1753449:
                            if (NativeStrings.index >= 0) {
                                UiConstants.tick();
                                nextKey = "\u06e6\u06e0\u06e3";
                                state = DownloadHelper.stateOf(nextKey);
                                continue;
                            }
                            break dispatch;
                        case 1753702:
                            return flag;
                        case 1754594:
                            // A non-negative check() restarts the outer loop, which resets flag to
                            // false before dispatching again.
                            if (GuardedCalls.check() >= 0) {
                                state = CompatUtils.stateOf("\u06df\u06e8");
                                continue outer;
                            }
                            flag = false;
                            nextKey = "\u06e6\u06e0\u06e3";
                            state = DownloadHelper.stateOf(nextKey);
                            continue;
                        case 1754601:
                            // The key depends only on the sign of CompatUtils.state.
                            state = CompatUtils.state >= 0
                                    ? UiConstants.stateOf("\u06e6\u06e2\u06df")
                                    : GuardedCalls.stateOf("\u06e7\u06e6\u06e1");
                            continue;
                        case 1755531:
                            state = (UiConstants.limit | GuardedCalls.counter) + 1749731;
                            continue;
                        default:
                            continue;
                    }
                    // counter - (counter + 5753) is -5753 unless the addition overflows, so the
                    // else branch is the usual path.
                    if (GuardedCalls.counter - (GuardedCalls.counter + 5753) >= 0) {
                        UiConstants.tick();
                        key = "\u06df\u06df\u06e4";
                    } else {
                        key = "\u06e7\u06e6\u06e8";
                    }
                }
                state = DownloadHelper.stateOf(key);
            }
        }
    }

    /**
     * 获取 cacheKey
     */
    public static String resolveKey(Object helper) {
        // The result is either null or the cacheKey field of the given helper.
        int state = NativeStrings.stateOf("\u06e3\u06e4\u06e6");
        String key = null;
        String oldKey = null;
        while (true) {
            String nextKey = "\u06e5\u06df\u06e0";
            int base;
            int offset;
            switch (state) {
                case 1746817:
                    // This throws ArithmeticException when GuardedCalls.counter is 0.
                    base = DownloadHelper.mode / GuardedCalls.counter;
                    offset = 1754371;
                    break;
                case 1749603:
                    // % binds tighter than *, so this tests mode * (index % 176) <= 0; for
                    // example, an index of 176 gives 0 and picks the first key.
                    state = UiConstants.stateOf(DownloadHelper.mode
                            * (NativeStrings.index % 176) <= 0 ? "\u06e8\u06e2\u06e8" : "\u06e3\u06e4\u06e6");
                    continue;
                case 1749852:
                    return key;
                case 1750693:
                    if (CompatUtils.remaining() > 0) {
                        if (CompatUtils.state % (CompatUtils.state ^ 0x22f4) >= 0) {
                            state = GuardedCalls.stateOf("\u06e5\u06df\u06e0");
                            continue;
                        }
                        base = GuardedCalls.counter * GuardedCalls.counter;
                        offset = 1732385;
                        break;
                    }
                    // falls through
                case 1752523:
                    // / binds tighter than ^, so this is counter ^ (mode / -3015); for example, a
                    // mode of 6030 gives counter ^ -2.
                    nextKey = (GuardedCalls.counter ^ DownloadHelper.mode / -3015) >= 0
                            ? "\u06e6\u06e5\u06e7" : "\u06df\u06e3\u06e5";
                    state = NativeStrings.stateOf(nextKey);
                    continue;
                case 1751717:
                    {
                        // % binds tighter than ^, so this is CompatUtils.state ^ (mode % 5865).
                        int mixed = CompatUtils.state ^ DownloadHelper.mode % 5865;
                        nextKey = "\u06e2\u06e8\u06e2";
                        if (mixed <= 0) {
                            UiConstants.limit = 46;
                            state = DownloadHelper.stateOf("\u06e2\u06e8\u06e2");
                            key = oldKey;
                            continue;
                        }
                        key = oldKey;
                        state = NativeStrings.stateOf(nextKey);
                        continue;
                    }
                case 1752454:
                    nextKey = "\u06e6\u06e5\u06e3";
                    state = NativeStrings.stateOf(nextKey);
                    continue;
                case 1753513:
                case 1753604:
                    base = NativeStrings.index - DownloadHelper.mode;
                    offset = 1749077;
                    break;
                case 1753701:
                    // helper must be a DownloadHelper2; the cast throws ClassCastException for
                    // other types and NullPointerException for null.
                    oldKey = ((DownloadHelper2) helper).cacheKey;
                    base = GuardedCalls.counter ^ DownloadHelper.mode;
                    offset = 1750922;
                    break;
                case 1754377:
                    if (DownloadHelper.mode * (GuardedCalls.counter + 1551) >= 0) {
                        DownloadHelper.mode = 20;
                        state = CompatUtils.stateOf("\u06e2\u06e0\u06e1");
                        key = null;
                        continue;
                    }
                    key = null;
                    state = NativeStrings.stateOf(nextKey);
                    continue;
                default:
                    continue;
            }
            // Only cases that end with break reach this line, and each of them has set base and
            // offset, so the next state is their sum.
            state = base + offset;
        }
    }

  // ---- from DownloadHelper2.6.java ----


    // Flattened state machine around DownCacheMgr.isDatFile.
    public static boolean checkDatFile(Object obj) {
        // The start state comes from UiConstants.stateOf, and the loop runs until the state
        // reaches the case that returns z. That return is the method's only exit.
        int iHashCode = UiConstants.stateOf("\u06e0\u06e8\u06e0");
        // zIsDatFile keeps the isDatFile result across passes. z is recreated as false every time
        // the restart loop begins again, so true is returned only if a state copying zIsDatFile
        // into z ran after the last restart.
        boolean zIsDatFile = false;
        restart: while (true) {
            boolean z = false;
            while (true) {
                fallback: {
                    String str;
                    jump: {
                        String str2;
                        int i1;
                        int i2;
                        switch (iHashCode) {
                            case 56296:
                            case 1751775:
                                if ((CompatUtils.CompatValue | DownloadHelper.CompatValue % 7527) >= 0) {
                                    GuardedCalls.guardProbe();
                                    str2 = "\u06e2\u06e4\u06e8";
                                    iHashCode = GuardedCalls.guardedState(str2);
                                    continue;
                                }
                                break fallback;
                            case 56355:
                                if (GuardedCalls.guardValue >= 0) {
                                    // The result is copied into z here, and again in the else path
                                    // below, so either branch of this state carries the isDatFile
                                    // answer forward.
                                    z = zIsDatFile;
                                    iHashCode = UiConstants.stateOf("\u06e2\u06e8");
                                    continue;
                                }
                                iHashCode = GuardedCalls.guardValue / UiConstants.uiValue ^ 0x1ab31f;
                                z = zIsDatFile;
                                continue;
                            case 56390:
                                iHashCode = CompatUtils.CompatValue + CompatUtils.CompatValue + 1751944;
                                // Continuing the restart loop resets z to false, which discards
                                // any copy of zIsDatFile made before this state.
                                continue restart;
                            case 1747928:
                                if (CompatUtils.CompatProbe() >= 0) {
                                    if (DownloadHelper.CompatValue * (CompatUtils.CompatValue * -3123) >= 0) {
                                        DownloadHelper.CompatProbe();
                                        break fallback;
                                    }
                                    i1 = NativeStrings.nativeValue | UiConstants.uiValue;
                                    i2 = 1750536;
                                    iHashCode = i1 + i2;
                                    continue;
                                }
                                break;
                            case 1749791:
                                // This is the only exit of checkDatFile. It returns whatever z
                                // holds at this moment.
                                return z;
                            case 1750533:
                                // obj must be a String. Any other type throws ClassCastException
                                // here, while a null passes the cast and goes on to isDatFile.
                                zIsDatFile = DownCacheMgr.isDatFile((String) obj);
                                if (UiConstants.uiValue >= 0) {
                                    CompatUtils.CompatProbe();
                                    iHashCode = CompatUtils.CompatState("\u06e0\u06e8\u06e0");
                                    continue;
                                }
                                iHashCode = NativeStrings.nativeState("\u06e1\u06e4");
                                continue;
                            case 1750540:
                                if ((CompatUtils.CompatValue | (DownloadHelper.CompatValue | 0x1230)) >= 0) {
                                    UiConstants.uiValue = 33;
                                    str = "\u06e3\u06e1\u06e2";
                                    break jump;
                                }
                                iHashCode = DownloadHelper.CompatState("\u06e0\u06e8\u06e0");
                                continue;
                            case 1750690:
                                if (NativeStrings.nativeValue * (NativeStrings.nativeValue % -1815) <= 0) {
                                    UiConstants.uiTick();
                                    str2 = "\u06e6\u06e3\u06e4";
                                    iHashCode = GuardedCalls.guardedState(str2);
                                    continue;
                                }
                                i1 = UiConstants.uiValue ^ CompatUtils.CompatValue;
                                i2 = 56016;
                                iHashCode = i1 + i2;
                                continue;
                            case 1753543:
                                break;
                            case 1754564:
                                if (NativeStrings.nativeTick() <= 0) {
                                    CompatUtils.CompatProbe();
                                    iHashCode = NativeStrings.nativeState("\u06e1\u06e4");
                                    continue;
                                }
                                iHashCode = UiConstants.stateOf("\u06e2\u06e8");
                                continue;
                            // An unmatched state continues with the same value, so the loop would
                            // spin without returning.
                            default:
                                continue;
                        }
                        if (NativeStrings.nativeValue + (DownloadHelper.CompatValue | 0xffffe1b3) < 0) {
                            i1 = UiConstants.uiValue * GuardedCalls.guardValue;
                            i2 = 1626814;
                            iHashCode = i1 + i2;
                            continue;
                        }
                        CompatUtils.CompatProbe();
                        str = "\u06e6\u06e8\u06e0";
                    }
                    iHashCode = CompatUtils.CompatState(str);
                    continue;
                }
                iHashCode = DownloadHelper.CompatState("\u06e2\u06e6\u06e3");
            }
        }
    }

    // Flattened state machine reading the task's path field.
    public static String getTaskPath(final Object obj) {
        int iStateOf = DownloadHelper.CompatState("\u06df\u06e0\u06e2");
        String str = null;
        String taskPath = null;
        while (true) {
            String str2 = "\u06e8\u06e5";
            String str3 = "\u06e4\u06e8\u06df";
            String str4;
            int i1;
            int i2;
            switch (iStateOf) {
                case 56292:
                    // obj must be a DownloadTask. Another type throws ClassCastException, and a
                    // null obj throws NullPointerException on the field read.
                    taskPath = ((DownloadTask) obj).filePath;
                    if (GuardedCalls.guardValue >= 0) {
                        iStateOf = NativeStrings.nativeState("\u06e4\u06e8\u06df");
                        continue;
                    }
                    str2 = "\u06e5\u06e1\u06e3";
                    break;
                case 56446:
                case 1751771:
                    if (DownloadHelper.CompatValue / (GuardedCalls.guardValue * -1720) != 0) {
                        UiConstants.uiTick();
                        str2 = "\u06e4\u06e1\u06e4";
                    }
                    iStateOf = CompatUtils.CompatState(str2);
                    continue;
                case 56573:
                    // This is the only exit of getTaskPath. It yields null unless state 1752519
                    // ran after the last pass through state 1750534.
                    return str;
                case 1746721:
                    if (GuardedCalls.guardProbe() < 0) {
                        i1 = GuardedCalls.guardValue + DownloadHelper.CompatValue;
                        i2 = 57345;
                        iStateOf = i1 + i2;
                        continue;
                    }
                    str4 = "\u06e0\u06e3\u06e5";
                    iStateOf = DownloadHelper.CompatState(str4);
                    continue;
                case 1747749:
                    if (GuardedCalls.guardProbe() >= 0) {
                        UiConstants.uiTick();
                        str3 = "\u06e2\u06e2\u06e0";
                        iStateOf = DownloadHelper.CompatState(str3);
                        continue;
                    }
                    i1 = NativeStrings.nativeValue % UiConstants.uiValue;
                    i2 = 1746853;
                    iStateOf = i1 + i2;
                    continue;
                case 1747778:
                    if (DownloadHelper.CompatValue >= 0) {
                        str4 = "\u06df\u06e3";
                        iStateOf = DownloadHelper.CompatState(str4);
                        continue;
                    }
                    str4 = "\u06e3\u06df\u06e2";
                    iStateOf = DownloadHelper.CompatState(str4);
                    continue;
                case 1748797:
                    if (DownloadHelper.CompatValue >= 0) {
                        str2 = "\u06e5\u06e1\u06e3";
                        break;
                    }
                    iStateOf = DownloadHelper.CompatState(str3);
                    continue;
                case 1750534:
                    str4 = "\u06e1\u06e5\u06e1";
                    // Resetting str here means a path read earlier is dropped unless state 1752519
                    // runs again afterwards.
                    str = null;
                    iStateOf = DownloadHelper.CompatState(str4);
                    continue;
                case 1752519:
                    if (UiConstants.uiValue + CompatUtils.CompatValue * -2570 <= 0) {
                        CompatUtils.CompatProbe();
                        // Both branches of this state copy taskPath into str, so the path survives
                        // whichever route the next state takes.
                        str = taskPath;
                        str4 = "\u06e3\u06df\u06e2";
                        iStateOf = DownloadHelper.CompatState(str4);
                        continue;
                    }
                    str = taskPath;
                    break;
                case 1755588:
                    str4 = "\u06e0\u06e3\u06e5";
                    iStateOf = DownloadHelper.CompatState(str4);
                    continue;
                // As in checkDatFile, an unmatched state repeats forever.
                default:
                    continue;
            }
            iStateOf = NativeStrings.nativeState(str2);
        }
    }

    // Flattened state machine around Music.isQualityDownloadable.
    public static boolean hasQuality(final Object obj, final Object obj2) {
        int iStateOf = CompatUtils.CompatState("\u06e5\u06e8\u06e1");
        boolean z = false;
        boolean zA = false;
        while (true) {
            String str;
            jump: {
                String str2;
                step: {
                    String str3;
                    int i1;
                    int i2;
                    switch (iStateOf) {
                        case 56320:
                            break;
                        case 1747773:
                            if (DownloadHelper.CompatProbe() <= 0) {
                                NativeStrings.nativeTick();
                                str2 = "\u06e7\u06df\u06e0";
                                break step;
                            }
                            iStateOf = (DownloadHelper.CompatValue | GuardedCalls.guardValue) ^ 0xffe541e1;
                            continue;
                        case 1748612:
                            // A wrong type for either argument throws ClassCastException. A null
                            // obj throws NullPointerException when isQualityDownloadable is called.
                            zA = ((Music) obj).isQualityDownloadable((MusicQuality) obj2);
                            if (CompatUtils.CompatProbe() <= 0) {
                                DownloadHelper.CompatValue = 97;
                                str = "\u06e1\u06df\u06e2";
                                break jump;
                            }
                            i1 = GuardedCalls.guardValue / DownloadHelper.CompatValue;
                            i2 = 1751588;
                            iStateOf = i1 + i2;
                            continue;
                        case 1748675:
                        case 1752555:
                            if (GuardedCalls.guardValue * (DownloadHelper.CompatValue % -3487) <= 0) {
                                str3 = "\u06e1\u06e8\u06e2";
                                iStateOf = GuardedCalls.guardedState(str3);
                                continue;
                            }
                            i1 = NativeStrings.nativeValue ^ GuardedCalls.guardValue;
                            i2 = 1748810;
                            iStateOf = i1 + i2;
                            continue;
                        case 1748828:
                            // This is the only exit of hasQuality. It returns z, not zA directly.
                            return z;
                        case 1751563:
                            if (CompatUtils.CompatValue * (NativeStrings.nativeValue - 4030) <= 0) {
                                DownloadHelper.CompatValue = 10;
                                str = "\u06e1\u06e1\u06e3";
                                break jump;
                            }
                            i1 = UiConstants.uiValue % NativeStrings.nativeValue;
                            i2 = 1752638;
                            iStateOf = i1 + i2;
                            continue;
                        case 1751588:
                            if (NativeStrings.nativeValue + DownloadHelper.CompatValue % -7731 >= 0) {
                                DownloadHelper.CompatValue = 36;
                                iStateOf = GuardedCalls.guardedState("\u06e7\u06e4\u06e4");
                            } else {
                                iStateOf = DownloadHelper.CompatValue + CompatUtils.CompatValue + 1750362;
                            }
                            // The hasQuality result reaches the return value only through this
                            // copy, whichever state is chosen next.
                            z = zA;
                            continue;
                        case 1752734:
                            if (DownloadHelper.CompatProbe() > 0) {
                                str = "\u06e1\u06df\u06e2";
                                break jump;
                            }
                            break;
                        case 1754535:
                            iStateOf = CompatUtils.CompatValue % NativeStrings.nativeValue + 1751662;
                            // Clearing z here means a true result copied earlier is lost unless
                            // state 1751588 runs again before the return.
                            z = false;
                            continue;
                        case 1754592:
                            if (GuardedCalls.guardValue - GuardedCalls.guardValue % 8076 != 0) {
                                CompatUtils.CompatValue = 42;
                                str3 = "\u06e0\u06e3\u06e0";
                                iStateOf = GuardedCalls.guardedState(str3);
                                continue;
                            }
                            i1 = CompatUtils.CompatValue * UiConstants.uiValue;
                            i2 = 1205910;
                            iStateOf = i1 + i2;
                            continue;
                        default:
                            continue;
                    }
                    if (DownloadHelper.CompatValue < 0) {
                        str = "\u06e7\u06e6\u06df";
                        break jump;
                    }
                    NativeStrings.nativeTick();
                    str2 = "\u06e5\u06e4\u06e7";
                }
                iStateOf = DownloadHelper.CompatState(str2);
                continue;
            }
            iStateOf = UiConstants.stateOf(str);
        }
    }

    // Flattened state machine around DownCacheMgr.deleteInfoFile.
    public static void deleteInfo(final Object obj) {
        int iStateOf = DownloadHelper.CompatState("\u06e3\u06e4\u06e6");
        Double dValueOf = null;
        while (true) {
            String str = "\u06e8\u06e5\u06e0";
            int iA;
            int iA2;
            sum: {
                jump: {
                    int i3;
                    int i4;
                    String str1;
                    String str2;
                    String str3;
                    switch (iStateOf) {
                        case 56290:
                        case 1751590:
                            if (UiConstants.uiTick() >= 0) {
                                str3 = "\u06e1\u06e6\u06e1";
                                iStateOf = GuardedCalls.guardedState(str3);
                                continue;
                            }
                            iA = UiConstants.uiValue / NativeStrings.nativeValue;
                            iA2 = 1754648;
                            break sum;
                        case 1747803:
                            if (DownloadHelper.CompatValue >= 0) {
                                NativeStrings.nativeValue = 92;
                                str2 = "\u06e2\u06e3\u06e0";
                                iStateOf = UiConstants.stateOf(str2);
                                continue;
                            }
                            str3 = "\u06e4\u06e2\u06e4";
                            iStateOf = GuardedCalls.guardedState(str3);
                            continue;
                        case 1749695:
                            break;
                        case 1750597:
                            // The looked-up value is boxed into dValueOf. The state that prints it
                            // reads the current field, so it prints null if it runs before this
                            // state.
                            dValueOf = Double.valueOf(CompatUtils.CompatLookup("TA5B8"));
                            iStateOf = NativeStrings.nativeState("\u06e5\u06e3\u06e8");
                            continue;
                        case 1750693:
                            if (CompatUtils.CompatProbe() > 0) {
                                break jump;
                            }
                            break;
                        case 1752586:
                            // This writes to standard output, not to any log, every time this
                            // state is reached.
                            System.out.println(dValueOf);
                            str1 = "\u06e8\u06e0\u06e6";
                            iStateOf = CompatUtils.CompatState(str1);
                            continue;
                        case 1754654:
                            if (NativeStrings.nativeTick() <= 0) {
                                if (DownloadHelper.CompatProbe() <= 0) {
                                    NativeStrings.nativeTick();
                                    str2 = "\u06e8\u06e6\u06e4";
                                    iStateOf = UiConstants.stateOf(str2);
                                    continue;
                                }
                                iA = CompatUtils.CompatValue / NativeStrings.nativeValue;
                                iA2 = 1750593;
                                break sum;
                            }
                            // falls through
                        case 1753514:
                            if ((NativeStrings.nativeValue | UiConstants.uiValue + 5758) >= 0) {
                                str1 = "\u06e8\u06e5\u06e8";
                                iStateOf = CompatUtils.CompatState(str1);
                                continue;
                            }
                            i3 = GuardedCalls.guardValue / NativeStrings.nativeValue;
                            i4 = 1755375;
                            iStateOf = i3 ^ i4;
                            continue;
                        case 1755374:
                            // This is the only exit of deleteInfo. Reaching it does not require
                            // that the delete state ran first.
                            return;
                        case 1755523:
                            // obj must be a String. Any other type throws ClassCastException
                            // before deleteInfoFile is called.
                            DownCacheMgr.deleteInfoFile((String) obj);
                            if (GuardedCalls.guardProbe() >= 0) {
                                iStateOf = CompatUtils.CompatState("\u06e8\u06e5\u06e0");
                                continue;
                            }
                            str1 = "\u06e7\u06e8\u06df";
                            iStateOf = CompatUtils.CompatState(str1);
                            continue;
                        case 1755558:
                            i3 = CompatUtils.CompatValue ^ NativeStrings.nativeValue;
                            i4 = 1750100;
                            iStateOf = i3 ^ i4;
                            continue;
                        default:
                            continue;
                    }
                    if (DownloadHelper.CompatValue / (GuardedCalls.guardValue - 9016) != 0) {
                        NativeStrings.nativeTick();
                        str = "\u06e4\u06e3\u06e1";
                    } else {
                        str = "\u06e0\u06e4\u06df";
                    }
                }
                iStateOf = DownloadHelper.CompatState(str);
                continue;
            }
            // States that break to the sum label compute the next state as the sum of their two
            // parts. The other states assign the next state directly.
            iStateOf = iA + iA2;
        }
    }

  // ---- from DownloadHelper2.7.java ----


    // Each method runs a flattened state machine; the string keys are mapped to the next state.
    public static MusicQuality qualityFor(int quality) {
        // The starting state comes from a key lookup, so which cases run depends on what
        // CompatUtils.stateFor returns for this key.
        int _dsT = CompatUtils.stateFor("\u06e8\u06e6\u06e3");
        MusicQuality musicQuality = null;
        MusicQuality bcms = null;
        while (true) {
            String nextKey = "\u06e2\u06e7\u06e3";
            switch (_dsT) {
                case 1746751:
                    nextKey = "\u06e3\u06e8\u06e8";
                    break;
                case 1747779:
                case 1749822:
                    if (CompatUtils.pendingCount() <= 0) {
                        _dsT = UiConstants.stateFor("\u06e5\u06e4\u06e6");
                        continue;
                    }
                    // The next state is computed from shared static fields, so the route through
                    // this method can differ between calls when other code has changed those
                    // fields.
                    _dsT = CompatUtils.counter + GuardedCalls.level + 1751555;
                    continue;
                case 1747867:
                    // This is the only place the caller's quality code is used. The value is held
                    // in bcms and reaches the caller only through the states that copy it into
                    // musicQuality.
                    bcms = MusicQuality.fromCode(quality);
                    _dsT = DownloadHelper.stateFor("\u06e5\u06e6\u06e2");
                    continue;
                case 1748711:
                    if (DownloadHelper.mask % (CompatUtils.counter % 4668) >= 0) {
                        // This writes a shared static counter, so it affects later state
                        // arithmetic in every method that reads CompatUtils.counter.
                        CompatUtils.counter = 68;
                        nextKey = "\u06e0\u06e7\u06e5";
                        break;
                    }
                    _dsT = GuardedCalls.level * CompatUtils.counter ^ 1813555;
                    continue;
                case 1750782:
                    // musicQuality starts as null and is reset to null in some states, so callers
                    // must handle a null result as well as a MusicQuality.
                    return musicQuality;
                case 1750819:
                    if (CompatUtils.pendingCount() <= 0) {
                        NativeStrings.seed = 68;
                        musicQuality = null;
                        _dsT = GuardedCalls.stateFor("\u06e2\u06e7\u06e3");
                        continue;
                    }
                    // The result is cleared here on both branches, so a value set earlier by
                    // fromCode is dropped unless a later state copies bcms in again.
                    musicQuality = null;
                    _dsT = CompatUtils.stateFor("\u06e6\u06e8\u06df");
                    continue;
                case 1752673:
                    if (NativeStrings.seed % (NativeStrings.seed | 6891) != 0) {
                        _dsT = GuardedCalls.stateFor("\u06e0\u06e3\u06e6");
                        // Both branches copy bcms into the result and differ only in the state
                        // that follows.
                        musicQuality = bcms;
                        continue;
                    }
                    musicQuality = bcms;
                    _dsT = GuardedCalls.stateFor("\u06e3\u06e7\u06e2");
                    continue;
                case 1753693:
                    if (NativeStrings.tick() <= 0) {
                        UiConstants.reset();
                        _dsT = CompatUtils.stateFor("\u06df\u06e1\u06e1");
                        continue;
                    }
                    break;
                case 1755557:
                    if (GuardedCalls.flagValue() < 0) {
                        if (GuardedCalls.level * (NativeStrings.seed / 3206) != 0) {
                            UiConstants.offset = 39;
                            _dsT = NativeStrings.stateFor("\u06e3\u06e7\u06e2");
                            continue;
                        }
                        _dsT = UiConstants.stateFor("\u06e0\u06e6\u06e1");
                        continue;
                    }
                    // fall through
                case 1754472:
                    if (GuardedCalls.level / (GuardedCalls.level * 3125) != 0) {
                        DownloadHelper.mask = 14;
                        _dsT = DownloadHelper.stateFor("\u06e4\u06e1");
                        continue;
                    }
                    _dsT = NativeStrings.seed * NativeStrings.seed ^ 1762095;
                    continue;
                // An unknown state value loops again without changing _dsT. Only a key lookup that
                // reaches a handled case lets the method move on or return.
                default:
                    continue;
            }
            // The states that break instead of continuing use the key picked above to choose the
            // next state.
            _dsT = NativeStrings.stateFor(nextKey);
        }
    }

    public static DownloadProxy.DownType downType() {
        // type holds the value this method means to give; result is what is actually returned.
        // result is refreshed from type whenever the outer loop restarts.
        int _dsT = NativeStrings.stateFor("\u06e0\u06e6\u06e4");
        DownloadProxy.DownType type = null;
        outer:
        while (true) {
            DownloadProxy.DownType result = type;
            while (true) {
                switch (_dsT) {
                    case 56447:
                        break;
                    case 1746974:
                    case 1749825:
                        _dsT = UiConstants.stateFor("\u06e5\u06e7\u06e0");
                        continue;
                    case 1747870:
                        if (GuardedCalls.flagValue() <= 0) {
                            if ((GuardedCalls.level | UiConstants.offset % 972) >= 0) {
                                GuardedCalls.level = 32;
                                _dsT = DownloadHelper.stateFor("\u06e5\u06e7\u06e0");
                                continue;
                            }
                            _dsT = CompatUtils.stateFor("\u06e2\u06e0\u06df");
                            continue;
                        }
                        break;
                    case 1749601:
                        // PLAY is the only DownType this method ever assigns, so the return value
                        // is either PLAY or null.
                        type = DownloadProxy.DownType.PLAY;
                        if (CompatUtils.counter / (NativeStrings.seed + 1218) != 0) {
                            UiConstants.offset = 81;
                            _dsT = GuardedCalls.stateFor("\u06e4\u06df\u06e6");
                            continue;
                        }
                        _dsT = CompatUtils.stateFor("\u06e5\u06e4\u06e0");
                        continue;
                    case 1749822:
                        _dsT = NativeStrings.seed / NativeStrings.seed + 1752453;
                        // Clearing result here means a later return gives null unless the outer
                        // loop runs again or the state at line 158 copies type back in.
                        result = null;
                        continue;
                    case 1751499:
                        _dsT = CompatUtils.stateFor(NativeStrings.tick() <= 0 ? "\u06e4\u06e5\u06e0" : "\u06e0\u06e6\u06e4");
                        continue;
                    case 1751683:
                        if (NativeStrings.seed >= 0) {
                            NativeStrings.seed = 54;
                            _dsT = CompatUtils.stateFor("\u06e2\u06e7\u06e3");
                            continue;
                        }
                        _dsT = GuardedCalls.stateFor("\u06e2\u06e7\u06e3");
                        continue;
                    case 1752454:
                        if (CompatUtils.counter >= 0) {
                            GuardedCalls.flagValue();
                            _dsT = UiConstants.stateFor("\u06e4\u06e5\u06e4");
                            continue;
                        }
                        _dsT = UiConstants.offset * CompatUtils.counter + 1198349;
                        continue;
                    case 1752609:
                        if (DownloadHelper.mask + (GuardedCalls.level | 0x143f) >= 0) {
                            UiConstants.reset();
                            // Copying type into result here lets the return state hand back PLAY.
                            result = type;
                            _dsT = GuardedCalls.stateFor("\u06e2\u06e0\u06df");
                            continue;
                        }
                        _dsT = GuardedCalls.level - CompatUtils.counter + 1752221;
                        // Jumping to the outer label reloads result from type before the inner
                        // switch runs again.
                        continue outer;
                    case 1752702:
                        return result;
                    default:
                        continue;
                }
                // States that break instead of continuing get their next state from the current
                // seed and counter values.
                _dsT = NativeStrings.seed + CompatUtils.counter ^ 0xffe5478a;
            }
        }
    }

    public static MusicQuality defaultQuality() {
        int _dsT = NativeStrings.stateFor("\u06e6\u06e4\u06e6");
        MusicQuality musicQuality = null;
        MusicQuality quality = null;
        while (true) {
            int base;
            int delta;
            switch (_dsT) {
                case 56290:
                case 1748769:
                    base = NativeStrings.seed | NativeStrings.seed;
                    delta = 56670;
                    break;
                case 56538:
                    // The returned value is null or the BCMS quality set below. No other
                    // MusicQuality is ever assigned here.
                    return musicQuality;
                case 1747746:
                    if ((CompatUtils.counter ^ GuardedCalls.level % 6958) <= 0) {
                        UiConstants.reset();
                        _dsT = UiConstants.stateFor("\u06e6\u06e5\u06e5");
                    } else {
                        _dsT = UiConstants.offset / UiConstants.offset ^ 0x1ab67e;
                    }
                    // The result is cleared on both branches, so only the state at line 253 can
                    // give it a value again.
                    musicQuality = null;
                    continue;
                case 1747807:
                    if (DownloadHelper.mask % (CompatUtils.counter * 1143) >= 0) {
                        CompatUtils.counter = 41;
                        _dsT = CompatUtils.stateFor("\u06e7\u06e3\u06e5");
                        continue;
                    }
                    _dsT = GuardedCalls.level % DownloadHelper.mask ^ 0xffe5544c;
                    continue;
                case 1749849:
                    if ((DownloadHelper.mask ^ UiConstants.offset / -2927) >= 0) {
                        GuardedCalls.flagValue();
                        _dsT = DownloadHelper.stateFor("\u06e8\u06e8\u06e6");
                        continue;
                    }
                    base = DownloadHelper.mask - CompatUtils.counter;
                    delta = 1753856;
                    break;
                case 1750655:
                    if (GuardedCalls.flagValue() >= 0) {
                        DownloadHelper.poll();
                        _dsT = GuardedCalls.stateFor("\u06e2\u06e8\u06df");
                        continue;
                    }
                    _dsT = DownloadHelper.stateFor("\u06e1\u06e4\u06e4");
                    continue;
                case 1753576:
                    if (DownloadHelper.poll() >= 0) {
                        if (GuardedCalls.flagValue() >= 0) {
                            DownloadHelper.mask = 75;
                            _dsT = NativeStrings.stateFor("\u06e1\u06e4\u06e4");
                            continue;
                        }
                        _dsT = DownloadHelper.stateFor("\u06e6\u06e5\u06e5");
                        continue;
                    }
                    // fall through
                case 1752493:
                    base = UiConstants.offset + CompatUtils.counter;
                    delta = 1749309;
                    break;
                case 1753606:
                    // BCMS is held in quality first and becomes the result only when the state
                    // that assigns musicQuality runs.
                    quality = MusicQuality.BCMS;
                    if (UiConstants.reset() >= 0) {
                        _dsT = NativeStrings.stateFor("\u06e0\u06e2\u06e4");
                        continue;
                    }
                    _dsT = GuardedCalls.stateFor("\u06e7\u06e3\u06e5");
                    continue;
                case 1754505:
                    if (GuardedCalls.flagValue() >= 0) {
                        UiConstants.reset();
                        _dsT = NativeStrings.stateFor("\u06e3\u06e3\u06df");
                    } else {
                        _dsT = (NativeStrings.seed ^ DownloadHelper.mask) + 55761;
                    }
                    // Both branches publish quality as the result. It is still null if the BCMS
                    // state has not run yet.
                    musicQuality = quality;
                    continue;
                default:
                    continue;
            }
            // Cases that break set base and delta, and the next state is their sum. For example,
            // with UiConstants.offset 0 and CompatUtils.counter 0, the case at line 235 gives
            // state 1749309.
            _dsT = base + delta;
        }
    }

    /**
     * target must be a Music. Any other type throws ClassCastException at the cast, and null
     * throws NullPointerException when name is read.
     */
    public static String titleOf(Object target) {
        int _dsT = GuardedCalls.stateFor("\u06e6\u06e3\u06e5");
        String _ctn = null;
        outer:
        while (true) {
            // result is reloaded from _ctn each time the outer loop restarts, so a title read at
            // line 304 is returned only after control comes back through the outer label.
            String result = _ctn;
            while (true) {
                int base;
                int delta;
                switch (_dsT) {
                    case 56290:
                        _dsT = (GuardedCalls.level | CompatUtils.counter * 8441) >= 0
                                ? NativeStrings.stateFor("\u06df\u06df\u06e8")
                                : UiConstants.offset % NativeStrings.seed + 1755550;
                        // This goes back to the outer loop so that result picks up the current
                        // _ctn.
                        continue outer;
                    case 56451:
                        _dsT = GuardedCalls.stateFor("\u06e0\u06e2\u06df");
                        continue;
                    case 1746696:
                        if (GuardedCalls.flagValue() >= 0) {
                            DownloadHelper.poll();
                            _dsT = NativeStrings.stateFor("\u06e8\u06e7\u06e1");
                            continue;
                        }
                        base = CompatUtils.counter / GuardedCalls.level;
                        delta = 1753540;
                        break;
                    case 1746969:
                    case 1753448:
                        _dsT = NativeStrings.stateFor("\u06e8\u06e3\u06e6");
                        continue;
                    case 1747741:
                        if (NativeStrings.seed / (GuardedCalls.level % -5590) != 0) {
                            CompatUtils.pendingCount();
                            // Both branches clear result. The title is returned only if the outer
                            // loop refreshes result afterwards.
                            result = null;
                            _dsT = UiConstants.stateFor("\u06e0\u06e4\u06e0");
                            continue;
                        }
                        _dsT = DownloadHelper.mask - DownloadHelper.mask ^ 0x1ab2a5;
                        result = null;
                        continue;
                    case 1747804:
                        // This is the only place the method reads anything from target.
                        _ctn = ((Music) target).name;
                        _dsT = UiConstants.stateFor("\u06df\u06e1");
                        continue;
                    case 1749669:
                        base = CompatUtils.counter | CompatUtils.counter;
                        delta = 1754075;
                        break;
                    case 1753544:
                        if (GuardedCalls.flagValue() <= 0) {
                            _dsT = UiConstants.stateFor("\u06e0\u06e4\u06e0");
                            continue;
                        }
                        // fall through
                    case 1752493:
                        if (CompatUtils.counter / (UiConstants.offset * 6170) != 0) {
                            DownloadHelper.mask = 26;
                            _dsT = CompatUtils.stateFor("\u06e5\u06df\u06e6");
                            continue;
                        }
                        _dsT = DownloadHelper.mask * DownloadHelper.mask - 766198;
                        continue;
                    case 1755467:
                        return result;
                    default:
                        continue;
                }
                _dsT = base + delta;
            }
        }
    }

  // ---- from DownloadHelper2.8.java ----


    /**
     * Every helper takes Object and casts it, so a wrong argument type fails at runtime with
     * ClassCastException rather than at compile time; a null argument here throws
     * NullPointerException on the field read.
     */
    public static boolean checkFlag(Object var0) {
        return ((DownloadCallback) var0).tryListen;
    }

    public static DownloadProxy.DownType resolveDownType(Object var0) {
        return ((DownloadCallback) var0).downType;
    }

    /**
     * Both arguments must be Strings or null, or the cast throws.
     */
    public static void logError(Object var0, Object var1) {
        LogManager.error((String) var0, (String) var1);
    }

    public static String getDirectoryPath(int i) {
        return DirectoryUtils.getDirectory(i);
    }

    /**
     * Returns whatever DownCacheMgr.setMediaInfo reports; the key must be a String and the value a
     * Music.
     */
    public static boolean applyMediaInfo(Object var0, Object object) {
        return DownCacheMgr.setMediaInfo((String) var0, (Music) object);
    }

  // ---- from DownloadHelper2.9.java ----


    // Each accessor runs a state machine; only the states that read from the argument do real work.
    public static long extractLong(Object info) {
        // The starting state comes from a key lookup rather than a constant, so the path through
        // the cases depends on the current values of the shared static fields.
        int state = CompatUtils.stateFor("\u06e7\u06e8");
        // Stays 0 until the state that copies duration into it is reached, so a path that returns
        // early yields 0.
        long result = 0L;
        long duration = 0L;
        while (true) {
            String nextKey = "\u06e6\u06df";
            String fallbackKey = "\u06df\u06e5\u06df";
            fallback: {
                resolve: {
                    int left;
                    int right;
                    switch (state) {
                        // Both of these states leave the switch through the fallback label, so the
                        // next state is looked up from fallbackKey.
                        case 56452:
                        case 1748861:
                            break fallback;
                        case 56505:
                            left = CompatUtils.seed + DownloadHelper.phase;
                            right = 1753061;
                            state = left + right;
                            continue;
                        case 56545:
                            if (NativeStrings.nextStep() > 0) {
                                if (DownloadHelper.phase % (DownloadHelper.phase * -8852) >= 0) {
                                    DownloadHelper.advance();
                                    break resolve;
                                }
                                left = UiConstants.level ^ CompatUtils.seed;
                                right = 1748555;
                                state = left + right;
                                continue;
                            }
                            break;
                        case 1746873:
                            // This is the only exit of the method, and it returns whatever result
                            // holds at this point.
                            return result;
                        case 1746941:
                            if (NativeStrings.flag / (DownloadHelper.phase % 6494) != 0) {
                                UiConstants.level = 3;
                                fallbackKey = "\u06df\u06e4\u06e0";
                                break fallback;
                            }
                            state = NativeStrings.flag * CompatUtils.seed ^ 0x19fad;
                            continue;
                        case 1748835:
                            // Casts to Music, so a non-Music argument throws ClassCastException
                            // and a null argument throws NullPointerException here.
                            duration = ((Music) info).duration;
                            if (NativeStrings.flag - UiConstants.level * -9535 >= 0) {
                                NativeStrings.nextStep();
                                state = GuardedCalls.stateOf("\u06e7\u06e8");
                                continue;
                            }
                            state = DownloadHelper.nextState("\u06e7\u06e0\u06df");
                            continue;
                        case 1751527:
                            if (GuardedCalls.poll() >= 0) {
                                // Resetting result here means a route that passes this state after
                                // the duration was copied returns 0 unless it reaches the copying
                                // state again.
                                result = 0L;
                                state = UiConstants.resolve(fallbackKey);
                                continue;
                            }
                            state = DownloadHelper.phase * NativeStrings.flag + 1633754;
                            result = 0L;
                            continue;
                        case 1753478:
                            if (NativeStrings.flag >= 0) {
                                DownloadHelper.phase = 7;
                                state = UiConstants.resolve("\u06e4\u06e0\u06e3");
                                continue;
                            }
                            fallbackKey = "\u06e1\u06e7\u06e3";
                            state = UiConstants.resolve(fallbackKey);
                            continue;
                        case 1754406:
                            state = (NativeStrings.flag ^ UiConstants.level) + 1745872;
                            // This is where the music duration becomes the return value. The next
                            // state is derived from the flag and level fields, not a fixed target.
                            result = duration;
                            continue;
                        case 1755341:
                            break;
                        // An unknown state value loops back without changing anything, so the loop
                        // only ends if some earlier step produced a known state.
                        default:
                            continue;
                    }
                    if (UiConstants.level >= 0) {
                        nextKey = "\u06e4\u06e5\u06e7";
                    }
                }
                // Reached after the switch breaks normally. nextKey was reset at the top of the
                // loop unless the level check just replaced it.
                state = UiConstants.resolve(nextKey);
                continue;
            }
            // Reached only by breaking out of the fallback block, using the fallbackKey of the
            // current pass. The default is restored at the top of every pass.
            state = CompatUtils.stateFor(fallbackKey);
        }
    }

    /**
     * Returns the name field of a Music argument, or null on any path that leaves before the name
     * is copied.
     */
    public static String extractText(Object info) {
        int state = NativeStrings.lookup("\u06e2\u06e6\u06e8");
        String text = null;
        outer:
        while (true) {
            // Re-copied from text each time the outer loop restarts, so a jump to outer publishes
            // the latest name read.
            String result = text;
            while (true) {
                String nextKey;
                int mixLeft;
                int mixRight;
                String stateKey;
                int left;
                int right;
                switch (state) {
                    case 56572:
                    case 1755492:
                        mixLeft = GuardedCalls.counter | GuardedCalls.counter;
                        mixRight = -1748969;
                        break;
                    case 1747654:
                        // Casts to Music, so the argument must be a Music instance and not null.
                        text = ((Music) info).name;
                        left = NativeStrings.flag ^ DownloadHelper.phase;
                        right = 1747839;
                        state = left + right;
                        continue;
                    case 1748616:
                        if (GuardedCalls.counter >= 0) {
                            state = GuardedCalls.stateOf("\u06e8\u06e7\u06e8");
                            continue outer;
                        }
                        nextKey = "\u06e1\u06e7\u06df";
                        result = text;
                        state = DownloadHelper.nextState(nextKey);
                        continue;
                    case 1748857:
                        // Only exit of the method. Cases that set result to null make it return
                        // null even after the name was read.
                        return result;
                    case 1749759:
                        left = NativeStrings.flag / UiConstants.level;
                        right = 1755593;
                        state = left + right;
                        continue;
                    case 1749796:
                        if (CompatUtils.pendingCount() > 0) {
                            if (UiConstants.checkLevel() >= 0) {
                                NativeStrings.flag = 4;
                                stateKey = "\u06e8\u06e2\u06e0";
                                state = GuardedCalls.stateOf(stateKey);
                                continue;
                            }
                            stateKey = "\u06e0\u06df\u06e5";
                            state = GuardedCalls.stateOf(stateKey);
                            continue;
                        }
                        left = NativeStrings.flag / UiConstants.level;
                        right = 1755593;
                        state = left + right;
                        continue;
                    case 1752614:
                        mixLeft = GuardedCalls.counter | CompatUtils.seed;
                        mixRight = -1749813;
                        break;
                    case 1755430:
                        if ((CompatUtils.seed ^ GuardedCalls.counter + 1723) >= 0) {
                            DownloadHelper.advance();
                            nextKey = "\u06e5\u06e4\u06e5";
                            result = null;
                            state = DownloadHelper.nextState(nextKey);
                            continue;
                        }
                        state = CompatUtils.seed / CompatUtils.seed + 1755435;
                        result = null;
                        continue;
                    case 1755436:
                        mixLeft = DownloadHelper.phase % CompatUtils.seed;
                        mixRight = -1755252;
                        break;
                    case 1755593:
                        if (UiConstants.level - (GuardedCalls.counter - 5001) <= 0) {
                            GuardedCalls.counter = 76;
                            nextKey = "\u06e8\u06e2\u06e6";
                            state = DownloadHelper.nextState(nextKey);
                            continue;
                        }
                        stateKey = "\u06e8\u06e2\u06e0";
                        state = GuardedCalls.stateOf(stateKey);
                        continue;
                    default:
                        continue;
                }
                // Shared tail for the three mixing cases. The next state is the XOR of the two
                // operands chosen by that case.
                state = mixLeft ^ mixRight;
            }
        }
    }

    /**
     * Looks up the path that the DownloadTypeInfo gives for one DownloadProxy.DownType. The first
     * argument must be a DownloadTypeInfo and the second a DownType, or the casts throw.
     */
    public static String resolvePath(Object typeInfo, Object downType) {
        int state = DownloadHelper.nextState("\u06e2\u06e1\u06e4");
        String path = null;
        outer:
        while (true) {
            // Takes the latest path each time control jumps back to outer, which is how a computed
            // path reaches the return.
            String result = path;
            while (true) {
                // Both keys are reset on every inner pass, so a key set in an earlier state never
                // carries over to a later one.
                String nextKey = "\u06e3\u06e3\u06e1";
                String lookupKey = "\u06e8\u06e4\u06e8";
                String compatKey;
                switch (state) {
                    case 56289:
                        nextKey = GuardedCalls.poll() >= 0 ? "\u06e8\u06e6\u06e4" : "\u06e6\u06e1\u06e8";
                        break;
                    case 1747840:
                        state = GuardedCalls.counter + NativeStrings.flag + 1753011;
                        result = null;
                        continue;
                    case 1748706:
                    case 1750600:
                        if (CompatUtils.pendingCount() <= 0) {
                            NativeStrings.nextStep();
                            compatKey = "\u06e1\u06df\u06e3";
                            state = CompatUtils.stateFor(compatKey);
                            continue;
                        }
                        state = NativeStrings.lookup(lookupKey);
                        continue;
                    case 1749637:
                        if (GuardedCalls.poll() <= 0) {
                            if (CompatUtils.seed >= 0) {
                                state = GuardedCalls.stateOf("\u06e8\u06e4\u06e8");
                                continue;
                            }
                            break;
                        }
                        nextKey = GuardedCalls.poll() >= 0 ? "\u06e8\u06e6\u06e4" : "\u06e6\u06e1\u06e8";
                        break;
                    case 1749790:
                        if (DownloadHelper.phase / (GuardedCalls.counter | 0x1f9a) <= 0) {
                            UiConstants.checkLevel();
                            lookupKey = "\u06e2\u06df\u06e6";
                            state = NativeStrings.lookup(lookupKey);
                            continue;
                        }
                        lookupKey = "\u06e2\u06e1\u06e4";
                        state = NativeStrings.lookup(lookupKey);
                        continue;
                    case 1750657:
                        // The only call into the argument. Its value becomes the result only after
                        // a later pass through outer or through the assignment in the 1755407
                        // case.
                        path = ((DownloadTypeInfo) typeInfo).getTypeName((DownloadProxy.DownType) downType);
                        if (NativeStrings.flag >= 0) {
                            NativeStrings.nextStep();
                            compatKey = "\u06df\u06e0";
                            state = CompatUtils.stateFor(compatKey);
                            continue;
                        }
                        compatKey = "\u06e8\u06e1\u06e8";
                        state = CompatUtils.stateFor(compatKey);
                        continue;
                    case 1752733:
                        state = GuardedCalls.counter - UiConstants.level + 1747977;
                        continue;
                    case 1753485:
                        if (UiConstants.level % (UiConstants.level + 743) >= 0) {
                            NativeStrings.flag = 5;
                            state = UiConstants.resolve("\u06e2\u06e1\u06e4");
                            continue;
                        }
                        compatKey = "\u06e0\u06e5\u06e5";
                        state = CompatUtils.stateFor(compatKey);
                        continue;
                    case 1755407:
                        if (UiConstants.level + (DownloadHelper.phase - 2519) >= 0) {
                            state = UiConstants.resolve("\u06e3\u06e3\u06e1");
                            continue outer;
                        }
                        result = path;
                        state = GuardedCalls.stateOf("\u06e8\u06e4\u06e8");
                        continue;
                    case 1755500:
                        // Only exit of the method. Returns null if the path lookup was never
                        // reached or was overwritten by the null assignment before it.
                        return result;
                    default:
                        continue;
                }
                // Reached when a case breaks out of the switch, so the next state comes from
                // whichever nextKey that case picked.
                state = GuardedCalls.stateOf(nextKey);
            }
        }
    }

    /**
     * Returns the musicType of a Music argument, or 0 on paths that reset the result before
     * returning.
     */
    public static int extractCount(Object info) {
        int state = GuardedCalls.stateOf("\u06e4\u06e7\u06e5");
        int result = 0;
        // Holds the count between the state that reads it and the state that moves it into result.
        int count = 0;
        while (true) {
            int left;
            int right;
            mix: {
                String lookupKey;
                lookup: {
                    String stateKey;
                    String compatKey;
                    switch (state) {
                        case 1748613:
                            if ((GuardedCalls.counter | (UiConstants.level | 0x235e)) >= 0) {
                                GuardedCalls.poll();
                                state = UiConstants.resolve("\u06e1\u06df\u06e3");
                                continue;
                            }
                            left = DownloadHelper.phase ^ UiConstants.level;
                            right = 1754607;
                            break mix;
                        case 1749573:
                        case 1749606:
                            if (DownloadHelper.phase >= 0) {
                                UiConstants.checkLevel();
                                state = DownloadHelper.nextState("\u06df\u06e7\u06e3");
                                continue;
                            }
                            left = NativeStrings.flag + DownloadHelper.phase;
                            right = -1751566;
                            break mix;
                        case 1749765:
                            // Reads the count before any branch, so the value is kept whichever of
                            // the two following keys is taken.
                            count = ((Music) info).musicType;
                            if (NativeStrings.flag / (DownloadHelper.phase + 9012) != 0) {
                                UiConstants.level = 25;
                                compatKey = "\u06e2\u06df\u06e2";
                                state = CompatUtils.stateFor(compatKey);
                                continue;
                            }
                            stateKey = "\u06e8\u06e4\u06e2";
                            state = GuardedCalls.stateOf(stateKey);
                            continue;
                        case 1750626:
                            break;
                        case 1751563:
                            if (GuardedCalls.counter >= 0) {
                                stateKey = "\u06e7\u06df\u06e7";
                                state = GuardedCalls.stateOf(stateKey);
                                continue;
                            }
                            lookupKey = "\u06e2\u06e0\u06e4";
                            break lookup;
                        case 1751746:
                            if (GuardedCalls.poll() < 0) {
                                if (NativeStrings.flag >= 0) {
                                    NativeStrings.flag = 81;
                                    stateKey = "\u06e3\u06e2\u06e1";
                                    state = GuardedCalls.stateOf(stateKey);
                                    continue;
                                }
                                compatKey = "\u06e2\u06e5\u06e8";
                                state = CompatUtils.stateFor(compatKey);
                                continue;
                            }
                            break;
                        case 1752579:
                            // Only exit of the method. Returns 0 if the result was reset after the
                            // count was copied.
                            return result;
                        case 1752732:
                            left = DownloadHelper.phase + UiConstants.level;
                            right = -1752120;
                            break mix;
                        case 1754383:
                            if (GuardedCalls.poll() >= 0) {
                                CompatUtils.seed = 77;
                                result = 0;
                                compatKey = "\u06e2\u06e5\u06e8";
                                state = CompatUtils.stateFor(compatKey);
                                continue;
                            }
                            state = NativeStrings.flag - GuardedCalls.counter ^ 0x1aba05;
                            result = 0;
                            continue;
                        case 1755494:
                            state = UiConstants.level % DownloadHelper.phase ^ 0xffe54296;
                            // Copies the count into the value to be returned. The next state is
                            // derived from level, phase and a constant.
                            result = count;
                            continue;
                        default:
                            continue;
                    }
                    // Common tail for the cases that break normally. A negative counter computes
                    // the next state directly; otherwise flag is set to 61 and a fixed key is
                    // used.
                    if (GuardedCalls.counter < 0) {
                        state = (CompatUtils.seed ^ GuardedCalls.counter) + 1747874;
                        continue;
                    }
                    NativeStrings.flag = 61;
                    lookupKey = "\u06e1\u06e6\u06e7";
                }
                // Reached either from the common tail or from the break lookup in the 1751563
                // case, each with its own lookupKey.
                state = NativeStrings.lookup(lookupKey);
                continue;
            }
            // The cases that break out of mix set left and right first, and their XOR is the next
            // state.
            state = left ^ right;
        }
    }

  // ---- from DownloadHelper2.10.java ----


    /**
     * Moves a cached file from source to target and returns whether the move worked. Both
     * arguments are cast to String, so anything else throws ClassCastException. The result stays
     * false unless the state after the move is reached.
     */
    public static boolean moveCache(Object source, Object target) {
        int state = ValueHolder.holderState("\u06e8\u06e3\u06e8");
        boolean result = false;
        boolean moved = false;
        // Every computed state must match a case label. The default branch loops again with the
        // same value and never leaves.
        while (true) {
            String key = "\u06e1\u06e1\u06e3";
            int base;
            int offset;
            compute: {
                String nextKey;
                switch (state) {
                    case 56413:
                        // Only this step calls the mover. Its outcome is kept in moved until case
                        // 1752735 copies it into result.
                        moved = DownCacheMgr.moveFile((String) source, (String) target);
                        base = StateTransitions.transitA - UiConstants.uiSeed;
                        offset = 1752487;
                        break compute;
                    case 1747717:
                    case 1748611:
                        if (UiConstants.uiSeed >= 0) {
                            NativeStrings.nativeProbe();
                            nextKey = "\u06e4\u06e6";
                            state = UiConstants.stateId(nextKey);
                            continue;
                        }
                        state = ValueHolder.holderValue * NativeStrings.nativeA ^ 0x1b7d6f;
                        continue;
                    case 1748675:
                        return result;
                    case 1749670:
                        break;
                    case 1749827:
                        // Throws ArithmeticException when nativeA equals 3886.
                        if (GuardedCalls.guardA / (NativeStrings.nativeA - 3886) != 0) {
                            StateTransitions.transitReset();
                            state = UiConstants.stateId("\u06e1\u06e1\u06e3");
                            continue;
                        }
                        base = GuardedCalls.guardA + GuardedCalls.guardA;
                        offset = 1748903;
                        break compute;
                    case 1752549:
                        if (GuardedCalls.guardProbe() >= 0) {
                            nextKey = "\u06e7\u06e4\u06df";
                            state = UiConstants.stateId(nextKey);
                            continue;
                        }
                        state = StateTransitions.transitState("\u06e8\u06e3\u06e8");
                        continue;
                    case 1752672:
                        // Throws ArithmeticException when transitA equals 9864.
                        if (UiConstants.uiSeed / (StateTransitions.transitA - 9864) != 0) {
                            ValueHolder.holderValue = 98;
                            key = "\u06e3\u06e0";
                            state = GuardedCalls.guardState(key);
                            continue;
                        }
                        base = ValueHolder.holderValue | StateTransitions.transitA;
                        offset = 1753223;
                        break compute;
                    case 1752708:
                        state = GuardedCalls.guardState("\u06e2\u06e7\u06e8");
                        // Clears result, so any route through this state returns false even after
                        // a move.
                        result = false;
                        continue;
                    case 1752735:
                        // The move outcome becomes the return value only here. Case 1748675
                        // returns it.
                        result = moved;
                        state = GuardedCalls.guardState(key);
                        continue;
                    case 1755469:
                        if (GuardedCalls.guardProbe() <= 0) {
                            if (UiConstants.uiSeed >= 0) {
                                ValueHolder.holderCheck();
                                state = NativeStrings.nativeState("\u06e8\u06e3\u06e8");
                                continue;
                            }
                            key = "\u06e3\u06e0";
                            state = GuardedCalls.guardState(key);
                            continue;
                        }
                        break;
                    default:
                        continue;
                }
                if (UiConstants.uiSeed * (UiConstants.uiSeed % 2380) <= 0) {
                    NativeStrings.nativeProbe();
                    state = GuardedCalls.guardState("\u06e4\u06e4\u06e7");
                    continue;
                }
                state = StateTransitions.transitState("\u06e5\u06e6\u06e1");
                continue;
            }
            // The next state is the sum computed in the chosen case. For example, base 0 with
            // offset 1752487 gives state 1752487.
            state = base + offset;
        }
    }

    /**
     * Returns DownloadProxy.DownType.PREFETCH or null, depending on the route the states take.
     */
    public static DownloadProxy.DownType prefetchType() {
        int state = UiConstants.stateId("\u06e7\u06e7\u06e8");
        DownloadProxy.DownType type = null;
        // Each pass of the outer loop copies type into current. Once type is set, a continue outer
        // brings PREFETCH into the value that case 1750810 returns.
        outer: while (true) {
            DownloadProxy.DownType current = type;
            while (true) {
                int lhs;
                int rhs;
                int base;
                int offset;
                String nextKey;
                switch (state) {
                    case 56358:
                        state = StateTransitions.transitA >= 0 ? NativeStrings.nativeState("\u06e7\u06e7\u06e8")
                                : ValueHolder.holderValue % StateTransitions.transitA + 1751090;
                        continue outer;
                    case 56573:
                    case 1747649:
                        base = ValueHolder.holderValue % NativeStrings.nativeA;
                        offset = 1750925;
                        break;
                    case 1747929:
                        state = (StateTransitions.transitA | UiConstants.uiSeed * -6425) >= 0
                                ? GuardedCalls.guardState("\u06e6\u06e3\u06e7")
                                : NativeStrings.nativeA - StateTransitions.transitA + 1751965;
                        // Clears current without touching type. The value returned depends on
                        // whether the outer loop is re-entered before case 1750810.
                        current = null;
                        continue;
                    case 1750810:
                        // Returns current, not type, so it is null unless the outer loop ran after
                        // type was set.
                        return current;
                    case 1752460:
                        if (UiConstants.advanceUi() >= 0) {
                            GuardedCalls.guardProbe();
                            nextKey = "\u06e8\u06e5";
                            state = ValueHolder.holderState(nextKey);
                            continue;
                        }
                        // guardA / guardA is 1 for any nonzero guardA, and zero throws
                        // ArithmeticException. Then 1 ^ 1747648 gives 1747649, which is one of the
                        // case labels.
                        lhs = GuardedCalls.guardA / GuardedCalls.guardA;
                        rhs = 1747648;
                        state = lhs ^ rhs;
                        continue;
                    case 1752492:
                        // Only here is type set. The branch below only chooses the next state.
                        type = DownloadProxy.DownType.PREFETCH;
                        if (ValueHolder.holderValue - GuardedCalls.guardA % -4028 >= 0) {
                            UiConstants.advanceUi();
                            state = NativeStrings.nativeState("\u06e7\u06e8\u06e1");
                            continue;
                        }
                        lhs = UiConstants.uiSeed + GuardedCalls.guardA;
                        rhs = -57307;
                        state = lhs ^ rhs;
                        continue;
                    case 1753546:
                        if (GuardedCalls.guardProbe() >= 0) {
                            nextKey = "\u06e0\u06e5\u06e2";
                            state = ValueHolder.holderState(nextKey);
                            continue;
                        }
                        state = UiConstants.stateId("\u06e7\u06e7\u06e8");
                        continue;
                    case 1754632:
                        // When nativeProbe() returns zero or less, control falls through into case
                        // 1754629.
                        if (NativeStrings.nativeProbe() > 0) {
                            if (GuardedCalls.guardA >= 0) {
                                GuardedCalls.guardProbe();
                                state = UiConstants.stateId("\u06e0\u06df\u06e0");
                                continue;
                            }
                            base = GuardedCalls.guardA | NativeStrings.nativeA;
                            offset = 1752622;
                            break;
                        }
                    case 1754629:
                        base = StateTransitions.transitA / NativeStrings.nativeA;
                        offset = 1754652;
                        break;
                    case 1754656:
                        // Throws ArithmeticException when nativeA is zero. XOR with -1747884 gives
                        // a negative state unless lhs is negative.
                        lhs = ValueHolder.holderValue % NativeStrings.nativeA;
                        rhs = -1747884;
                        state = lhs ^ rhs;
                        continue;
                    default:
                        continue;
                }
                state = base + offset;
            }
        }
    }

    /**
     * Returns the bitrate field of a DownloadCallback, or 0 on routes that set result to 0. A task
     * of any other type throws ClassCastException.
     */
    public static int callbackCount(Object task) {
        int state = ValueHolder.holderState("\u06df\u06e6\u06e0");
        int result = 0;
        int count = 0;
        while (true) {
            String key;
            pick: {
                int base;
                int offset;
                String nextKey;
                switch (state) {
                    case 1746881:
                        return result;
                    case 1746905:
                        if (GuardedCalls.guardProbe() < 0) {
                            nextKey = "\u06e3\u06e3\u06e8";
                            state = GuardedCalls.guardState(nextKey);
                            continue;
                        }
                        break;
                    case 1750664:
                        // The count is read once here. The result is set from it later, in case
                        // 1755618.
                        count = ((DownloadCallback) task).bitrate;
                        // Throws ArithmeticException when guardA is zero. The same applies to the
                        // modulo in case 1755466.
                        base = StateTransitions.transitA % GuardedCalls.guardA;
                        offset = 1755661;
                        state = base + offset;
                        continue;
                    case 1750781:
                        // nativeA | 0x10cf always has low bits set, so it is never zero and this
                        // division cannot throw.
                        if (GuardedCalls.guardA / (NativeStrings.nativeA | 0x10cf) <= 0) {
                            StateTransitions.transitReset();
                            result = 0;
                            key = "\u06df\u06e5\u06e7";
                            break pick;
                        }
                        state = ValueHolder.holderValue * StateTransitions.transitA + 1186777;
                        result = 0;
                        continue;
                    case 1752551:
                        if (GuardedCalls.guardA - (UiConstants.uiSeed ^ 0x748) <= 0) {
                            NativeStrings.nativeA = 69;
                            nextKey = "\u06e3\u06e3\u06e8";
                            state = GuardedCalls.guardState(nextKey);
                            continue;
                        }
                        base = NativeStrings.nativeA + StateTransitions.transitA;
                        offset = 1751540;
                        state = base + offset;
                        continue;
                    case 1752674:
                    case 1753546:
                        if ((StateTransitions.transitA ^ (StateTransitions.transitA | 0xfffffeae)) <= 0) {
                            NativeStrings.nativeA = 79;
                            nextKey = "\u06e3\u06e1\u06e5";
                            state = GuardedCalls.guardState(nextKey);
                            continue;
                        }
                        state = UiConstants.uiSeed * ValueHolder.holderValue ^ 0x16bbd8;
                        continue;
                    case 1755429:
                        break;
                    case 1755466:
                        base = ValueHolder.holderValue % GuardedCalls.guardA;
                        offset = 1752705;
                        state = base + offset;
                        continue;
                    case 1755529:
                        if (ValueHolder.holderValue * (UiConstants.uiSeed | 0x202f) <= 0) {
                            state = NativeStrings.nativeState("\u06e4\u06e8\u06e0");
                            continue;
                        }
                        // Throws ArithmeticException when holderValue is zero.
                        base = StateTransitions.transitA % ValueHolder.holderValue;
                        offset = 1747532;
                        state = base + offset;
                        continue;
                    case 1755618:
                        // Both branches set result to count. They differ only in the next state:
                        // one goes straight to the state for the initial key, the other goes
                        // through key.
                        if (StateTransitions.transitReset() <= 0) {
                            NativeStrings.nativeProbe();
                            state = NativeStrings.nativeState("\u06df\u06e6\u06e0");
                            result = count;
                            continue;
                        }
                        result = count;
                        key = "\u06df\u06e5\u06e7";
                        break pick;
                    default:
                        continue;
                }
                if ((UiConstants.uiSeed | UiConstants.uiSeed / -8668) >= 0) {
                    state = StateTransitions.transitState("\u06e6\u06e3\u06e6");
                    continue;
                }
                key = "\u06e5\u06e2\u06e4";
            }
            // Reached after a break out of pick. The next state comes from whatever key the case
            // left.
            state = ValueHolder.holderState(key);
        }
    }

    /**
     * Returns the sig field of an SylaLiaResult, or null. A response of any other type throws
     * ClassCastException.
     */
    public static String sigOf(Object response) {
        int state = GuardedCalls.guardState("\u06e8\u06e2\u06e8");
        String sig = null;
        String value = null;
        while (true) {
            // key is reset on every pass, so the change made in case 1754473 lasts for one
            // transition only.
            String key = "\u06e6\u06e0\u06df";
            settle: {
                String nextKey;
                pick: {
                    int base;
                    int offset;
                    switch (state) {
                        case 1747837:
                            // The sig read in case 1753541 reaches the return value only through
                            // this state. Otherwise value stays null.
                            value = sig;
                            break settle;
                        case 1749826:
                            break;
                        case 1750536:
                            if ((ValueHolder.holderValue | GuardedCalls.guardA % 7502) >= 0) {
                                StateTransitions.transitA = 89;
                                // Both branches null the value. A route through this state drops
                                // any sig read earlier.
                                value = null;
                                break settle;
                            }
                            state = StateTransitions.transitState("\u06e3\u06e1\u06e8");
                            value = null;
                            continue;
                        case 1750602:
                            // Java's + binds tighter than ^, so the sum is XORed with 0xffe53df0.
                            state = NativeStrings.nativeA + UiConstants.uiSeed ^ 0xffe53df0;
                            continue;
                        case 1753445:
                            return value;
                        case 1753541:
                            // sig is read here, before the branch. Both branches keep it for case
                            // 1747837.
                            sig = ((SylaLiaResult) response).sig;
                            if (StateTransitions.transitA >= 0) {
                                StateTransitions.transitReset();
                                state = StateTransitions.transitState("\u06e7\u06e2\u06e2");
                                continue;
                            }
                            nextKey = "\u06e0\u06e5\u06e2";
                            break pick;
                        case 1753544:
                            if (ValueHolder.holderValue >= 0) {
                                UiConstants.uiSeed = 67;
                                nextKey = "\u06e8\u06e2\u06e8";
                                break pick;
                            }
                            nextKey = "\u06e3\u06df\u06e4";
                            break pick;
                        case 1753569:
                        case 1754471:
                            state = UiConstants.stateId(key);
                            continue;
                        case 1754473:
                            // Throws ArithmeticException when nativeA equals -360.
                            if (ValueHolder.holderValue / (NativeStrings.nativeA + 360) >= 0) {
                                key = "\u06e1\u06e4\u06e0";
                                state = UiConstants.stateId(key);
                                continue;
                            }
                            // Throws ArithmeticException when holderValue is zero.
                            base = GuardedCalls.guardA % ValueHolder.holderValue;
                            offset = 1755584;
                            state = base + offset;
                            continue;
                        case 1755438:
                            if (StateTransitions.transitReset() > 0) {
                                base = StateTransitions.transitA + ValueHolder.holderValue;
                                offset = 1755075;
                                state = base + offset;
                                continue;
                            }
                            break;
                        default:
                            continue;
                    }
                    if (GuardedCalls.guardA - UiConstants.uiSeed * 7492 > 0) {
                        state = GuardedCalls.guardState("\u06e6\u06e3\u06e5");
                        continue;
                    }
                    GuardedCalls.guardA = 65;
                    nextKey = "\u06e2\u06e8\u06df";
                }
                state = NativeStrings.nativeState(nextKey);
                continue;
            }
            // After the value is set, the state is looked up from the same key that key is reset
            // to on each pass.
            state = GuardedCalls.guardState("\u06e6\u06e0\u06df");
        }
    }

  // ---- from DownloadHelper2.11.java ----


    /** Decode sign from response. */
    public static Sign toSign(Object respObj) {
        // The method runs as a state machine. Each case sets the next state and loops, and only
        // the state 1755461 case returns. A state value that matches no case falls to the default
        // branch, which loops again with the same state.
        int state = UiConstants.uiState("\u06e7\u06e6\u06e5");
        Sign sign = null;
        Sign result = null;
        while (true) {
            String next = "\u06e5\u06e1";
            String fallback = "\u06e8\u06e3\u06e0";
            String key;
            int left;
            int right;
            switch (state) {
                case 56476:
                    // This copies the decoded signature into the value that is returned. After the
                    // break, the next state comes from the current fallback key.
                    result = sign;
                    break;
                case 56482:
                    next = "\u06e8\u06e4\u06e0";
                    state = DownloadHelper.helperState(next);
                    continue;
                case 1746849:
                    // Whichever branch runs, this case only chooses the next state. It reads no
                    // response data.
                    if (DownloadHelper.helperSeed >= 0) {
                        state = GuardedCalls.guardState("\u06e7\u06e7\u06e0");
                        continue;
                    }
                    // Integer division here throws ArithmeticException if compatFactor is zero.
                    left = NativeStrings.nativeKey / CompatUtils.compatFactor;
                    right = 1754598;
                    state = left + right;
                    continue;
                case 1748738:
                    if (NativeStrings.nativeKey >= 0) {
                        DownloadHelper.helperCheck();
                        state = DownloadHelper.helperState("\u06e8\u06e3\u06e0");
                        // result is reset to null on both branches, so a later path returns null
                        // unless it passes through state 56476 again.
                        result = null;
                        continue;
                    }
                    key = "\u06e5\u06e7";
                    result = null;
                    state = NativeStrings.nativeState(key);
                    continue;
                // If compatValue() is negative, there is no continue, so execution falls through
                // into the 1749578 case.
                case 1754598:
                    if (CompatUtils.compatValue() >= 0) {
                        state = UiConstants.uiState("\u06e4\u06e2\u06e6");
                        continue;
                    }
                case 1749578:
                    if (UiConstants.uiScore() >= 0) {
                        fallback = "\u06e6\u06e1\u06e4";
                        // Changing fallback makes the step after the switch use this key instead
                        // of the default one.
                        break;
                    }
                    left = GuardedCalls.guardCount * NativeStrings.nativeKey;
                    right = 1732224;
                    state = left + right;
                    continue;
                case 1750662:
                case 1755492:
                    // helperSeed * 3260 can overflow int, so the sign of this sum does not always
                    // follow the sign of helperSeed.
                    if (DownloadHelper.helperSeed + DownloadHelper.helperSeed * 3260 >= 0) {
                        key = "\u06e5\u06e3\u06e8";
                        state = NativeStrings.nativeState(key);
                        continue;
                    }
                    left = CompatUtils.compatFactor * UiConstants.uiCounter;
                    right = 1206836;
                    state = left + right;
                    continue;
                case 1751496:
                    if (DownloadHelper.helperSeed >= 0) {
                        GuardedCalls.guardCheck();
                        state = CompatUtils.compatState("\u06e5\u06e1");
                        continue;
                    }
                    key = "\u06e1\u06e3\u06e4";
                    state = NativeStrings.nativeState(key);
                    continue;
                case 1751592:
                    // This cast throws ClassCastException unless respObj is an SylaLiaResult,
                    // and it throws NullPointerException if respObj is null. It is the only place
                    // the response is read.
                    sign = ((SylaLiaResult) respObj).decodeSignature();
                    // Java binds subtraction tighter than XOR, so this computes helperSeed ^
                    // (compatFactor - 648).
                    if ((DownloadHelper.helperSeed ^ CompatUtils.compatFactor - 648) <= 0) {
                        NativeStrings.nativeProbe();
                        next = "\u06e4\u06df\u06e3";
                    }
                    state = DownloadHelper.helperState(next);
                    continue;
                case 1755461:
                    return result;
                default:
                    continue;
            }
            // Cases that exit the switch with break reach this line and take their next state from
            // the fallback key.
            state = DownloadHelper.helperState(fallback);
        }
    }

    /** Check if update should be checked. */
    public static boolean shouldCheckUpdate() {
        // This is the same state-machine pattern. It returns result only from state 1752608, and
        // cases that break compute the next state as left + right.
        int state = GuardedCalls.guardState("\u06df\u06e7\u06e3");
        boolean result = false;
        boolean enabled = false;
        while (true) {
            String next = "\u06e5\u06e4\u06df";
            String key;
            int left;
            int right;
            switch (state) {
                case 56413:
                case 1746906:
                    if ((UiConstants.uiCounter ^ CompatUtils.compatFactor / -7363) >= 0) {
                        NativeStrings.nativeProbe();
                        next = "\u06df\u06e4\u06e1";
                    }
                    state = GuardedCalls.guardState(next);
                    continue;
                case 1746939:
                    if (NativeStrings.nativeProbe() >= 0) {
                        // Multiplying compatFactor by the XOR result can overflow, so the sign
                        // test does not reduce to the signs of the operands.
                        if (CompatUtils.compatFactor * (GuardedCalls.guardCount ^ 0xffffef06) >= 0) {
                            state = NativeStrings.nativeState("\u06df\u06e7\u06e3");
                            continue;
                        }
                        // This division throws ArithmeticException when nativeKey is zero.
                        left = CompatUtils.compatFactor / NativeStrings.nativeKey;
                        right = 1752732;
                        break;
                    }
                    left = DownloadHelper.helperSeed - DownloadHelper.helperSeed;
                    right = 1752674;
                    break;
                case 1747719:
                    // Subtraction binds tighter than XOR, so this is (compatFactor - helperSeed) ^
                    // 0x1aa6c2.
                    state = CompatUtils.compatFactor - DownloadHelper.helperSeed ^ 0x1aa6c2;
                    continue;
                case 1749666:
                    left = GuardedCalls.guardCount - UiConstants.uiCounter;
                    right = 1746210;
                    break;
                case 1750567:
                    if (DownloadHelper.helperCheck() <= 0) {
                        // result is set to false on both branches. Only state 1753637 later
                        // replaces it with the config value.
                        result = false;
                        state = CompatUtils.compatState(next);
                        continue;
                    }
                    next = "\u06e0\u06e1\u06e8";
                    result = false;
                    state = CompatUtils.compatState(next);
                    continue;
                case 1750598:
                    left = DownloadHelper.helperSeed - DownloadHelper.helperSeed;
                    right = 1752674;
                    break;
                case 1752608:
                    return result;
                case 1752674:
                    if ((UiConstants.uiCounter ^ NativeStrings.nativeKey * 8837) <= 0) {
                        // This writes a shared static field, so it changes the branch choices in
                        // every other method here that reads nativeKey.
                        NativeStrings.nativeKey = 72;
                        key = "\u06e3\u06e0";
                        state = NativeStrings.nativeState(key);
                        continue;
                    }
                    state = GuardedCalls.guardState("\u06e3\u06e0\u06e4");
                    continue;
                case 1752736:
                    // This is the only place the update-check setting is read. Its value reaches
                    // result only after passing through state 1753637.
                    enabled = AppConfig.isUpdateCheckEnabled();
                    if (UiConstants.uiScore() >= 0) {
                        NativeStrings.nativeProbe();
                        key = "\u06e2\u06e2\u06e2";
                        state = NativeStrings.nativeState(key);
                        continue;
                    }
                    key = "\u06e6\u06e6\u06e5";
                    state = NativeStrings.nativeState(key);
                    continue;
                case 1753637:
                    if (GuardedCalls.guardCount >= 0) {
                        // As at the other writes, this assignment to the shared nativeKey affects
                        // later state choices in all methods.
                        NativeStrings.nativeKey = 29;
                        result = enabled;
                        state = GuardedCalls.guardState("\u06e3\u06e0\u06e4");
                        continue;
                    }
                    result = enabled;
                    state = CompatUtils.compatState(next);
                    continue;
                default:
                    continue;
            }
            // Only the cases that break reach this line. Each of them assigns both left and right
            // first.
            state = left + right;
        }
    }

    /** Fetches the settings instance from the service hub. */
    public static SettingsApi resolveSettings() {
        // Two nested loops are used here. A continue outer restarts the outer loop, which
        // refreshes result from settings.
        int state = GuardedCalls.guardState("\u06e5\u06e6\u06e5");
        SettingsApi settings = null;
        outer:
        while (true) {
            SettingsApi result = settings;
            while (true) {
                int left;
                int right;
                int base;
                int offset;
                switch (state) {
                    case 56483:
                        if (CompatUtils.compatFactor >= 0) {
                            // This writes a shared static field that the other methods also use in
                            // their branch tests.
                            UiConstants.uiCounter = 73;
                            state = GuardedCalls.guardState("\u06e7\u06e7\u06e5");
                            continue;
                        }
                        // Because nativeKey minus itself is always 0, the next state is exactly
                        // 1752610.
                        base = NativeStrings.nativeKey - NativeStrings.nativeKey;
                        offset = 1752610;
                        break;
                    case 1746814:
                        // The remainder throws ArithmeticException when compatFactor is zero.
                        base = UiConstants.uiCounter % CompatUtils.compatFactor;
                        offset = 56731;
                        break;
                    case 1748649:
                        left = GuardedCalls.guardCount * CompatUtils.compatFactor;
                        right = 1826613;
                        state = left ^ right;
                        continue;
                    case 1748702:
                        if ((CompatUtils.compatFactor ^ (GuardedCalls.guardCount | 0x8a8)) <= 0) {
                            UiConstants.uiScore();
                        }
                        state = DownloadHelper.helperState("\u06e4\u06e2\u06e3");
                        // Restarting the outer loop copies settings into result. Without this
                        // restart, state 1751589 would return a stale value.
                        continue outer;
                    case 1751589:
                        return result;
                    case 1751715:
                    case 1754629:
                        // This remainder is always 0 when uiCounter is non-zero, which makes the
                        // next state 1751589, the return. It throws ArithmeticException when
                        // uiCounter is zero.
                        base = UiConstants.uiCounter % UiConstants.uiCounter;
                        offset = 1751589;
                        break;
                    case 1752460:
                        // The value from ServiceHub.getAdMgr() is stored as the settings result.
                        // It is returned only after a restart of the outer loop.
                        settings = ServiceHub.getAdMgr();
                        left = NativeStrings.nativeKey ^ UiConstants.uiCounter;
                        right = 1748279;
                        state = left ^ right;
                        continue;
                    case 1752610:
                        if (GuardedCalls.guardCount - (NativeStrings.nativeKey + 9515) >= 0) {
                            GuardedCalls.guardCheck();
                            state = DownloadHelper.helperState("\u06e5\u06e7\u06e1");
                        } else {
                            // Subtraction is not involved here, but multiplication binds tighter
                            // than XOR, so this computes (uiCounter * helperSeed) ^ 0x16b2b0.
                            state = UiConstants.uiCounter * DownloadHelper.helperSeed ^ 0x16b2b0;
                        }
                        // result is cleared, so returning without another outer restart yields
                        // null.
                        result = null;
                        continue;
                    case 1752676:
                        if (NativeStrings.nativeProbe() > 0) {
                            if (UiConstants.uiCounter >= 0) {
                                GuardedCalls.guardCheck();
                            }
                            state = DownloadHelper.helperState("\u06e5\u06df\u06e6");
                            continue;
                        }
                        base = UiConstants.uiCounter % CompatUtils.compatFactor;
                        offset = 56731;
                        break;
                    case 1752703:
                        // This division throws ArithmeticException when helperSeed is zero.
                        left = CompatUtils.compatFactor / DownloadHelper.helperSeed;
                        right = 1752676;
                        state = left ^ right;
                        continue;
                    default:
                        continue;
                }
                state = base + offset;
            }
        }
    }

    /** Resolve download type. */
    public static DownloadProxy.DownType resolveDownType() {
        // This is the same nested-loop pattern. result picks up downType only when the outer loop
        // restarts, or when state 1747811 copies it directly.
        int state = DownloadHelper.helperState("\u06df\u06e5\u06e6");
        DownloadProxy.DownType downType = null;
        outer:
        while (true) {
            DownloadProxy.DownType result = downType;
            while (true) {
                String next = "\u06e1\u06e2\u06e8";
                int left;
                int right;
                compute:
                {
                    String key;
                    switch (state) {
                        case 1746880:
                            if (CompatUtils.compatValue() >= 0) {
                                // This read is not used.
                                int ignored = GuardedCalls.guardCount;
                                key = "\u06e5\u06e1\u06df";
                                state = UiConstants.uiState(key);
                                continue;
                            }
                            break;
                        case 1747811:
                            if (CompatUtils.compatFactor >= 0) {
                                DownloadHelper.helperCheck();
                                state = UiConstants.uiState("\u06e4\u06e3\u06e2");
                                // Restarting the outer loop copies downType into result before the
                                // return state is reached.
                                continue outer;
                            }
                            // This direct copy is used when compatFactor is negative and the outer
                            // loop is not restarted.
                            result = downType;
                            state = CompatUtils.compatState(next);
                            continue;
                        case 1748617:
                        case 1754530:
                            if (GuardedCalls.guardCount - DownloadHelper.helperSeed % 1665 <= 0) {
                                NativeStrings.nativeProbe();
                                next = "\u06e6\u06e6\u06e3";
                            }
                            state = CompatUtils.compatState(next);
                            continue;
                        case 1748711:
                            return result;
                        case 1749823:
                            // The remainder throws ArithmeticException when uiCounter is zero.
                            state = CompatUtils.compatFactor % UiConstants.uiCounter ^ 0xffe55a4d;
                            continue;
                        case 1751619:
                            if (GuardedCalls.guardCount >= 0) {
                                state = CompatUtils.compatState(next);
                                continue;
                            }
                            state = GuardedCalls.guardState("\u06e7\u06e5\u06e4");
                            continue;
                        case 1752515:
                            // This assignment is the only one that sets downType, so the method
                            // returns either SONG or null.
                            downType = DownloadProxy.DownType.SONG;
                            if (UiConstants.uiCounter >= 0) {
                                NativeStrings.nativeKey = 92;
                                key = "\u06e7\u06e4\u06df";
                                state = UiConstants.uiState(key);
                                continue;
                            }
                            left = NativeStrings.nativeKey + UiConstants.uiCounter;
                            right = 1748818;
                            // Breaking out of the labelled block skips the shared check below and
                            // goes straight to the left + right step.
                            break compute;
                        case 1754468:
                            break;
                        case 1754566:
                            if (NativeStrings.nativeProbe() <= 0) {
                                UiConstants.uiScore();
                                state = CompatUtils.compatState("\u06e7\u06e5\u06e4");
                            } else {
                                // Because x % x is 0 for any non-zero x, this state becomes
                                // 1755466. It throws ArithmeticException when guardCount is zero.
                                state = GuardedCalls.guardCount % GuardedCalls.guardCount + 1755466;
                            }
                            // result is cleared on both branches, so a later return yields null
                            // unless the outer loop restarts first.
                            result = null;
                            continue;
                        case 1755466:
                            if (GuardedCalls.guardCount >= 0) {
                                NativeStrings.nativeProbe();
                                state = UiConstants.uiState("\u06df\u06e5\u06e6");
                                continue;
                            }
                            left = NativeStrings.nativeKey * CompatUtils.compatFactor;
                            right = 1665853;
                            break compute;
                        default:
                            continue;
                    }
                    // The plain break statements in cases 1746880 and 1754468 land here. Only
                    // these cases run this shared check.
                    if (GuardedCalls.guardCount + CompatUtils.compatFactor * -453 <= 0) {
                        NativeStrings.nativeProbe();
                        state = GuardedCalls.guardState("\u06df\u06e5");
                        continue;
                    }
                    // x | x equals x, so the next state is uiCounter + 1752494.
                    left = UiConstants.uiCounter | UiConstants.uiCounter;
                    right = 1752494;
                }
                state = left + right;
            }
        }
    }

  // ---- from DownloadHelper2.12.java ----

    /**
     * This is shared static state, so every caller of resolveName reads the same value.
     */
    private static String currentName;

    // Reads the length of the given Music through a state-driven dispatch loop.
    public static int lengthOf(Object callback) {
        // The starting state comes from a lookup on a fixed key, so the case reached first depends
        // on GuardedCalls.stateOf and not on the argument.
        int state = GuardedCalls.stateOf("\u06e7\u06e8\u06e5");
        int length = 0;
        outer: while (true) {
            // This is reset to 0 each time the outer loop restarts, so a length read before a
            // continue outer is kept only in length until case 56575 copies it again.
            int result = 0;
            while (true) {
                String key;
                int left;
                int right;
                String nextKey;
                switch (state) {
                    case 56321:
                        state = BranchGate.stateOf("\u06e5\u06e1\u06e2");
                        continue outer;
                    case 56575:
                        // The value returned is result, not length, so the return only reports the
                        // length after this copy has run.
                        result = length;
                        key = "\u06e5\u06e7\u06e8";
                        break;
                    case 1746818:
                        // This is the only place the argument is read. Its length feeds result
                        // only by way of case 56575.
                        length = ((Music) callback).duration;
                        left = BranchSwitch.counter + UiConstants.counter;
                        right = 58357;
                        // The next state is the sum of two shared counters and a constant, so any
                        // code that changes those counters changes the path taken here.
                        state = left + right;
                        continue;
                    case 1747874:
                    case 1749696:
                        if (UiConstants.check() >= 0) {
                            BranchSwitch.check();
                            state = NativeStrings.stateOf("\u06e8\u06e2\u06e8");
                            continue;
                        }
                        left = BranchSwitch.counter | NativeStrings.counter;
                        right = 1752841;
                        state = left + right;
                        continue;
                    case 1749640:
                        // Java gives % higher precedence than +, so only UiConstants.counter is
                        // reduced modulo -827 before it is added.
                        if (NativeStrings.counter + UiConstants.counter % -827 >= 0) {
                            BranchSwitch.counter = 19;
                            key = "\u06e5\u06e7\u06e8";
                            break;
                        }
                        key = "\u06e0\u06e1";
                        break;
                    case 1750718:
                        if (BranchGate.check() <= 0) {
                            GuardedCalls.check();
                            nextKey = "\u06e1\u06e4\u06e4";
                            state = BranchSwitch.stateOf(nextKey);
                            continue;
                        }
                        left = GuardedCalls.counter + BranchGate.counter;
                        right = 1755433;
                        state = left + right;
                        continue;
                    // When the check is positive there is no break, so control falls through into
                    // case 1751778.
                    case 1754660:
                        if (GuardedCalls.check() <= 0) {
                            key = "\u06df\u06e3\u06e6";
                            break;
                        }
                    case 1751778:
                        nextKey = "\u06e2\u06e1\u06e7";
                        state = BranchSwitch.stateOf(nextKey);
                        continue;
                    case 1752518:
                        left = UiConstants.counter | BranchGate.counter;
                        right = 1750307;
                        state = left + right;
                        continue;
                    case 1752710:
                        return result;
                    // An unknown state loops again with the same value and never returns, so every
                    // state this method produces must match one of the cases.
                    default:
                        continue;
                }
                // Cases that end in break set key, and that key is turned into the next state
                // here.
                state = GuardedCalls.stateOf(key);
            }
        }
    }

    // Reads the Music held by the given callback through a state-driven dispatch loop.
    public static Music resolveMusic(Object callback) {
        int state = GuardedCalls.stateOf("\u06e8\u06e5\u06e6");
        Music music = null;
        outer: while (true) {
            // This is refreshed from music only when the outer loop restarts through continue
            // outer, at case 1750535.
            Music result = music;
            while (true) {
                String key;
                int left;
                int right;
                switch (state) {
                    case 1755529:
                        // When BranchSwitch.check() is negative there is no break, so control
                        // falls through into case 56476.
                        if (BranchSwitch.check() >= 0) {
                            if (UiConstants.check() >= 0) {
                                UiConstants.check();
                                key = "\u06e0\u06df\u06e7";
                                state = NativeStrings.stateOf(key);
                                continue;
                            }
                            // Java applies * before ^, so this is (UiConstants.counter *
                            // BranchSwitch.counter) ^ 0x16a1fb.
                            state = UiConstants.counter * BranchSwitch.counter ^ 0x16a1fb;
                            continue;
                        }
                    case 56476:
                        // Java applies + before ^, so 7728 is added to BranchGate.counter before
                        // the xor.
                        if ((UiConstants.counter ^ BranchGate.counter + 7728) < 0) {
                            left = BranchSwitch.counter + NativeStrings.counter;
                            right = 1756375;
                            break;
                        }
                        UiConstants.counter = 72;
                        key = "\u06e2\u06e3\u06e6";
                        state = NativeStrings.stateOf(key);
                        continue;
                    case 1747656:
                        if (UiConstants.counter >= 0) {
                            BranchSwitch.counter = 39;
                            key = "\u06e8\u06e3\u06e6";
                            state = NativeStrings.stateOf(key);
                            continue;
                        }
                        key = "\u06e8\u06e5\u06e6";
                        state = NativeStrings.stateOf(key);
                        continue;
                    case 1750535:
                        state = BranchGate.counter - BranchSwitch.counter % -9385 <= 0
                                ? BranchSwitch.stateOf("\u06e5\u06e1")
                                : GuardedCalls.counter - BranchSwitch.counter ^ 0x1ac4e6;
                        continue outer;
                    case 1752546:
                        // The field is stored in music and not in result, so it is returned only
                        // after a later continue outer copies it across.
                        music = ((DownloadCallback) callback).music;
                        state = GuardedCalls.stateOf("\u06e3\u06df\u06e3");
                        continue;
                    case 1752617:
                        left = UiConstants.counter * BranchGate.counter;
                        right = 1204789;
                        break;
                    case 1753414:
                    case 1755464:
                        key = "\u06e7\u06e8\u06e0";
                        state = NativeStrings.stateOf(key);
                        continue;
                    case 1754655:
                        return result;
                    case 1755336:
                        {
                            String nextKey;
                            // If NativeStrings.counter is 0, the divisor is 0 and the remainder
                            // throws ArithmeticException.
                            if (BranchSwitch.counter % (NativeStrings.counter * 7706) >= 0) {
                                UiConstants.counter = 98;
                                nextKey = "\u06e8\u06df\u06df";
                            } else {
                                nextKey = "\u06e8\u06e7\u06e4";
                            }
                            state = UiConstants.stateOf(nextKey);
                            continue;
                        }
                    case 1755589:
                        if (GuardedCalls.check() >= 0) {
                            GuardedCalls.check();
                            state = BranchGate.stateOf("\u06e3\u06df\u06e3");
                        } else {
                            // If BranchSwitch.counter is 0, this remainder throws
                            // ArithmeticException.
                            state = NativeStrings.counter % BranchSwitch.counter + 1752749;
                        }
                        // This clears any value already copied, so a pass through this case makes
                        // a later return give null unless a new copy follows.
                        result = null;
                        continue;
                    default:
                        continue;
                }
                // Cases that break out of the switch set left and right, and their sum becomes the
                // next state.
                state = left + right;
            }
        }
    }

    // Returns the stored name through a state-driven dispatch loop.
    public static String resolveName() {
        int state = NativeStrings.stateOf("\u06e0\u06e6\u06e1");
        String name = null;
        String stored = null;
        while (true) {
            int left;
            int right;
            // The labelled blocks send a case to one of several shared tails: xor the operands,
            // look up a gate key, or look up a UI key.
            xorStep: {
                String gateKey;
                gateStep: {
                    defaultGateKey: {
                        String uiKey;
                        uiStep: {
                            int sumLeft;
                            int sumRight;
                            switch (state) {
                                case 1747804:
                                    if (UiConstants.check() >= 0) {
                                        UiConstants.check();
                                        break defaultGateKey;
                                    }
                                    // If GuardedCalls.counter is 0, this remainder throws
                                    // ArithmeticException.
                                    left = BranchSwitch.counter % GuardedCalls.counter;
                                    right = -1750790;
                                    break xorStep;
                                case 1747867:
                                    if (BranchGate.check() >= 0) {
                                        uiKey = "\u06e3\u06e6\u06e0";
                                        break uiStep;
                                    }
                                    break;
                                case 1748617:
                                case 1750811:
                                    left = BranchSwitch.counter | GuardedCalls.counter;
                                    right = -1749702;
                                    break xorStep;
                                case 1748677:
                                    name = null;
                                    break defaultGateKey;
                                case 1749573:
                                    return name;
                                case 1749609:
                                    break;
                                case 1750660:
                                    gateKey = "\u06e1\u06e1\u06e5";
                                    break gateStep;
                                case 1750749:
                                    // The field is read once into stored, and name takes it only
                                    // in case 1755558, so a later write to currentName is not seen
                                    // in this call.
                                    stored = currentName;
                                    if (GuardedCalls.counter >= 0) {
                                        GuardedCalls.check();
                                        state = BranchSwitch.stateOf("\u06e2\u06df\u06e2");
                                        continue;
                                    }
                                    sumLeft = UiConstants.counter + UiConstants.counter;
                                    sumRight = 1757308;
                                    state = sumLeft + sumRight;
                                    continue;
                                case 1751556:
                                    if (GuardedCalls.counter >= 0) {
                                        GuardedCalls.check();
                                        uiKey = "\u06e6\u06e0\u06e0";
                                        break uiStep;
                                    }
                                    uiKey = "\u06e0\u06e6\u06e1";
                                    break uiStep;
                                case 1755558:
                                    name = stored;
                                    state = BranchSwitch.stateOf("\u06e2\u06df\u06e2");
                                    continue;
                                default:
                                    continue;
                            }
                            // Cases 1747867 (when the gate check fails) and 1749609 reach this
                            // shared step. It adds 8814 to GuardedCalls.counter before the or.
                            if ((BranchGate.counter | GuardedCalls.counter + 8814) < 0) {
                                // If NativeStrings.counter is 0, this remainder throws
                                // ArithmeticException.
                                sumLeft = BranchSwitch.counter % NativeStrings.counter;
                                sumRight = 1750775;
                                state = sumLeft + sumRight;
                                continue;
                            }
                            BranchSwitch.counter = 53;
                            uiKey = "\u06e0\u06e3\u06e5";
                        }
                        state = UiConstants.stateOf(uiKey);
                        continue;
                    }
                    gateKey = "\u06e0\u06e4\u06e0";
                }
                state = BranchGate.stateOf(gateKey);
                continue;
            }
            // Cases that break xorStep set left and right, and their xor becomes the next state.
            state = left ^ right;
        }
    }

    // Reads the anti-stealing result held by the given callback through a state-driven dispatch loop.
    public static SylaLiaResult resolveResult(Object callback) {
        int state = GuardedCalls.stateOf("\u06e4\u06e5");
        SylaLiaResult result = null;
        SylaLiaResult candidate = null;
        while (true) {
            // These defaults are reset on every pass, so a key set in one case never carries over
            // into the next iteration.
            String gateKey = "\u06df\u06e2\u06e2";
            String nextKey = "\u06e5\u06e0\u06e4";
            int left;
            int right;
            switch (state) {
                case 56321:
                    if (BranchSwitch.counter + GuardedCalls.counter / 6452 >= 0) {
                        GuardedCalls.check();
                        nextKey = "\u06e1\u06e8\u06e3";
                        break;
                    }
                    state = NativeStrings.counter ^ NativeStrings.counter ^ 0x1aa77c;
                    continue;
                case 56449:
                    // When the check is not negative there is no branch taken, so control falls
                    // through into case 1748892.
                    if (GuardedCalls.check() < 0) {
                        left = UiConstants.counter % BranchSwitch.counter;
                        right = 1747782;
                        state = left + right;
                        continue;
                    }
                case 1748892:
                    // This divides GuardedCalls.counter by itself, which throws
                    // ArithmeticException when it is 0. Otherwise it gives 1, so the next state is
                    // 56321.
                    left = GuardedCalls.counter / GuardedCalls.counter;
                    right = 56320;
                    state = left + right;
                    continue;
                case 56476:
                    if (GuardedCalls.counter >= 0) {
                        BranchGate.counter = 19;
                        gateKey = "\u06e5\u06e0\u06e4";
                    }
                    state = BranchGate.stateOf(gateKey);
                    continue;
                case 1746783:
                case 1755589:
                    if (BranchGate.check() <= 0) {
                        UiConstants.counter = 75;
                        nextKey = "\u06e7\u06df\u06df";
                    }
                    state = GuardedCalls.stateOf(nextKey);
                    continue;
                case 1746812:
                    if (BranchSwitch.counter * (BranchSwitch.counter - 5069) <= 0) {
                        BranchSwitch.counter = 70;
                        state = BranchSwitch.stateOf("\u06e0\u06e1");
                    } else {
                        state = UiConstants.stateOf("\u06e5\u06e1");
                    }
                    // This clears result, so a return reached after this case gives null unless
                    // case 1752523 copies the value again.
                    result = null;
                    continue;
                case 1746843:
                    left = BranchGate.counter ^ BranchSwitch.counter;
                    right = 55945;
                    state = left + right;
                    continue;
                case 1746907:
                    // This is the only read of the callback. The field reaches result only through
                    // case 1752523.
                    candidate = ((DownloadCallback) callback).sylaLiaResult;
                    left = NativeStrings.counter * UiConstants.counter;
                    right = 1637023;
                    state = left + right;
                    continue;
                case 1752489:
                    return result;
                case 1752523:
                    if (GuardedCalls.counter >= 0) {
                        state = NativeStrings.stateOf("\u06df\u06e2\u06e2");
                        result = candidate;
                        continue;
                    }
                    result = candidate;
                    break;
                default:
                    continue;
            }
            // The break in case 56321 and the break in case 1752523 both end here, looking up the
            // next state from nextKey.
            state = BranchGate.stateOf(nextKey);
        }
    }

    // Reads the key string held by the given callback through a state-driven dispatch loop.
    public static String resolveCallbackKey(Object callback) {
        int state = UiConstants.stateOf("\u06e0\u06e1\u06df");
        String key = null;
        String result = null;
        while (true) {
            // This is reset on every pass. Cases 1747650 and 1749608 may replace it before the
            // shared lookup at the bottom of the loop.
            String fallbackKey = "\u06df\u06e6\u06e0";
            String nextKey;
            String uiKey;
            int left;
            int right;
            switch (state) {
                case 56293:
                    if (BranchGate.counter >= 0) {
                        UiConstants.check();
                        state = GuardedCalls.stateOf("\u06e1\u06e1");
                    } else {
                        state = (BranchGate.counter | UiConstants.counter) ^ 0xffe55ae6;
                    }
                    // This clears result, so a later return gives null unless case 56445 copies
                    // key again.
                    result = null;
                    continue;
                case 56352:
                    state = BranchSwitch.stateOf("\u06e0\u06e1\u06df");
                    continue;
                case 56445:
                    result = key;
                    break;
                case 1746811:
                    if (NativeStrings.check() <= 0) {
                        BranchSwitch.check();
                        uiKey = "\u06df\u06e4";
                        state = UiConstants.stateOf(uiKey);
                        continue;
                    }
                    // If NativeStrings.counter is 0, this remainder throws ArithmeticException.
                    left = GuardedCalls.counter % NativeStrings.counter;
                    right = 1749622;
                    state = left + right;
                    continue;
                case 1746905:
                    return result;
                case 1747650:
                case 1749608:
                    // Java applies / before |, so only BranchSwitch.counter is divided by -7838.
                    if ((UiConstants.counter | BranchSwitch.counter / -7838) >= 0) {
                        fallbackKey = "\u06e0\u06e7";
                    }
                    break;
                case 1747710:
                    if (BranchSwitch.check() >= 0) {
                        // If NativeStrings.counter % 6797 is 0, this division throws
                        // ArithmeticException.
                        if (BranchGate.counter / (NativeStrings.counter % 6797) <= 0) {
                            NativeStrings.check();
                            nextKey = "\u06e3\u06e3\u06e4";
                            state = GuardedCalls.stateOf(nextKey);
                            continue;
                        }
                        left = GuardedCalls.counter | UiConstants.counter;
                        right = 1749789;
                        state = left + right;
                        continue;
                    }
                    left = GuardedCalls.counter + BranchGate.counter;
                    right = 1751433;
                    state = left + right;
                    continue;
                case 1747865:
                    left = GuardedCalls.counter + BranchGate.counter;
                    right = 1751433;
                    state = left + right;
                    continue;
                case 1749788:
                    // The field is kept in key, and result takes it only in case 56445.
                    key = ((DownloadCallback) callback).format;
                    uiKey = "\u06e4\u06e1";
                    state = UiConstants.stateOf(uiKey);
                    continue;
                case 1750660:
                    if (UiConstants.counter - (UiConstants.counter + 5767) >= 0) {
                        BranchGate.counter = 3;
                        nextKey = "\u06e0\u06e6\u06df";
                        state = GuardedCalls.stateOf(nextKey);
                        continue;
                    }
                    uiKey = "\u06df\u06e4";
                    state = UiConstants.stateOf(uiKey);
                    continue;
                default:
                    continue;
            }
            // Cases that break out of the switch (56445, 1747650 and 1749608) use the fallback key
            // to choose the next state.
            state = BranchSwitch.stateOf(fallbackKey);
        }
    }

  // ---- from DownloadHelper2.13.java ----


    // Each method runs a flattened state dispatch; the static counters it touches are shared with other classes.
    public static boolean checkHeader(Object value) {
        // The starting state comes from a key lookup, so the first case reached depends on
        // DispatchKeys and not on the argument.
        int state = DispatchKeys.stateOf("\u06e0\u06e7\u06e8");
        boolean result = false;
        boolean checked = false;
        // A state with no matching case hits default and loops again with the same state, so an
        // unknown state never returns.
        while (true) {
            String key = "\u06e3\u06df\u06e0";
            int mixed;
            int base;
            String nextKey;
            switch (state) {
                case 1746757:
                case 1753478:
                    // This throws ArithmeticException when GuardedCalls.counter is -741, because
                    // the divisor is then zero.
                    if (NativeStrings.phase / (GuardedCalls.counter + 741) != 0) {
                        DispatchState.level = 59;
                        key = "\u06e4\u06e8\u06df";
                        state = DispatchKeys.stateOf(key);
                        continue;
                    }
                    break;
                case 1746970:
                    if ((DispatchKeys.seed ^ NativeStrings.phase + 4659) >= 0) {
                        state = NativeStrings.resolveState("\u06e4\u06e5\u06e6");
                        continue;
                    }
                    // OR-ing a value with itself leaves it unchanged. The next state is
                    // DispatchState.level plus 1749521, so level 0 gives 1749521.
                    mixed = DispatchState.level | DispatchState.level;
                    base = 1749521;
                    state = mixed + base;
                    continue;
                case 1747776:
                    // The cast throws ClassCastException for any non-null argument that is not a
                    // String. The check result is only kept here and copied into result later in
                    // case 1753511.
                    checked = FileHeaderUtils.hasYeelionHeader((String) value);
                    // Polling and ticking here change shared static state, so the order of these
                    // calls affects later dispatch in other methods.
                    if (DispatchState.poll() <= 0) {
                        DispatchKeys.tick();
                        nextKey = "\u06e1\u06df\u06e4";
                        state = GuardedCalls.lookup(nextKey);
                        continue;
                    }
                    mixed = DispatchKeys.seed ^ GuardedCalls.counter;
                    base = 1752772;
                    state = mixed + base;
                    continue;
                case 1747905:
                    // When probe() is negative, no branch continues and control falls through into
                    // case 1754499.
                    if (NativeStrings.probe() >= 0) {
                        if (NativeStrings.phase * (DispatchKeys.seed / -3785) != 0) {
                            nextKey = "\u06e7\u06e3\u06df";
                            state = GuardedCalls.lookup(nextKey);
                            continue;
                        }
                        mixed = GuardedCalls.counter | DispatchKeys.seed;
                        base = 1747793;
                        state = mixed + base;
                        continue;
                    }
                case 1754499:
                    // XOR of a value with itself is always 0, so this always moves to state
                    // 1746970.
                    mixed = NativeStrings.phase ^ NativeStrings.phase;
                    base = 1746970;
                    state = mixed + base;
                    continue;
                case 1748614:
                    if (GuardedCalls.check() >= 0) {
                        // Writing GuardedCalls.counter changes a static value that the other
                        // methods read, not only the path here.
                        GuardedCalls.counter = 10;
                        state = UiConstants.keyOf("\u06e0\u06e3\u06e3");
                        // Both branches of this case reset result to false, so a check value
                        // stored earlier is dropped unless case 1753511 runs again.
                        result = false;
                        continue;
                    }
                    key = "\u06e6\u06e3\u06e6";
                    result = false;
                    break;
                case 1750532:
                    // This is the only exit. It returns whatever result held last: false, or the
                    // copied check value.
                    return result;
                case 1751685:
                    if (GuardedCalls.counter * (GuardedCalls.counter * 5084) <= 0) {
                        NativeStrings.phase = 72;
                        key = "\u06e5\u06e4\u06df";
                        break;
                    }
                    mixed = UiConstants.offset - DispatchKeys.seed;
                    base = 1748153;
                    state = mixed + base;
                    continue;
                case 1753511:
                    // The header check value becomes the return value only in this case.
                    result = checked;
                    state = DispatchKeys.stateOf(key);
                    continue;
                case 1753545:
                    mixed = UiConstants.offset + DispatchKeys.seed;
                    base = 1754980;
                    state = mixed + base;
                    continue;
                default:
                    continue;
            }
            // Cases that break rather than continue take their next state from the hash of key.
            // Key starts each pass as the default set on line 20.
            state = DispatchState.hashOf(key);
        }
    }

    /**
     * Casts quality to MusicQuality and downType to DownloadProxy.DownType. An argument of another
     * type throws ClassCastException when case 1752555 runs.
     */
    public static int qualityCode(Object quality, Object downType) {
        int state = DispatchKeys.stateOf("\u06e5\u06e3\u06e8");
        int code = 0;
        // Result is declared inside the outer loop, so a continue outer from case 1752554 resets
        // it to 0.
        outer: while (true) {
            int result = 0;
            while (true) {
                String key = "\u06df\u06e2\u06e2";
                String lookupKey;
                // Breaking viaLookup routes the next state through GuardedCalls.lookup. Breaking
                // viaHash routes it through DispatchState.hashOf. A plain break falls to the phase
                // test below the switch.
                viaLookup: {
                    String hashKey;
                    viaHash: {
                        switch (state) {
                            case 1746783:
                                state = (NativeStrings.phase | NativeStrings.phase) + 1747999;
                                // Result takes the computed code only here. Before this case runs,
                                // the method would return 0.
                                result = code;
                                continue;
                            case 1747867:
                                // This is the only exit from both loops.
                                return result;
                            case 1748647:
                            case 1748766:
                                if ((DispatchKeys.seed | (GuardedCalls.counter | 0x25ca)) >= 0) {
                                    NativeStrings.phase = 9;
                                    lookupKey = "\u06e3\u06e1\u06e6";
                                    break viaLookup;
                                }
                                lookupKey = "\u06e0\u06e6\u06e1";
                                break viaLookup;
                            case 1752554:
                                {
                                    NativeStrings.probe();
                                    state = GuardedCalls.lookup("\u06e6\u06e7\u06e7");
                                    continue outer;
                                }
                            case 1752555:
                                // The code comes from QualityTable.getBitrate for the pair. The
                                // modulo below throws ArithmeticException when NativeStrings.phase
                                // is a multiple of 4964, since the divisor is then zero.
                                code = QualityTable.getBitrate((MusicQuality) quality, (DownloadProxy.DownType) downType);
                                if (GuardedCalls.counter % (NativeStrings.phase % 4964) >= 0) {
                                    DispatchKeys.tick();
                                    key = "\u06e7\u06e8\u06e5";
                                }
                                state = NativeStrings.resolveState(key);
                                continue;
                            case 1752586:
                                if (DispatchKeys.tick() > 0) {
                                    if (DispatchKeys.seed % (DispatchState.level | 0xfffff0cd)
                                            >= 0) {
                                        DispatchState.poll();
                                        state = DispatchKeys.stateOf("\u06df\u06e2\u06e2");
                                        continue;
                                    }
                                    hashKey = "\u06e5\u06e2\u06e8";
                                    break viaHash;
                                }
                                break;
                            case 1753602:
                                if (UiConstants.offset >= 0) {
                                    hashKey = "\u06e5\u06e2\u06e8";
                                    break viaHash;
                                }
                                // The state is derived purely from the two statics, with no key
                                // lookup.
                                state = NativeStrings.phase ^ UiConstants.offset ^ 0x1abe03;
                                continue;
                            case 1753670:
                                if (UiConstants.sample() >= 0) {
                                    DispatchKeys.tick();
                                    state = DispatchKeys.stateOf("\u06e7\u06e1\u06e1");
                                    continue;
                                }
                                hashKey = "\u06e1\u06e4\u06e1";
                                break viaHash;
                            case 1754439:
                                break;
                            case 1754660:
                                if (UiConstants.sample() >= 0) {
                                    lookupKey = "\u06e5\u06e7\u06e7";
                                    break viaLookup;
                                }
                                state = UiConstants.offset + DispatchState.level + 1754368;
                                continue;
                            default:
                                continue;
                        }
                        if (NativeStrings.phase + (GuardedCalls.counter | 0xffffec5a) < 0) {
                            lookupKey = "\u06e6\u06e5\u06e1";
                            break viaLookup;
                        }
                        NativeStrings.phase = 38;
                        hashKey = "\u06e0\u06e3\u06e7";
                    }
                    state = DispatchState.hashOf(hashKey);
                    continue;
                }
                state = GuardedCalls.lookup(lookupKey);
            }
        }
    }

    /**
     * Returns MusicQuality.ZPLY when the path passes case 1749730 after 1748796. It returns null
     * if case 1752617 ran last.
     */
    public static MusicQuality getZplyQuality() {
        int state = GuardedCalls.lookup("\u06e5\u06e6\u06e2");
        MusicQuality result = null;
        MusicQuality zply = null;
        while (true) {
            String key;
            int mixed;
            int base;
            String nextKey;
            switch (state) {
                case 1747715:
                    state = DispatchKeys.stateOf("\u06e5\u06e4\u06e8");
                    continue;
                case 1748796:
                    // ZPLY is held in zply and only becomes the result in case 1749730.
                    zply = MusicQuality.ZPLY;
                    if (NativeStrings.phase >= 0) {
                        UiConstants.offset = 49;
                        nextKey = "\u06e1\u06e5\u06e0";
                        break;
                    }
                    nextKey = "\u06e2\u06e4\u06e4";
                    break;
                case 1748826:
                    return result;
                case 1749729:
                    if ((GuardedCalls.counter ^ (NativeStrings.phase ^ 0xffffe827)) >= 0) {
                        GuardedCalls.check();
                        key = "\u06e6\u06e0\u06e8";
                        state = UiConstants.keyOf(key);
                        continue;
                    }
                    key = "\u06e8\u06e4\u06e2";
                    state = UiConstants.keyOf(key);
                    continue;
                case 1749730:
                    if (NativeStrings.probe() <= 0) {
                        state = UiConstants.keyOf("\u06e6\u06e1\u06e3");
                        // Both branches of this case set result to zply. They differ only in the
                        // next state.
                        result = zply;
                        continue;
                    }
                    key = "\u06e1\u06e6\u06df";
                    result = zply;
                    state = UiConstants.keyOf(key);
                    continue;
                case 1752673:
                    // When probe() is negative, control falls through into case 1752612.
                    if (NativeStrings.probe() >= 0) {
                        if (DispatchState.level / (NativeStrings.phase | 0x158) <= 0) {
                            NativeStrings.phase = 30;
                            key = "\u06e5\u06e4\u06e3";
                            state = UiConstants.keyOf(key);
                            continue;
                        }
                        nextKey = "\u06e1\u06e5\u06e0";
                        break;
                    }
                case 1752612:
                    if (NativeStrings.phase >= 0) {
                        state = GuardedCalls.lookup("\u06e0\u06e0\u06e3");
                        continue;
                    }
                    mixed = UiConstants.offset - GuardedCalls.counter;
                    base = -1747420;
                    state = mixed ^ base;
                    continue;
                case 1752617:
                    if (DispatchState.poll() <= 0) {
                        DispatchKeys.tick();
                        state = DispatchState.hashOf("\u06e0\u06e1\u06e4");
                        // Both branches set result to null, which overrides any earlier ZPLY
                        // value.
                        result = null;
                        continue;
                    }
                    key = "\u06e2\u06e4\u06e3";
                    result = null;
                    state = UiConstants.keyOf(key);
                    continue;
                case 1753454:
                    if (NativeStrings.probe() <= 0) {
                        UiConstants.offset = 20;
                        key = "\u06e5\u06df\u06e4";
                        state = UiConstants.keyOf(key);
                        continue;
                    }
                    // For a nonzero seed, seed % seed is 0, so the next state is 1752673. A seed
                    // of 0 throws ArithmeticException.
                    mixed = DispatchKeys.seed % DispatchKeys.seed;
                    base = 1752673;
                    state = mixed ^ base;
                    continue;
                case 1753480:
                case 1755494:
                    if ((NativeStrings.phase | DispatchKeys.seed + 8356) >= 0) {
                        key = "\u06e4\u06e3\u06e7";
                        state = UiConstants.keyOf(key);
                        continue;
                    }
                    // The state is computed from the product of two statics. For example, level 0
                    // gives 955201.
                    state = DispatchState.level * UiConstants.offset + 955201;
                    continue;
                default:
                    continue;
            }
            state = NativeStrings.resolveState(nextKey);
        }
    }

    /**
     * Returns DownloadTypeInfo.INSTANCE when case 1753544 follows 1751710. It returns
     * null if case 1755432 ran last.
     */
    public static DownloadTypeInfo defaultDownloadType() {
        int state = DispatchState.hashOf("\u06e6\u06e6\u06e6");
        DownloadTypeInfo result = null;
        DownloadTypeInfo candidate = null;
        while (true) {
            // The default key is reset on each pass. Case 1753544 passes it straight to stateOf.
            String key = "\u06df\u06e5\u06e5";
            String hashKey;
            viaHash: {
                String uiKey;
                viaUi: {
                    int mixed;
                    int base;
                    int sum;
                    int mask;
                    switch (state) {
                        case 56413:
                        case 1749819:
                            if (UiConstants.offset >= 0) {
                                hashKey = "\u06e6\u06e7\u06df";
                                break viaHash;
                            }
                            state = DispatchState.hashOf("\u06df\u06e5\u06e5");
                            continue;
                        case 56567:
                            // Throws ArithmeticException when DispatchState.level is a multiple of
                            // 6600, because the inner modulo is then zero.
                            if (UiConstants.offset % (DispatchState.level % 6600) >= 0) {
                                uiKey = "\u06e8\u06e2\u06e2";
                                break viaUi;
                            }
                            // Seed XOR seed is 0, so this always jumps to state 56413.
                            mixed = DispatchKeys.seed ^ DispatchKeys.seed;
                            base = 56413;
                            state = mixed + base;
                            continue;
                        case 1746879:
                            return result;
                        case 1746906:
                            break;
                        case 1747742:
                            if (UiConstants.sample() >= 0) {
                                // Assigning GuardedCalls.counter here changes the value that the
                                // other methods test.
                                GuardedCalls.counter = 14;
                                key = "\u06e7\u06e7\u06e1";
                                state = DispatchKeys.stateOf(key);
                                continue;
                            }
                            sum = DispatchState.level + GuardedCalls.counter;
                            mask = -1754683;
                            state = sum ^ mask;
                            continue;
                        case 1751710:
                            // INSTANCE is staged in candidate. It is returned only after case
                            // 1753544 copies it into result.
                            candidate = DownloadTypeInfo.INSTANCE;
                            if ((DispatchKeys.seed | DispatchKeys.seed * -7067) >= 0) {
                                DispatchState.poll();
                                hashKey = "\u06e8\u06e5\u06e6";
                                break viaHash;
                            }
                            hashKey = "\u06e6\u06e3\u06e5";
                            break viaHash;
                        case 1753544:
                            result = candidate;
                            state = DispatchKeys.stateOf(key);
                            continue;
                        case 1753638:
                            // The two tick() calls each advance shared state. Only a positive
                            // first tick reaches the inner test.
                            if (DispatchKeys.tick() > 0) {
                                if (DispatchKeys.tick() <= 0) {
                                    state = NativeStrings.resolveState("\u06e0\u06e2\u06e0");
                                    continue;
                                }
                                sum = DispatchState.level + NativeStrings.phase;
                                mask = -1752721;
                                state = sum ^ mask;
                                continue;
                            }
                            break;
                        case 1755432:
                            uiKey = "\u06e8\u06df";
                            // This clears any INSTANCE already copied into result.
                            result = null;
                            break viaUi;
                        case 1755529:
                            mixed = GuardedCalls.counter ^ DispatchKeys.seed;
                            base = 1754693;
                            state = mixed + base;
                            continue;
                        default:
                            continue;
                    }
                    // This is reached only by a plain break from the switch. The result of the
                    // comparison selects either arithmetic on the statics or a fixed UI key.
                    if ((NativeStrings.phase ^ DispatchState.level - 2680) > 0) {
                        mixed = GuardedCalls.counter - NativeStrings.phase;
                        base = 1755543;
                        state = mixed + base;
                        continue;
                    }
                    UiConstants.offset = 40;
                    uiKey = "\u06e4\u06e8\u06e2";
                }
                state = UiConstants.keyOf(uiKey);
                continue;
            }
            state = DispatchState.hashOf(hashKey);
        }
    }

  // ---- from DownloadHelper2.14.java ----

    private static short[] keyTable;

    // Returns the url of the given Music; the state machine only decides when to read and return it.
    public static String buildUrl(Object songObj) {
        // The starting state comes from a lookup keyed by a string, so which case runs first is
        // decided by that lookup and not by anything in this method.
        int state = UiConstants.lookup("\u06e2\u06e2\u06e0");
        String path = null;
        String candidate = null;
        // Every pass either returns or sets a new state. An unmatched state hits the default
        // branch and loops with the same value, so a lookup result with no case spins here
        // forever.
        while (true) {
            int base;
            int delta;
            // Cases that break out of this block must assign both base and delta. The new state is
            // then their sum, found at the bottom of the loop.
            computed: {
                String key;
                switch (state) {
                    case 56480:
                        // path is cleared on this path, so a later return gives null unless the
                        // branch that copies candidate into path runs first.
                        state = GuardedCalls.probe() >= 0 ? DownloadHelper.lookupState("\u06e1\u06e6\u06e0")
                                : UiConstants.offset % CompatUtils.counter + 1754845;
                        path = null;
                        continue;
                    case 56540:
                        break;
                    case 1746970:
                        state = UiConstants.check() >= 0
                                ? UiConstants.lookup("\u06df\u06e8\u06e3")
                                : DownloadHelper.mode * GuardedCalls.flag - 75942;
                        continue;
                    case 1748827:
                        if (GuardedCalls.flag >= 0) {
                            CompatUtils.counter = 65;
                            key = "\u06e3\u06e4";
                            state = CompatUtils.resolveState(key);
                            continue;
                        }
                        // The next state is computed from mutable static fields. Their current
                        // values, and not only the case taken, decide where execution goes.
                        base = CompatUtils.counter + DownloadHelper.mode;
                        delta = 1751198;
                        break computed;
                    case 1749664:
                        if (GuardedCalls.probe() < 0) {
                            base = UiConstants.offset * GuardedCalls.flag;
                            delta = 1623030;
                            break computed;
                        }
                        break;
                    case 1750780:
                        // This is the only read of the argument. A songObj that is not a Music
                        // throws ClassCastException, and a null songObj throws
                        // NullPointerException here.
                        candidate = ((Music) songObj).url;
                        state = NativeStrings.lookup("\u06e5\u06e1\u06e0");
                        continue;
                    case 1751678:
                        return path;
                    case 1752516:
                        // If flag equals -9749 this divides by zero and throws
                        // ArithmeticException, as do the other arithmetic transitions whose
                        // divisor can be zero.
                        state = GuardedCalls.flag / (GuardedCalls.flag + 9749) != 0
                                ? GuardedCalls.resolve("\u06e7\u06e3")
                                : UiConstants.offset % UiConstants.offset + 1751678;
                        // Copying candidate into path is what makes the return in the 1751678 case
                        // give the Music url. Without this step that return gives null.
                        path = candidate;
                        continue;
                    case 1753570:
                    case 1754469:
                        if (CompatUtils.counter >= 0) {
                            DownloadHelper.mode = 92;
                            key = "\u06e1\u06e6\u06df";
                            state = CompatUtils.resolveState(key);
                            continue;
                        }
                        base = NativeStrings.scale * CompatUtils.counter;
                        delta = 1668914;
                        break computed;
                    case 1754597:
                        // This throws ArithmeticException if CompatUtils.counter is 0.
                        base = GuardedCalls.flag / CompatUtils.counter;
                        delta = 1753570;
                        break computed;
                    default:
                        continue;
                }
                // When a case breaks out of the switch without taking a computed branch, this
                // shared test chooses the next state.
                if (DownloadHelper.mode % (GuardedCalls.flag - 6806) >= 0) {
                    UiConstants.offset = 70;
                    state = DownloadHelper.lookupState("\u06e3\u06e8\u06e5");
                    continue;
                }
                base = CompatUtils.counter - UiConstants.offset;
                delta = 1746722;
            }
            // For example, base 3 with delta 1751198 sends the loop to state 1751201.
            state = base + delta;
        }
    }

    // Encrypts the input string with EKeyUtil in the given format.
    public static String encryptUrl(int format, Object input) {
        // As in buildUrl, the entry state and every later transition come from keyed lookups and
        // shared static fields.
        int state = CompatUtils.resolveState("\u06e8\u06df\u06e8");
        String source = null;
        outer: while (true) {
            // result is re-seeded from source each time the outer loop is entered, so a transition
            // that continues outer throws away any result set earlier.
            String result = source;
            while (true) {
                String nextKey = "\u06e4\u06e5\u06e8";
                String fallbackKey = "\u06df\u06e3\u06df";
                resolveFallback: {
                    resolveNext: {
                        int base;
                        int delta;
                        switch (state) {
                            case 1746692:
                                if (DownloadHelper.tick() <= 0) {
                                    CompatUtils.counter = 89;
                                    state = GuardedCalls.resolve("\u06e3\u06e3\u06e8");
                                    continue outer;
                                }
                                // Only this assignment carries the encrypted value into result.
                                // The other writes to result set it to null.
                                result = source;
                                break resolveFallback;
                            case 1746811:
                                // The value returned is whatever result holds when this state is
                                // reached. That can be null if a path that clears result was
                                // taken.
                                return result;
                            case 1746875:
                                if (CompatUtils.counter >= 0) {
                                    DownloadHelper.tick();
                                    fallbackKey = "\u06e0\u06df\u06df";
                                    state = CompatUtils.resolveState(fallbackKey);
                                    continue;
                                }
                                state = UiConstants.lookup("\u06e8\u06df\u06e8");
                                continue;
                            case 1748706:
                                // Java binds minus tighter than xor, so this evaluates offset ^
                                // (flag - 1299).
                                if ((UiConstants.offset ^ GuardedCalls.flag - 1299) <= 0) {
                                    DownloadHelper.tick();
                                    result = null;
                                    state = DownloadHelper.lookupState("\u06e1\u06e2\u06e3");
                                    continue;
                                }
                                state = UiConstants.lookup("\u06e3\u06e3\u06e8");
                                result = null;
                                continue;
                            case 1749639:
                                break;
                            case 1750661:
                            case 1752488:
                                if (UiConstants.check() >= 0) {
                                    GuardedCalls.probe();
                                    nextKey = "\u06e6\u06e0\u06e6";
                                    break resolveNext;
                                }
                                state = CompatUtils.resolveState(fallbackKey);
                                continue;
                            case 1750664:
                                if ((UiConstants.offset ^ (CompatUtils.counter | 0xffffffd4))
                                        <= 0) {
                                    NativeStrings.scale = 82;
                                    state = NativeStrings.lookup("\u06e2\u06e1\u06e6");
                                    continue;
                                }
                                base = GuardedCalls.flag + GuardedCalls.flag;
                                delta = 1750953;
                                state = base + delta;
                                continue;
                            case 1751495:
                                if (NativeStrings.scale * (NativeStrings.scale % 7402) <= 0) {
                                    DownloadHelper.tick();
                                    break resolveFallback;
                                }
                                state = DownloadHelper.lookupState("\u06e1\u06e2\u06e3");
                                continue;
                            case 1751687:
                                // This is the only place the arguments are used. input is cast to
                                // String, so a non-String argument throws ClassCastException.
                                source = EKeyUtil.getEncryptFormat(format, (String) input);
                                if (NativeStrings.check() <= 0) {
                                    CompatUtils.step();
                                    state = CompatUtils.resolveState("\u06e4\u06e5\u06e8");
                                    continue;
                                }
                                // This throws ArithmeticException if CompatUtils.counter is 0.
                                base = DownloadHelper.mode / CompatUtils.counter;
                                delta = 1746691;
                                state = base + delta;
                                continue;
                            case 1755345:
                                if (NativeStrings.check() >= 0) {
                                    if (CompatUtils.counter >= 0) {
                                        NativeStrings.check();
                                        state = CompatUtils.resolveState("\u06e4\u06df\u06e2");
                                        continue;
                                    }
                                    break resolveNext;
                                }
                                break;
                            default:
                                continue;
                        }
                        if (UiConstants.check() >= 0) {
                            GuardedCalls.flag = 77;
                            state = CompatUtils.resolveState("\u06e7\u06e8\u06e5");
                            continue;
                        }
                        nextKey = "\u06e4\u06df\u06e2";
                    }
                    // Both branches that leave resolveNext end here, using whichever nextKey was
                    // set last.
                    state = DownloadHelper.lookupState(nextKey);
                    continue;
                }
                // Leaving resolveFallback always resolves the same fixed key.
                state = UiConstants.lookup("\u06df\u06e3\u06df");
            }
        }
    }

    // Returns the download path held by the given settings object.
    public static String readDownloadPath(Object settingsObj) {
        int state = DownloadHelper.lookupState("\u06e3\u06e7\u06e3");
        String path = null;
        outer: while (true) {
            // As in encryptUrl, continuing outer resets result to the last path read.
            String result = path;
            while (true) {
                String nextKey = "\u06e8\u06e1\u06e7";
                String key;
                int base;
                int delta;
                switch (state) {
                    case 1746688:
                        if (NativeStrings.scale % (GuardedCalls.flag * 5346) >= 0) {
                            GuardedCalls.probe();
                            state = DownloadHelper.lookupState("\u06e8\u06e1\u06e7");
                            result = null;
                            continue;
                        }
                        result = null;
                        nextKey = "\u06df\u06e8\u06df";
                        break;
                    case 1746691:
                        // The settings object is read only here. It must be a SettingsApi, and a
                        // null settingsObj throws NullPointerException.
                        path = ((SettingsApi) settingsObj).getDownloadPath();
                        base = DownloadHelper.mode * CompatUtils.counter;
                        delta = 1178254;
                        state = base + delta;
                        continue;
                    case 1746943:
                        // Because of operator precedence this is flag ^ (mode + 3231).
                        if ((GuardedCalls.flag ^ DownloadHelper.mode + 3231) >= 0) {
                            NativeStrings.check();
                            state = UiConstants.lookup("\u06e3\u06e7\u06e3");
                            continue outer;
                        }
                        state = UiConstants.offset - GuardedCalls.flag + 1756135;
                        continue outer;
                    case 1746966:
                        if (DownloadHelper.mode >= 0) {
                            DownloadHelper.tick();
                            state = NativeStrings.lookup("\u06df\u06e8\u06df");
                            continue;
                        }
                        // This throws ArithmeticException if CompatUtils.counter is 0.
                        base = GuardedCalls.flag % CompatUtils.counter;
                        delta = 1749814;
                        state = base + delta;
                        continue;
                    case 1746969:
                        if (GuardedCalls.probe() >= 0) {
                            UiConstants.offset = 12;
                            nextKey = "\u06e3\u06e8\u06e8";
                            break;
                        }
                        nextKey = "\u06e3\u06e7\u06e3";
                        break;
                    case 1749668:
                    case 1751622:
                        if (NativeStrings.check() <= 0) {
                            state = CompatUtils.resolveState("\u06e0\u06e7\u06e4");
                            continue;
                        }
                        break;
                    case 1750783:
                        if (NativeStrings.check() >= 0) {
                            // This snapshot is taken but never read again.
                            int scaleSnapshot = NativeStrings.scale;
                            state = NativeStrings.lookup("\u06df\u06df\u06e3");
                            continue;
                        }
                        // falls through
                    case 1751653:
                        // Multiplication binds first, so this is flag ^ (offset * -2701).
                        if ((GuardedCalls.flag ^ UiConstants.offset * -2701) < 0) {
                            base = UiConstants.offset ^ DownloadHelper.mode;
                            delta = 1750586;
                            state = base + delta;
                            continue;
                        }
                        NativeStrings.scale = 67;
                        key = "\u06e1\u06df\u06e6";
                        state = GuardedCalls.resolve(key);
                        continue;
                    case 1750810:
                        if ((DownloadHelper.mode | UiConstants.offset + 2800) >= 0) {
                            CompatUtils.step();
                            key = "\u06e2\u06e2\u06e4";
                            state = GuardedCalls.resolve(key);
                            continue;
                        }
                        base = DownloadHelper.mode + NativeStrings.scale;
                        delta = 1747727;
                        state = base + delta;
                        continue;
                    case 1755406:
                        return result;
                    default:
                        continue;
                }
                // A switch case that uses break lands here and resolves nextKey through
                // GuardedCalls.
                state = GuardedCalls.resolve(nextKey);
            }
        }
    }

    // Returns the shared key table.
    public static short[] getKeyTable() {
        // The value returned is the static keyTable, passed back directly through candidate and
        // table without being copied.
        int state = CompatUtils.resolveState("\u06e8\u06e5\u06e4");
        short[] table = null;
        short[] candidate = null;
        while (true) {
            String nextKey = "\u06e2\u06e1\u06e6";
            int base;
            int delta;
            computed: {
                resolveNext: {
                    String key;
                    switch (state) {
                        case 56322:
                            // Any value xored with itself is 0, so base is always 0 here and the
                            // next state is exactly 1753481.
                            base = NativeStrings.scale ^ NativeStrings.scale;
                            delta = 1753481;
                            break computed;
                        case 1748830:
                            break;
                        case 1749639:
                            return table;
                        case 1749734:
                            candidate = keyTable;
                            // candidate is captured before this branch runs, so both outcomes
                            // still have the current keyTable available.
                            if (CompatUtils.counter + (CompatUtils.counter ^ 0xffffd9c7) <= 0) {
                                NativeStrings.check();
                                state = DownloadHelper.lookupState("\u06e1\u06e6\u06e3");
                                continue;
                            }
                            key = "\u06e7\u06e3\u06e5";
                            state = CompatUtils.resolveState(key);
                            continue;
                        case 1750817:
                            if (GuardedCalls.flag >= 0) {
                                state = NativeStrings.lookup("\u06e6\u06e1\u06e4");
                                continue;
                            }
                            // This throws ArithmeticException if GuardedCalls.flag is 0.
                            base = CompatUtils.counter % GuardedCalls.flag;
                            delta = 1751729;
                            break computed;
                        case 1751686:
                        case 1755561:
                            if (GuardedCalls.flag % (NativeStrings.scale + 5315) >= 0) {
                                CompatUtils.step();
                                nextKey = "\u06e7\u06e4\u06e8";
                            }
                            state = GuardedCalls.resolve(nextKey);
                            continue;
                        case 1753481:
                            if ((DownloadHelper.mode ^ UiConstants.offset / -1813) >= 0) {
                                state = UiConstants.lookup("\u06e2\u06e1\u06e6");
                                // Both branches of this case clear table. Reaching the return
                                // after this step without going through state 1754505 gives null.
                                table = null;
                                continue;
                            }
                            table = null;
                            state = UiConstants.lookup("\u06e3\u06e8\u06e6");
                            continue;
                        case 1754505:
                            // Both branches of this case copy candidate into table. That is the
                            // only route by which keyTable reaches the caller.
                            if (UiConstants.offset + (GuardedCalls.flag | 0xffffe1c1) >= 0) {
                                GuardedCalls.probe();
                                table = candidate;
                                state = UiConstants.lookup("\u06e3\u06e8\u06e6");
                                continue;
                            }
                            table = candidate;
                            break resolveNext;
                        case 1754629:
                            if ((GuardedCalls.flag ^ CompatUtils.counter / 3623) >= 0) {
                                key = "\u06e0\u06df\u06e5";
                                state = CompatUtils.resolveState(key);
                                continue;
                            }
                            base = GuardedCalls.flag - DownloadHelper.mode;
                            delta = 1754766;
                            break computed;
                        case 1755527:
                            if (CompatUtils.step() > 0) {
                                state = UiConstants.offset >= 0
                                        ? GuardedCalls.resolve("\u06e8\u06e6\u06e7")
                                        : NativeStrings.scale + UiConstants.offset ^ 0xffe54ef7;
                                continue;
                            }
                            break;
                        default:
                            continue;
                    }
                    // This throws ArithmeticException if DownloadHelper.mode is 6485.
                    if (DownloadHelper.mode / (DownloadHelper.mode - 6485) == 0) {
                        state = GuardedCalls.flag * CompatUtils.counter - 35220;
                        continue;
                    }
                    GuardedCalls.flag = 46;
                    nextKey = "\u06e2\u06e4\u06e7";
                }
                state = UiConstants.lookup(nextKey);
                continue;
            }
            state = base + delta;
        }
    }

  // ---- from DownloadHelper2.15.java ----


    @Override // app.download3.DownloadStrategy
    public String getTempPath(DownloadCallback callback) {
        // The starting state comes from a key lookup, so the first case to run depends on what
        // stateOf maps this key to.
        int state = DownloadHelper.stateOf("\u06e5\u06e1\u06e5");
        Locale plainLocale = null;
        String label = null;
        String name = null;
        String id = null;
        Integer quality = null;
        String extension = null;
        String suffix = null;
        Locale kindLocale = null;
        String kindBase = null;
        Long kindSize = null;
        Integer kindCode = null;
        String kindText = null;
        String fallbackName = null;
        DownloadProxy.DownType downType = null;
        Locale typeLocale = null;
        String typeLabel = null;
        Long typeSize = null;
        Integer typeQuality = null;
        String typeExtension = null;
        String customName = null;
        Locale rateLocale = null;
        String rateBase = null;
        Long rateSize = null;
        Integer rate = null;
        String rateExtension = null;
        // The kind, label index and mode are read once and then tested by later states, so they
        // must be set before the states that branch on them run.
        int kind = 0;
        int labelIndex = 0;
        int mode = 0;
        // Steps through a table of states; each returning state formats the name
        // with its own pattern and arguments.
        while (true) {
            String nextKey = "\u06e7\u06e1\u06e6";
            String altKey = "\u06e6\u06e2\u06e1";
            String retryKey = "\u06e3\u06e8\u06e1";
            String tailKey = "\u06e4\u06e2\u06e5";
            viaNextKey: {
                viaTailKey: {
                    afterTypeCheck: {
                        String branchKey;
                        viaBranchKey: {
                            afterCustomCheck: {
                                toBranchKey: {
                                    afterSizeCheck: {
                                        afterKindCheck: {
                                            int quotient;
                                            int offset;
                                            String jumpKey;
                                            // Any state value not listed falls to default, which
                                            // continues with the same state and so loops without
                                            // end. Every value that stateOf or the arithmetic
                                            // below can produce must therefore match a case.
                                            switch (state) {
                                                case 56328:
                                                    // Terminal format with six arguments. The pattern's
                                                    // placeholders must follow this exact order: label,
                                                    // name, id, quality, extension, suffix.
                                                    return formatLocalized(plainLocale,
                                                            DownloadHelper.decodeString(getKeyTable(), 269,
                                                            UiConstants.seed ^ 0xfffffc9a, 2837),
                                                            new Object[]{label, name, id, quality, extension, suffix});
                                                case 56483:
                                                    if ((CompatUtils.seed
                                                            ^ DownloadHelper.seed * -9430) >= 0) {
                                                        CompatUtils.tick();
                                                        state = DownloadHelper.stateOf("\u06e6\u06e8\u06df");
                                                        continue;
                                                    }
                                                    nextKey = "\u06e2\u06e7\u06e3";
                                                    break viaNextKey;
                                                case 56512:
                                                    name = CompatUtils.defaultText();
                                                    if (GuardedCalls.seed
                                                            / (DownloadHelper.seed | 0xffffe228) != 0) {
                                                        state = GuardedCalls.stateOf("\u06e4\u06e2\u06df");
                                                        continue;
                                                    }
                                                    retryKey = "\u06e7\u06e0";
                                                    state = GuardedCalls.stateOf(retryKey);
                                                    continue;
                                                case 56513:
                                                case 1748735:
                                                case 1749822:
                                                    break viaTailKey;
                                                case 56537:
                                                    nextKey = "\u06e1\u06e3\u06e1";
                                                    break viaNextKey;
                                                // Collects the base name and size used by the
                                                // kind-specific format in state 1747741.
                                                case 1746724:
                                                    kindBase = resolveName();
                                                    kindSize = CompatUtils.boxLong(extractLong(resolveMusic(callback)));
                                                    state = NativeStrings.stateOf("\u06e4\u06e0\u06e8");
                                                    continue;
                                                case 1746751:
                                                    downType = resolveDownType(callback);
                                                    if (downType != resolveDownType()) {
                                                        if (GuardedCalls.seed
                                                                + (CompatUtils.seed - 7143) >= 0) {
                                                            DownloadHelper.seed = 6;
                                                            state = GuardedCalls.stateOf("\u06e3\u06e8\u06e1");
                                                        } else {
                                                            state = DownloadHelper.seed
                                                                    ^ CompatUtils.seed ^ 0x1ab2a3;
                                                        }
                                                        continue;
                                                    }
                                                    break afterTypeCheck;
                                                case 1746816:
                                                    // A custom name, when present, replaces the name
                                                    // through state 1752583, which copies customName
                                                    // into name.
                                                    if (checkFlag(callback)) {
                                                        customName = GuardedCalls.decodeString(getKeyTable(), 253,
                                                                GuardedCalls.seed ^ 0xffffff64, 3053);
                                                        if (GuardedCalls.seed
                                                                % (NativeStrings.seed ^ 0x4da) >= 0) {
                                                            CompatUtils.tick();
                                                            state = NativeStrings.stateOf("\u06e4\u06e0\u06e8");
                                                            continue;
                                                        }
                                                        branchKey = "\u06e5\u06e3\u06e5";
                                                        break viaBranchKey;
                                                    }
                                                    break afterCustomCheck;
                                                case 1746939:
                                                    // Returns the preset name as is. Other states reach
                                                    // this point only when it was not blank, as checked
                                                    // in state 1752521.
                                                    return resolveCallbackLabel(callback);
                                                case 1746971:
                                                    // Throws ArithmeticException when GuardedCalls.seed
                                                    // is zero.
                                                    state = 1752515 + DownloadHelper.seed
                                                            / GuardedCalls.seed;
                                                    continue;
                                                case 1747741:
                                                    // Five-argument format for the kind branch. The
                                                    // argument order base, size, code, text, suffix must
                                                    // match the pattern.
                                                    return formatLocalized(kindLocale,
                                                            UiConstants.decodeString(getKeyTable(), 227,
                                                            GuardedCalls.seed ^ 0xffffff63, 3146),
                                                            new Object[]{kindBase, kindSize, kindCode, kindText, suffix});
                                                case 1747872:
                                                    // A size of zero or less selects the plain-locale
                                                    // path instead of the size-based paths.
                                                    if (extractLong(resolveMusic(callback)) <= 0L) {
                                                        plainLocale = CompatUtils.defaultLocale();
                                                        if (NativeStrings.seed >= 0) {
                                                            state = UiConstants.stateOf("\u06e2\u06e7\u06e3");
                                                            continue;
                                                        }
                                                        retryKey = "\u06e3\u06e8\u06e5";
                                                        state = GuardedCalls.stateOf(retryKey);
                                                        continue;
                                                    }
                                                    break afterSizeCheck;
                                                // Collects the base name and size for the rate-based
                                                // format returned in state 1753539.
                                                case 1748767:
                                                    rateBase = resolveName();
                                                    rateSize = CompatUtils.boxLong(extractLong(resolveMusic(callback)));
                                                    if (CompatUtils.seed >= 0) {
                                                        GuardedCalls.tick();
                                                        altKey = "\u06e6\u06e6\u06e1";
                                                        state = GuardedCalls.stateOf(altKey);
                                                        continue;
                                                    }
                                                    state = GuardedCalls.stateOf(retryKey);
                                                    continue;
                                                case 1748891:
                                                    state = 1752612 + (GuardedCalls.seed
                                                            + UiConstants.seed);
                                                    name = fallbackName;
                                                    fallbackName = name;
                                                    continue;
                                                case 1749573:
                                                    quality = UiConstants.boxInt(callbackCount(callback));
                                                    extension = resolveCallbackKey(callback);
                                                    state = NativeStrings.seed + DownloadHelper.seed
                                                            + 57367;
                                                    continue;
                                                case 1749672:
                                                    typeExtension = resolveCallbackKey(callback);
                                                    state = GuardedCalls.seed
                                                            - NativeStrings.seed * 660 <= 0
                                                            ? GuardedCalls.stateOf("\u06e6\u06e8\u06e2")
                                                            : CompatUtils.stateOf("\u06e3\u06e1\u06e1");
                                                    continue;
                                                case 1749851:
                                                    // The special download type takes its own route. All
                                                    // other types continue through the key held in
                                                    // nextKey.
                                                    if (downType == prefetchType()) {
                                                        if (CompatUtils.tick() <= 0) {
                                                            NativeStrings.seed = 25;
                                                            state = GuardedCalls.stateOf("\u06e6\u06e3\u06e0");
                                                            continue;
                                                        }
                                                        jumpKey = "\u06e4\u06e5\u06e3";
                                                        state = GuardedCalls.stateOf(jumpKey);
                                                        continue;
                                                    }
                                                    nextKey = "\u06e6\u06e6";
                                                    break viaNextKey;
                                                case 1749855:
                                                    typeLocale = CompatUtils.defaultLocale();
                                                    typeLabel = DownloadTypeInfo.INSTANCE.getNameForOrdinal(labelIndex);
                                                    if (DownloadHelper.seed >= 0) {
                                                        UiConstants.seed = 53;
                                                        state = GuardedCalls.stateOf("\u06e4\u06e2\u06e5");
                                                        continue;
                                                    }
                                                    state = GuardedCalls.stateOf(altKey);
                                                    continue;
                                                case 1749858:
                                                    // The kind is stored here and later tested in state
                                                    // 1754444, where a value of 1 selects the
                                                    // kind-specific format. The suffix decoded here is
                                                    // the last argument of every format call.
                                                    kind = extractCount(resolveMusic(callback));
                                                    suffix = CompatUtils.decodeString(getKeyTable(), 219,
                                                            UiConstants.seed ^ 0xfffffc91, 1348);
                                                    if (CompatUtils.tick() <= 0) {
                                                        state = UiConstants.stateOf("\u06e2\u06e8\u06e1");
                                                        continue;
                                                    }
                                                    break viaNextKey;
                                                case 1750565:
                                                case 1754568:
                                                    break afterTypeCheck;
                                                case 1750595:
                                                    // Six-argument format for the type branch, in the
                                                    // order typeLabel, name, typeSize, typeQuality,
                                                    // typeExtension, suffix.
                                                    return formatLocalized(typeLocale,
                                                            DownloadHelper.decodeString(getKeyTable(), 284,
                                                            GuardedCalls.seed ^ 0xffffff61, 2613),
                                                            new Object[]{typeLabel, name, typeSize, typeQuality, typeExtension, suffix});
                                                case 1750686:
                                                    break afterSizeCheck;
                                                case 1750812:
                                                    // The rate is looked up for the special download
                                                    // type, whatever type the callback actually has.
                                                    rate = UiConstants.boxInt(qualityCode(defaultQuality(),
                                                            prefetchType()));
                                                    rateExtension = resolveCallbackKey(callback);
                                                    state = 0x1b828f ^ NativeStrings.seed
                                                            * CompatUtils.seed;
                                                    continue;
                                                case 1750816:
                                                    label = DownloadTypeInfo.INSTANCE.getNameForOrdinal(labelIndex);
                                                    id = extractText(resolveMusic(callback));
                                                    if (UiConstants.tick() >= 0) {
                                                        UiConstants.tick();
                                                    }
                                                    state = DownloadHelper.stateOf("\u06e2\u06df\u06e2");
                                                    continue;
                                                case 1751532:
                                                    kindCode = UiConstants.boxInt(DownloadHelper.seed
                                                            ^ 0xfffff5b5);
                                                    kindText = UiConstants.decodeString(getKeyTable(), 223,
                                                            DownloadHelper.seed ^ 0xfffffc71, 1563);
                                                    state = UiConstants.stateOf("\u06e0\u06e2\u06df");
                                                    continue;
                                                case 1751554:
                                                    // Kind 3 selects the rate-based format and takes its
                                                    // locale here. Any other kind leaves through
                                                    // afterKindCheck.
                                                    if (extractCount(resolveMusic(callback)) == 3) {
                                                        rateLocale = CompatUtils.defaultLocale();
                                                        int flowSeed = NativeStrings.seed;
                                                        int guardSeed = GuardedCalls.seed;
                                                        jumpKey = "\u06e1\u06e4\u06e2";
                                                        state = GuardedCalls.stateOf(jumpKey);
                                                        continue;
                                                    }
                                                    break afterKindCheck;
                                                case 1751585:
                                                    nextKey = "\u06e6\u06e6";
                                                    break viaNextKey;
                                                case 1751591:
                                                    labelIndex = CompatUtils.seed ^ 0xfffffd8a;
                                                    // Mode, read in state 1752521, decides whether the
                                                    // label path is taken or whether control leaves
                                                    // through afterSizeCheck.
                                                    if (mode == 1) {
                                                        state = (GuardedCalls.seed
                                                                ^ DownloadHelper.seed) + 1747077;
                                                        continue;
                                                    }
                                                    break afterSizeCheck;
                                                case 1751682:
                                                    if ((GuardedCalls.seed
                                                            ^ (CompatUtils.seed | 0x15f7)) <= 0) {
                                                        state = NativeStrings.stateOf("\u06e5\u06e1\u06e5");
                                                        continue;
                                                    }
                                                    branchKey = "\u06e3\u06e0\u06e2";
                                                    break toBranchKey;
                                                case 1752521:
                                                    mode = lengthOf(resolveMusic(callback));
                                                    // A blank preset name sends the machine on to build
                                                    // a name. A non-blank one falls out of the switch by
                                                    // the plain break below.
                                                    if (StringUtils.isBlankOrNull(resolveCallbackLabel(callback))) {
                                                        if ((NativeStrings.seed
                                                                ^ DownloadHelper.seed / 8554) >= 0) {
                                                            DownloadHelper.seed = 50;
                                                            retryKey = "\u06e3\u06e8\u06e5";
                                                            state = GuardedCalls.stateOf(retryKey);
                                                            continue;
                                                        }
                                                        state = CompatUtils.seed
                                                                + NativeStrings.seed + 1750617;
                                                        continue;
                                                    }
                                                    // This plain break leaves only the switch, not the
                                                    // loop, so control continues at the
                                                    // DownloadHelper.seed test after the switch.
                                                    break;
                                                case 1752583:
                                                    // Throws ArithmeticException when
                                                    // DownloadHelper.seed is zero.
                                                    state = GuardedCalls.seed % DownloadHelper.seed
                                                            + 56629;
                                                    name = customName;
                                                    continue;
                                                case 1753509:
                                                    typeSize = CompatUtils.boxLong(extractLong(resolveMusic(callback)));
                                                    typeQuality = UiConstants.boxInt(callbackCount(callback));
                                                    if (GuardedCalls.seed >= 0) {
                                                        DownloadHelper.seed = 38;
                                                        state = GuardedCalls.stateOf("\u06e7\u06e1\u06e6");
                                                        continue;
                                                    }
                                                    state = GuardedCalls.stateOf("\u06e2\u06e2\u06e8");
                                                    continue;
                                                case 1753539:
                                                    // Five-argument format for the rate branch, in the
                                                    // order rateBase, rateSize, rate, rateExtension,
                                                    // suffix.
                                                    return formatLocalized(rateLocale,
                                                            DownloadHelper.decodeString(getKeyTable(), 240,
                                                            UiConstants.seed ^ 0xfffffc98, 713),
                                                            new Object[]{rateBase, rateSize, rate, rateExtension, suffix});
                                                case 1754444:
                                                    if (kind == 1) {
                                                        kindLocale = CompatUtils.defaultLocale();
                                                        // Throws ArithmeticException when UiConstants.seed
                                                        // is zero. Otherwise the quotient is 1, so the next
                                                        // state is 1 ^ 1746725 = 1746724, the kind-base
                                                        // state.
                                                        quotient = UiConstants.seed
                                                                / UiConstants.seed;
                                                        offset = 1746725;
                                                        state = quotient ^ offset;
                                                        continue;
                                                    }
                                                // When kind is not 1, state 1754444 falls through
                                                // into this case with no break.
                                                case 1753633:
                                                    if (CompatUtils.tick() <= 0) {
                                                        UiConstants.seed = 31;
                                                        nextKey = "\u06e5\u06e8\u06e0";
                                                        break viaNextKey;
                                                    }
                                                    // When GuardedCalls.seed is not zero the quotient is
                                                    // 1, giving 1 ^ 1751555 = 1751554, the kind-3 check.
                                                    quotient = GuardedCalls.seed / GuardedCalls.seed;
                                                    offset = 1751555;
                                                    state = quotient ^ offset;
                                                    continue;
                                                case 1753693:
                                                    break afterKindCheck;
                                                case 1753696:
                                                    break afterCustomCheck;
                                                case 1754472:
                                                    // As in state 1752521, this leaves only the switch
                                                    // and continues at the seed test below it.
                                                    break;
                                                case 1755341:
                                                    fallbackName = UiConstants.decodeString(getKeyTable(), 263,
                                                            NativeStrings.seed ^ 0xffffff7a, 2765);
                                                    state = GuardedCalls.seed
                                                            - (GuardedCalls.seed - 5069) <= 0
                                                            ? DownloadHelper.stateOf("\u06e6\u06e2\u06e1")
                                                            : DownloadHelper.seed
                                                            + CompatUtils.seed + 1750425;
                                                    continue;
                                                default:
                                                    continue;
                                            }
                                            // Reached only by plain breaks out of the switch.
                                            if (DownloadHelper.seed < 0) {
                                                branchKey = "\u06df\u06e7\u06e3";
                                                break toBranchKey;
                                            }
                                            state = DownloadHelper.stateOf("\u06e5\u06e6\u06df");
                                            continue;
                                        }
                                        // The divisor CompatUtils.seed % -2781 is zero whenever
                                        // seed is a multiple of 2781, and then this division
                                        // throws ArithmeticException.
                                        if (CompatUtils.seed / (CompatUtils.seed % -2781)
                                                > 0) {
                                            nextKey = "\u06df\u06e1\u06e1";
                                            break viaNextKey;
                                        }
                                        CompatUtils.seed = 67;
                                        state = NativeStrings.stateOf("\u06e0\u06e1\u06e5");
                                        continue;
                                    }
                                    if (DownloadHelper.tick() > 0) {
                                        // The subtraction always yields 0, so the next state is
                                        // always 1749855, the type-label state.
                                        state = 1749855 + (CompatUtils.seed - CompatUtils.seed);
                                        continue;
                                    }
                                    DownloadHelper.seed = 12;
                                    branchKey = "\u06e0\u06e0\u06e1";
                                }
                                break viaBranchKey;
                            }
                            if (CompatUtils.tick() > 0) {
                                state = CompatUtils.stateOf("\u06e8\u06df\u06e4");
                                continue;
                            }
                            branchKey = "\u06e0\u06df\u06e3";
                        }
                        // All branch exits meet here and resolve the key left in branchKey.
                        state = UiConstants.stateOf(branchKey);
                        continue;
                    }
                    if ((UiConstants.seed | CompatUtils.seed * -2517) < 0) {
                        // The product grows as the square of CompatUtils.seed and can overflow
                        // int. The result only has to land on a listed case.
                        state = 1353687 + CompatUtils.seed * CompatUtils.seed;
                        continue;
                    }
                    GuardedCalls.seed = 41;
                    tailKey = "\u06e2\u06e0\u06e7";
                }
                state = CompatUtils.stateOf(tailKey);
                continue;
            }
            // Common exit for breaks out of viaNextKey. The next state comes from whichever key
            // was last stored in nextKey.
            state = NativeStrings.stateOf(nextKey);
        }
    }

  // ---- from DownloadHelper2.16.java ----

    private static String cachedKey;

    /**
     * Flow runs as a loop over an integer state: each case sets the next state, and only the
     * return cases leave the loop. Branch conditions on the shared seed fields also change those
     * fields, so every call has side effects on static state.
     */
    @Override
    public String getSavePath(DownloadCallback callback) {
        // Control flow runs as a state machine: each state computes the next state value.
        int state = StateTransitions.stateOf("\u06e5\u06e8\u06e6");
        String base = null;
        StringBuilder builder = null;
        String message = null;
        Locale locale = null;
        DownloadTypeInfo typeInfo = null;
        DownloadProxy.DownType type = null;
        String taskName = null;
        String tag = null;
        Long id = null;
        Integer count = null;
        String title = null;
        String suffix = null;
        String result = null;
        Music music = null;
        String fullPath = null;
        String fallbackPath = null;
        String altBase = null;
        String defaultBase = null;
        String typeName = null;
        int typeCode = 0;
        int flagsHash = 0;
        long musicId = 0L;
        // Locals are declared before the loop because cases set them in one pass and read them in
        // later passes. A local that is read before any case has set it is still null or zero.
        while (true) {
            switch (state) {
                case 56448:
                    // Builds the full path from the chosen base, the music id, the task attribute
                    // and extra, the task name and the type name. The base must already be set, by
                    // the default, decoded or alternate branch, before this case runs.
                    fullPath = StateTransitions.buildPath(base, resolveMusic(callback).rid,
                            callback.bitrate, callback.format,
                            titleOf(resolveMusic(callback)), resolvePath(typeInfo, type));
                    state = NativeStrings.seed - NativeStrings.seed / 3642 >= 0
                            ? NativeStrings.stateOf("\u06e7\u06e7\u06df")
                            : NativeStrings.seed / CompatUtils.seed ^ 0x1abe65;
                    break;
                case 56483:
                    if ((CompatUtils.seed ^ CompatUtils.seed / 5662) >= 0) {
                        GuardedCalls.seed = 37;
                        state = UiConstants.stateOf("\u06e7\u06e2\u06e8");
                        break;
                    } else {
                        state = GuardedCalls.stateOf("\u06e5\u06df\u06e7");
                        break;
                    }
                case 56537:
                case 1746846:
                case 1750602:
                    state = UiConstants.stateOf(NativeStrings.seed >= 0 ? "\u06e5\u06e7\u06e6" : "\u06e2\u06e0\u06e7");
                    break;
                case 1746693:
                    // Gathers the count for the primary type of this strategy's source and the
                    // task name. These fill two of the five format arguments returned in the flag
                    // 3 case.
                    count = UiConstants.boxInt(qualityCode(defaultQuality(), resolveDownType()));
                    title = titleOf(resolveMusic(callback));
                    if ((NativeStrings.seed | CompatUtils.seed % 4769) >= 0) {
                        GuardedCalls.seed = 16;
                        state = GuardedCalls.stateOf("\u06e5\u06e4\u06e3");
                        break;
                    } else {
                        state = UiConstants.stateOf("\u06e1\u06e1\u06e4");
                        break;
                    }
                case 1746842:
                case 1750660:
                    if (GuardedCalls.seed >= 0) {
                        state = UiConstants.stateOf("\u06e2\u06e3\u06e4");
                        break;
                    } else {
                        state = (StateTransitions.seed | UiConstants.seed) + 1750415;
                        break;
                    }
                case 1746850:
                    // Default base, kept aside so a later case can copy it into base.
                    defaultBase = CompatUtils.defaultPath();
                    if (StateTransitions.seed >= 0) {
                        StateTransitions.nextValue();
                        state = NativeStrings.stateOf("\u06e5\u06df\u06e7");
                        break;
                    } else {
                        state = (UiConstants.seed * UiConstants.seed) ^ 1140923;
                        break;
                    }
                case 1746969:
                    state = StateTransitions.stateOf("\u06df\u06e4\u06e7");
                    break;
                case 1746971:
                    // Task name and type name feed the name built in the return case that uses
                    // musicId and flagsHash.
                    taskName = titleOf(resolveMusic(callback));
                    typeName = resolvePath(typeInfo, resolveDownType(callback));
                    state = CompatUtils.seed + CompatUtils.seed + 1749185;
                    break;
                case 1747716:
                case 1750720:
                    if ((NativeStrings.seed | GuardedCalls.seed + 2314) >= 0) {
                        GuardedCalls.seed = 98;
                        state = NativeStrings.stateOf("\u06e2\u06df\u06e8");
                    } else {
                        state = UiConstants.stateOf("\u06e7\u06e3\u06e2");
                    }
                    break;
                case 1747842:
                    state = (StateTransitions.seed ^ NativeStrings.seed) ^ 1750411;
                    break;
                case 1747866:
                    state = (StateTransitions.seed * UiConstants.seed) ^ 1485624;
                    break;
                case 1747931:
                    // Returns a name built from the music id, the seed-derived value XORed with a
                    // mask, the task name, a decoded piece and the type name. It does not return a
                    // full path.
                    return CompatUtils.buildName(musicId, flagsHash ^ 0xfffff44d, taskName,
                            StateTransitions.decode(getKeyTable(), 334, UiConstants.seed ^ 0xfffffc91, 551), typeName);
                case 1748674:
                    // Primary type goes one way, secondary type another, and any other type a
                    // third. The comparison is by reference, so only the same enum constant
                    // matches.
                    if (type != resolveDownType()) {
                        if (type == downType()) {
                            if (NativeStrings.seed >= 0) {
                                StateTransitions.nextValue();
                                state = UiConstants.stateOf("\u06e2\u06e1\u06e3");
                                break;
                            } else {
                                state = StateTransitions.stateOf("\u06e5\u06e8");
                                break;
                            }
                        } else {
                            state = StateTransitions.stateOf("\u06df\u06e4\u06e7");
                            break;
                        }
                    } else {
                        if (NativeStrings.seed >= 0) {
                            NativeStrings.seed = 63;
                            state = StateTransitions.stateOf("\u06df\u06e0\u06e6");
                        } else {
                            state = StateTransitions.stateOf("\u06e7\u06e2\u06e8");
                        }
                        break;
                    }
                case 1748676:
                    // Decoded suffix, the last of the five format arguments.
                    suffix = StateTransitions.decode(getKeyTable(), 338, NativeStrings.seed ^ 0xffffff7f, 1588);
                    if (GuardedCalls.seed >= 0) {
                        state = CompatUtils.stateOf("\u06e7\u06e7\u06e2");
                        break;
                    } else {
                        state = StateTransitions.stateOf("\u06e1\u06e1\u06e5");
                        break;
                    }
                case 1748677:
                    // Formats the decoded pattern with the captured locale and the values tag, id,
                    // count, title and suffix, in that order. Changing the order of the array
                    // changes which value fills each placeholder.
                    return formatLocalized(locale, UiConstants.decode(getKeyTable(), 341, NativeStrings.seed ^ 0xffffff71, 1531),
                            new Object[]{tag, id, count, title, suffix});
                case 1748709:
                    logPair(StateTransitions.decode(getKeyTable(), 317, NativeStrings.seed ^ 0xffffff6d, 1473), message);
                    // Music flag 1 takes a separate branch from every other flag value.
                    if (extractCount(resolveMusic(callback)) == 1) {
                        if (NativeStrings.seed + (NativeStrings.seed + 571) <= 0) {
                            StateTransitions.seed = 41;
                            state = StateTransitions.stateOf("\u06e6\u06e5\u06e3");
                            break;
                        } else {
                            state = CompatUtils.stateOf("\u06e7\u06e2\u06e4");
                            break;
                        }
                    } else {
                        state = (StateTransitions.seed ^ NativeStrings.seed) ^ 1750411;
                        break;
                    }
                case 1748742:
                    if (CompatUtils.seed + GuardedCalls.seed % 1320 >= 0) {
                        StateTransitions.nextValue();
                        state = StateTransitions.stateOf("\u06e1\u06e1\u06e5");
                        break;
                    } else {
                        state = GuardedCalls.seed * GuardedCalls.seed + 35221;
                        break;
                    }
                case 1748861:
                    StateTransitions.append(builder,
                            GuardedCalls.decode(getKeyTable(), 299, NativeStrings.seed ^ 0xffffff6e, 3097));
                    message = StateTransitions.asString(builder);
                    state = StateTransitions.stateOf("\u06e1\u06e2\u06e6");
                    break;
                case 1749578:
                    state = GuardedCalls.seed / (UiConstants.seed - 7307) != 0
                            ? StateTransitions.stateOf("\u06e3\u06e8\u06e4")
                            : UiConstants.seed / NativeStrings.seed ^ 0xdc86;
                    break;
                case 1749609:
                    state = UiConstants.stateOf("\u06e3\u06e5\u06e2");
                    break;
                case 1749636:
                    // Normal exit for the path branches. result holds either fullPath or
                    // fallbackPath, depending on which branch set it last.
                    return result;
                case 1750599:
                    // A music id of zero or below cannot identify the file. The fallback path uses
                    // the music's alternate key in place of the id, with the other parts
                    // unchanged.
                    if (music.rid <= 0L) {
                        fallbackPath = UiConstants.buildPath(base, music.getKey(), callback.bitrate,
                                callback.format, titleOf(resolveMusic(callback)),
                                resolvePath(typeInfo, resolveDownType(callback)));
                        if (GuardedCalls.seed - (GuardedCalls.seed - 6578) <= 0) {
                            UiConstants.seed = 79;
                            state = GuardedCalls.stateOf("\u06e4\u06e4");
                            break;
                        } else {
                            state = UiConstants.stateOf("\u06e6\u06e5\u06e3");
                            break;
                        }
                    } else {
                        state = GuardedCalls.seed / (UiConstants.seed - 7307) != 0
                                ? StateTransitions.stateOf("\u06e3\u06e8\u06e4")
                                : UiConstants.seed / NativeStrings.seed ^ 0xdc86;
                        break;
                    }
                case 1750658:
                    // Flag 3 produces a formatted name rather than a path. The default locale is
                    // captured here for the format call.
                    if (extractCount(resolveMusic(callback)) == 3) {
                        locale = CompatUtils.defaultLocale();
                        if (StateTransitions.nextValue() <= 0) {
                            GuardedCalls.nextValue();
                            state = NativeStrings.stateOf("\u06e1\u06e2\u06e6");
                            break;
                        } else {
                            state = (StateTransitions.seed / UiConstants.seed) ^ 1751499;
                            break;
                        }
                    } else {
                        if (UiConstants.seed % (UiConstants.seed | 0x9bb) < 0) {
                            state = GuardedCalls.seed - CompatUtils.seed + 1753927;
                        } else {
                            state = CompatUtils.stateOf("\u06e6\u06e3\u06e0");
                        }
                        break;
                    }
                case 1750817:
                    // Decoded base, one of the three sources for base; the others are the default
                    // path and the alternate base.
                    base = UiConstants.decode(getKeyTable(), 364, NativeStrings.seed ^ 0xffffff7a, 1771);
                    if (NativeStrings.nextValue() <= 0) {
                        StateTransitions.seed = 95;
                        state = GuardedCalls.stateOf("\u06e0\u06e1\u06e5");
                        break;
                    } else {
                        state = (StateTransitions.seed ^ StateTransitions.seed) ^ 1755468;
                        break;
                    }
                case 1751498:
                    tag = UiConstants.getTag();
                    id = CompatUtils.boxLong(resolveMusic(callback).rid);
                    state = GuardedCalls.stateOf("\u06df\u06df\u06e5");
                    break;
                case 1752461:
                case 1753700:
                    if (NativeStrings.seed >= 0) {
                        NativeStrings.seed = 63;
                        state = StateTransitions.stateOf("\u06df\u06e0\u06e6");
                    } else {
                        state = StateTransitions.stateOf("\u06e7\u06e2\u06e8");
                    }
                    break;
                case 1752578:
                    // Starts the log message with this object's prefix. The decoded text appended
                    // later completes the message logged before the flag check.
                    builder = new StringBuilder();
                    StateTransitions.append(builder, resolveKey(this));
                    if (GuardedCalls.nextValue() >= 0) {
                        UiConstants.touch();
                        state = NativeStrings.stateOf("\u06e7\u06e3\u06e2");
                    } else {
                        state = GuardedCalls.stateOf("\u06e1\u06e7\u06e3");
                    }
                    break;
                case 1752612:
                    state = StateTransitions.stateOf((NativeStrings.seed ^ GuardedCalls.seed - 3369) <= 0
                            ? "\u06e8\u06e8\u06df" : "\u06e5\u06e8\u06e6");
                    break;
                case 1752677:
                    if (NativeStrings.nextValue() <= 0) {
                        NativeStrings.nextValue();
                        // Both branches store fullPath, so the result does not depend on which way
                        // the seed check goes.
                        result = fullPath;
                        state = StateTransitions.stateOf("\u06e2\u06e0\u06e7");
                    } else {
                        state = NativeStrings.seed + GuardedCalls.seed + 1749914;
                        result = fullPath;
                    }
                    break;
                case 1752739:
                    typeInfo = defaultDownloadType();
                    // Type name stored in the cacheKey field as a side effect of each call. A
                    // later call overwrites it.
                    cacheKey = resolvePath(typeInfo, resolveDownType(callback));
                    if (GuardedCalls.nextValue() >= 0) {
                        NativeStrings.nextValue();
                        state = GuardedCalls.stateOf("\u06e3\u06e3\u06e4");
                    } else {
                        state = GuardedCalls.stateOf("\u06e5\u06e3\u06e0");
                    }
                    break;
                case 1753570:
                    if (StateTransitions.seed + (CompatUtils.seed - 7002) >= 0) {
                        GuardedCalls.seed = 76;
                        state = GuardedCalls.stateOf("\u06e5\u06e3\u06e0");
                    } else {
                        state = StateTransitions.stateOf("\u06df\u06e4\u06df");
                    }
                    break;
                case 1753604:
                    state = GuardedCalls.seed + (UiConstants.seed | 0xfffff0bc) >= 0
                            ? UiConstants.stateOf("\u06e4\u06df\u06e5")
                            : CompatUtils.seed % StateTransitions.seed + 1754197;
                    // The fallback path becomes the result only on the branch where the music id
                    // was not positive.
                    result = fallbackPath;
                    break;
                case 1754408:
                    // Music type and download type are read once here and reused by the typeCode
                    // and type comparisons.
                    typeCode = lengthOf(resolveMusic(callback));
                    type = resolveDownType(callback);
                    if (GuardedCalls.seed >= 0) {
                        state = CompatUtils.stateOf("\u06df\u06df\u06e5");
                        break;
                    } else {
                        state = CompatUtils.stateOf("\u06e1\u06e1\u06e2");
                        break;
                    }
                case 1754468:
                    if (UiConstants.seed >= 0) {
                        NativeStrings.seed = 67;
                        state = NativeStrings.stateOf("\u06e5\u06e8");
                    } else {
                        state = (NativeStrings.seed ^ GuardedCalls.seed) + 1748724;
                    }
                    // The alternate base replaces base only when shouldUseAltBase held for this
                    // callback. Otherwise altBase stays null and is not copied in.
                    base = altBase;
                    break;
                case 1754473:
                    // Music id and the current seed value, captured together for the name built in
                    // the return case.
                    musicId = resolveMusic(callback).rid;
                    flagsHash = CompatUtils.seed;
                    state = StateTransitions.seed + StateTransitions.seed + 1748785;
                    break;
                case 1754477:
                    // Checked per callback, so the same strategy can produce different bases for
                    // different tasks.
                    if (checkFlag(callback)) {
                        altBase = UiConstants.decode(getKeyTable(), 354, GuardedCalls.seed ^ 0xffffff64, 2787);
                        if (UiConstants.seed >= 0) {
                            StateTransitions.nextValue();
                            state = GuardedCalls.stateOf("\u06e1\u06e7\u06e3");
                            break;
                        } else {
                            state = StateTransitions.stateOf("\u06e7\u06e2\u06df");
                            break;
                        }
                    } else {
                        state = (StateTransitions.seed * UiConstants.seed) ^ 1485624;
                        break;
                    }
                case 1754502:
                    // Only music type 1 keeps the music object for the id check. Other types skip
                    // the fallback path logic.
                    if (typeCode == 1) {
                        music = resolveMusic(callback);
                        state = (UiConstants.seed | StateTransitions.seed) ^ (-1750350);
                        break;
                    } else {
                        state = GuardedCalls.seed / (UiConstants.seed - 7307) != 0
                                ? StateTransitions.stateOf("\u06e3\u06e8\u06e4")
                                : UiConstants.seed / NativeStrings.seed ^ 0xdc86;
                        break;
                    }
                case 1754623:
                    if (UiConstants.seed % (UiConstants.seed | 0x9bb) < 0) {
                        state = GuardedCalls.seed - CompatUtils.seed + 1753927;
                    } else {
                        state = CompatUtils.stateOf("\u06e6\u06e3\u06e0");
                    }
                    break;
                case 1754626:
                    if (StateTransitions.seed % (NativeStrings.seed + 9998) >= 0) {
                        StateTransitions.seed = 65;
                        // Both seed branches copy the default base; only the next state differs.
                        base = defaultBase;
                        state = GuardedCalls.stateOf("\u06df\u06e8\u06e4");
                        break;
                    } else {
                        base = defaultBase;
                        state = StateTransitions.stateOf("\u06e2\u06e0\u06e7");
                        break;
                    }
                case 1755468:
                    state = (StateTransitions.seed * GuardedCalls.seed) ^ 1614552;
                    break;
                // An unmatched state leaves state unchanged, so the loop would repeat it without
                // end. Every computed state must land on a listed case.
                default:
                    break;
            }
        }
    }

  // ---- from DownloadHelper2.17.java ----


    // State machine: reads the callback's url, name and signature, verifies them,
    // optionally stores the name or retries, and returns whether the check passed.
    @Override
    public boolean onDownloadSuccess(DownloadCallback callback) {
        // The only way out of the loop is the state that returns result, so every path has to
        // eventually set jumpTo to that state. An unmatched value falls to the default case and
        // spins forever with jumpTo unchanged.
        int jumpTo = UiConstants.nextState("\u06e3\u06e3\u06e4");
        boolean verified = false;
        String url = null;
        String name = null;
        Sign sign = null;
        String builtUrl = null;
        Sign callbackSign = null;
        String logTag = null;
        Sign freshSign = null;
        SylaLiaResult sylaLiaResult = null;
        int offset = 0;
        // result starts false, so the method reports failure unless a verify or isValid step has
        // run and assigned it.
        boolean result = false;
        boolean valid = false;
        // Each pass takes one action for the current jumpTo, then computes the next state, either
        // directly or through one of the labeled exits below. Reordering cases has no effect; only
        // the computed jump targets decide the order.
        while (true) {
            String primaryKey = "\u06e1\u06e0\u06e4";
            String retryKey = "\u06e4\u06e5\u06e3";
            String exitKey = "\u06e0\u06e7";
            int stateBase;
            int stateDelta;
            // A break to this label leaves stateBase and stateDelta set, and their sum becomes the
            // next state at the bottom of the loop. Every path that breaks here must assign both
            // first.
            addState: {
                String compatKey;
                // A break to this label must have assigned compatKey first, because
                // CompatUtils.resolve turns it into the next state.
                resolveCompat: {
                    afterResult: {
                        int mixed;
                        int mask;
                        afterValid: {
                            exitJump: {
                                exitDefault: {
                                    String jumpKey;
                                    String nextKey;
                                    switch (jumpTo) {
                                        case 56292:
                                            // prepare runs before any of the callback's fields are
                                            // read by the later states.
                                            download(this, callback);
                                            jumpTo = GuardedCalls.jumpTo("\u06e5\u06e8\u06df");
                                            continue;
                                        case 56327:
                                            // url, name, sign and builtUrl must already be set by
                                            // earlier states when this runs. Any that were skipped
                                            // are still null here.
                                            verified = encryptCacheFile(url, name, sign, builtUrl, resolveMusic(callback), callbackCount(callback));
                                            // clearUrl runs right after verify, so url is not
                                            // meant to be used by any state that runs after this
                                            // one.
                                            deleteInfo(url);
                                            jumpTo = DownloadHelper.bias >= 0
                                                    ? CompatUtils.resolve("\u06e7\u06e6\u06e8")
                                                    : (CompatUtils.slot ^ NativeStrings.cursor)
                                                    + 1746064;
                                            continue;
                                        case 1746693:
                                            // The offset is kept so the URL-building state can
                                            // pass it to buildUrl.
                                            offset = callbackCount(callback);
                                            logTag = GuardedCalls.decode(getKeyTable(), 370,
                                                    UiConstants.weight ^ 0xfffffc84, 972);
                                            if ((DownloadHelper.bias ^ GuardedCalls.seed * -8781)
                                                    >= 0) {
                                                jumpTo = NativeStrings.indexOf("\u06e4\u06e5\u06e3");
                                                continue;
                                            }
                                            stateBase = CompatUtils.slot - CompatUtils.slot;
                                            stateDelta = 1754566;
                                            break addState;
                                        case 1746750:
                                            // The callback's anti-steal result is converted here,
                                            // and later states copy it into sign. It may be null
                                            // if toSign returns null.
                                            callbackSign = toSign(resolveResult(callback));
                                            if (NativeStrings.cursor
                                                    * (GuardedCalls.seed % -2421) <= 0) {
                                                UiConstants.weight = 78;
                                                jumpTo = DownloadHelper.stateOf("\u06df\u06df\u06e5");
                                                continue;
                                            }
                                            jumpTo = GuardedCalls.jumpTo(primaryKey);
                                            continue;
                                        case 1746817:
                                            jumpTo = NativeStrings.cursor % UiConstants.weight
                                                    + 1752585;
                                            // result mirrors verified only after the verify state
                                            // has run. The return state hands back whatever value
                                            // result holds last.
                                            result = verified;
                                            continue;
                                        case 1746843:
                                            if (NativeStrings.cursor >= 0) {
                                                UiConstants.weight = 67;
                                                jumpKey = "\u06e1\u06e5";
                                                jumpTo = GuardedCalls.jumpTo(jumpKey);
                                                continue;
                                            }
                                            mixed = CompatUtils.slot * DownloadHelper.bias;
                                            mask = 1186805;
                                            jumpTo = mixed ^ mask;
                                            continue;
                                        case 1746904:
                                            // When result is false the state skips the further
                                            // success branches and takes the afterResult exit
                                            // instead.
                                            if (result) {
                                                if (CompatUtils.slot
                                                        * (DownloadHelper.bias ^ 0xffffddef) >= 0) {
                                                    nextKey = "\u06e7\u06e5\u06e4";
                                                    jumpTo = UiConstants.nextState(nextKey);
                                                    continue;
                                                }
                                                primaryKey = "\u06df\u06e3";
                                                jumpTo = GuardedCalls.jumpTo(primaryKey);
                                                continue;
                                            }
                                            break afterResult;
                                        case 1747873:
                                        case 1754601:
                                            break afterValid;
                                        case 1748645:
                                            // Both branches copy callbackSign into sign. They
                                            // differ only in which exit key chooses the next
                                            // state.
                                            if (NativeStrings.peekLimit() <= 0) {
                                                NativeStrings.cursor = 87;
                                                sign = callbackSign;
                                                break exitDefault;
                                            }
                                            sign = callbackSign;
                                            break exitJump;
                                        case 1748739:
                                            logError(logTag,
                                                    UiConstants.decode(getKeyTable(), 396,
                                                    CompatUtils.slot ^ 0xfffffd83, 1480));
                                            // The URL is built from the offset saved earlier and
                                            // the callback's key. It is later passed to verify as
                                            // builtUrl.
                                            builtUrl = encryptUrl(offset, resolveCallbackKey(callback));
                                            if (CompatUtils.slot >= 0) {
                                                CompatUtils.slot = 80;
                                                compatKey = "\u06e4\u06e5\u06e2";
                                                break resolveCompat;
                                            }
                                            stateBase = GuardedCalls.seed ^ UiConstants.weight;
                                            stateDelta = 1751657;
                                            break addState;
                                        case 1749794:
                                            // A plain break leaves the switch. It then goes
                                            // through the code that picks exitKey.
                                            break;
                                        case 1750660:
                                            // url and name are read together here, because isValid
                                            // and verify both need the pair.
                                            url = getTaskPath(callback);
                                            name = resolveCallbackLabel(callback);
                                            if (DownloadHelper.tick() <= 0) {
                                                primaryKey = "\u06df\u06e3";
                                                jumpTo = GuardedCalls.jumpTo(primaryKey);
                                                continue;
                                            }
                                            mixed = NativeStrings.cursor ^ GuardedCalls.seed;
                                            mask = 1746711;
                                            jumpTo = mixed ^ mask;
                                            continue;
                                        case 1750819:
                                            // The name is stored against the callback's path only
                                            // when isValid accepted it. Otherwise control takes
                                            // the afterValid exit.
                                            if (valid) {
                                                applyMediaInfo(name, resolveMusic(callback));
                                                if (DownloadHelper.tick() <= 0) {
                                                    DownloadHelper.tick();
                                                    nextKey = "\u06e2\u06e6\u06e6";
                                                    jumpTo = UiConstants.nextState(nextKey);
                                                    continue;
                                                }
                                                jumpTo = NativeStrings.indexOf("\u06e4\u06e0\u06df");
                                                continue;
                                            }
                                            break afterValid;
                                        case 1751523:
                                            if (DownloadHelper.bias + (NativeStrings.cursor + 2040)
                                                    <= 0) {
                                                DownloadHelper.tick();
                                                jumpTo = DownloadHelper.stateOf("\u06df\u06e1\u06e0");
                                                // Both branches copy valid into result. So a later
                                                // state that returns will report the isValid outcome
                                                // unless verify overwrites it.
                                                result = valid;
                                                continue;
                                            }
                                            jumpTo = GuardedCalls.seed - DownloadHelper.bias + 1746143;
                                            result = valid;
                                            continue;
                                        case 1751592:
                                            // sign takes freshSign on every branch.
                                            // sylaLiaResult being null only changes which
                                            // state follows.
                                            if (sylaLiaResult != null) {
                                                if ((CompatUtils.slot
                                                        | CompatUtils.slot + 6854) >= 0) {
                                                    jumpTo = DownloadHelper.stateOf("\u06e3\u06e8\u06e8");
                                                    sign = freshSign;
                                                    continue;
                                                }
                                                sign = freshSign;
                                                jumpTo = DownloadHelper.stateOf(retryKey);
                                                continue;
                                            }
                                            sign = freshSign;
                                            // As in the empty case, a plain break sends control to
                                            // the code after the switch that picks exitKey.
                                            break;
                                        case 1754566:
                                            logError(logTag,
                                                    UiConstants.decode(getKeyTable(), 387,
                                                    DownloadHelper.bias ^ 0xfffffc7c, 1649));
                                            // When a retry is wanted, the state sum jumps to the
                                            // retry path. Otherwise there is no break, so
                                            // execution falls through into the next case.
                                            if (needsEncryption(this, callback)) {
                                                stateBase = UiConstants.weight - GuardedCalls.seed;
                                                stateDelta = 1749468;
                                                break addState;
                                            }
                                        // This case is reached both by its own jump value and by
                                        // fall-through from the log-and-retry state above.
                                        case 1751681:
                                            if (GuardedCalls.peekCount() >= 0) {
                                                CompatUtils.slot = 2;
                                                retryKey = "\u06e8\u06e3";
                                                jumpTo = DownloadHelper.stateOf(retryKey);
                                                continue;
                                            }
                                            jumpKey = "\u06e8\u06e0\u06e5";
                                            jumpTo = GuardedCalls.jumpTo(jumpKey);
                                            continue;
                                        case 1751682:
                                            // The check is on the converted sign, not on
                                            // sylaLiaResult itself. A result whose conversion
                                            // yields null takes the plain break.
                                            if (toSign(sylaLiaResult) != null) {
                                                if (GuardedCalls.seed >= 0) {
                                                    CompatUtils.slot = 70;
                                                    sign = freshSign;
                                                    jumpTo = NativeStrings.indexOf("\u06e4\u06e0\u06df");
                                                    continue;
                                                }
                                                jumpTo = UiConstants.nextState("\u06df\u06e1\u06e0");
                                                sign = freshSign;
                                                continue;
                                            }
                                            sign = freshSign;
                                            break;
                                        case 1752453:
                                            if (NativeStrings.cursor
                                                    * (NativeStrings.cursor / -1040) != 0) {
                                                compatKey = "\u06e1\u06e3\u06e5";
                                                break resolveCompat;
                                            }
                                            stateBase = UiConstants.weight / UiConstants.weight;
                                            stateDelta = 1747872;
                                            break addState;
                                        case 1752676:
                                            // freshSign is a new, empty Sign. It replaces sign
                                            // only in the later states that assign it.
                                            freshSign = new Sign();
                                            sylaLiaResult = resolveResult(callback);
                                            if (CompatUtils.remaining() <= 0) {
                                                DownloadHelper.bias = 93;
                                                jumpTo = NativeStrings.indexOf("\u06e1\u06e0\u06e4");
                                                continue;
                                            }
                                            break exitDefault;
                                        case 1752732:
                                            // This is the only return. The caller receives the
                                            // last value written to result, which is false if no
                                            // check ran.
                                            return result;
                                        case 1753481:
                                            break afterResult;
                                        case 1755373:
                                            // valid is kept separately from result, so the
                                            // store-name state can test it after result has been
                                            // overwritten.
                                            valid = moveCache(url, name);
                                            jumpTo = NativeStrings.indexOf("\u06e3\u06e8\u06e8");
                                            result = valid;
                                            continue;
                                        default:
                                            continue;
                                    }
                                    // This is reached only by plain breaks out of the switch. The
                                    // default exitKey may be replaced here before the shared jump
                                    // below.
                                    if (NativeStrings.cursor * (DownloadHelper.bias ^ 0x123) <= 0) {
                                        CompatUtils.remaining();
                                        exitKey = "\u06df\u06e1\u06e5";
                                    }
                                    break exitJump;
                                }
                                // This is reached by a break to exitDefault. It overrides exitKey
                                // before the jump.
                                exitKey = "\u06e4\u06e2\u06e6";
                            }
                            // All exit paths meet here and resolve exitKey into the next state.
                            jumpTo = UiConstants.nextState(exitKey);
                            continue;
                        }
                        // This is reached when the valid check fails or for the two pass-through
                        // states. It chooses between resolving a key and computing the next state
                        // arithmetically.
                        if ((UiConstants.weight | UiConstants.weight % 335) >= 0) {
                            UiConstants.weight = 68;
                            compatKey = "\u06e1\u06e6\u06df";
                            break resolveCompat;
                        }
                        mixed = DownloadHelper.bias % CompatUtils.slot;
                        mask = -1746640;
                        jumpTo = mixed ^ mask;
                        continue;
                    }
                    if (CompatUtils.slot < 0) {
                        jumpTo = DownloadHelper.stateOf("\u06e5\u06e8\u06df");
                        continue;
                    }
                    DownloadHelper.tick();
                    compatKey = "\u06e3\u06e4\u06e1";
                }
                // Every break to resolveCompat lands here, with compatKey set by that path.
                jumpTo = CompatUtils.resolve(compatKey);
                continue;
            }
            // Every break to addState lands here. The next state is the sum that path prepared.
            jumpTo = stateBase + stateDelta;
        }
    }

  // ---- from DownloadHelper2.18.java ----


    // Walks a chain of state codes that checks the requested music and its quality
    // and writes the matching messages; every exit returns false.
    protected boolean runDownload(DownloadCallback _callback) {
        // The state starts from a key lookup, and each later step either sets `_state` directly or
        // breaks out of a labelled block. The code after that block then looks up the next state
        // from a key.
        int _state = GuardedCalls.stateOf("\u06e4\u06e3\u06e5");
        Music _music = null;
        MusicQuality _quality = null;
        int _index = 0;
        String _key = null;
        boolean _ok = false;
        boolean _pending = false;
        String _label = null;
        StringBuilder _primary = null;
        StringBuilder _secondary = null;
        String _message = null;
        // Each pass runs one case of the switch. A value with no case makes the default branch
        // loop again without changing `_state`, so it never ends on its own.
        while (true) {
            // These two keys are reset on every pass, so a key set on an earlier pass is never
            // carried over.
            String _fallbackKey = "\u06e6\u06e1\u06e3";
            String _idleKey = "\u06df\u06e6\u06e6";
            String _jumpKey;
            // Breaking out of `jump` ends at the `UiConstants.stateOf(_jumpKey)` lookup at the
            // bottom of the loop. Every break to a label must set that label's key first, or the
            // lookup gets a stale or unassigned value.
            jump: {
                idle: {
                    int _base;
                    int _offset;
                    pendingCheck: {
                        String _branchKey;
                        branch: {
                            qualityDone: {
                                afterQuality: {
                                    fallback: {
                                        idleCheck: {
                                            String _resumeKey;
                                            resume: {
                                                int _mixed;
                                                int _mask;
                                                String _qualityKey;
                                                String _builderKey;
                                                switch (_state) {
                                                    // Writes a decoded message and then leaves through
                                                    // `jump`. `_seedValue` and `_seedA` are only read
                                                    // here and never used afterwards.
                                                    case 56447:
                                                        {
                                                            logPair(_message,
                                                                    GuardedCalls.decodeText(getKeyTable(), 427,
                                                                    NativeStrings.gateMask ^ 0xffffff73, 2832));
                                                            int _seedValue = UiConstants.initState;
                                                            int _seedA = CompatUtils.seedA;
                                                            _jumpKey = "\u06e5\u06e3\u06e6";
                                                            break jump;
                                                        }
                                                    case 1746911:
                                                        // `_message` is decoded here, before any
                                                        // `writeMessage` call that needs it. Branches that
                                                        // write before this case has run pass null.
                                                        _message = CompatUtils.decodeString(getKeyTable(), 410,
                                                                DownloadHelper.counter ^ 0xfffffc64, 2760);
                                                        if (!_pending) {
                                                            // The divisor is `gateMask % 1506`. If `gateMask` is
                                                            // 0 or a multiple of 1506, this throws
                                                            // ArithmeticException.
                                                            if (DownloadHelper.counter
                                                                    % (NativeStrings.gateMask % 1506) >= 0) {
                                                                UiConstants.initState = 66;
                                                                break qualityDone;
                                                            }
                                                            _builderKey = "\u06e4\u06e3";
                                                            _state = CompatUtils.stateOf(_builderKey);
                                                            continue;
                                                        }
                                                        // With a pending download, control goes to the check
                                                        // after `pendingCheck`. That check either moves to a
                                                        // computed state or sets `gateMask` to 30 and uses
                                                        // the idle key.
                                                        break pendingCheck;
                                                    case 1746939:
                                                        return false;
                                                    case 1747649:
                                                        break afterQuality;
                                                    case 1747655:
                                                        // `_primary` is only created when `musicState`
                                                        // returns 0. Later cases that append to it depend on
                                                        // this path having run first.
                                                        if (extractCount(_music) == 0) {
                                                            _primary = new StringBuilder();
                                                            if (NativeStrings.gateMask >= 0) {
                                                                UiConstants.clearState();
                                                                _branchKey = "\u06e0\u06e0\u06e7";
                                                                break branch;
                                                            }
                                                            _fallbackKey = "\u06e4\u06e2\u06df";
                                                            break fallback;
                                                        }
                                                        // Here the next state is computed from shared static
                                                        // fields, not from a key. Its value therefore
                                                        // depends on `counter` and `gateMask` at this
                                                        // moment.
                                                        _base = DownloadHelper.counter
                                                                + NativeStrings.gateMask;
                                                        _offset = 1748819;
                                                        _state = _base + _offset;
                                                        continue;
                                                    case 1747687:
                                                        // The index is read before the music, and both come
                                                        // from the callback. `qualityFor(_index)` later uses
                                                        // this index.
                                                        _index = callbackCount(_callback);
                                                        _music = resolveMusic(_callback);
                                                        if (GuardedCalls.flagBits >= 0) {
                                                            _jumpKey = "\u06e6\u06df\u06e3";
                                                            break jump;
                                                        }
                                                        _base = GuardedCalls.flagBits
                                                                ^ NativeStrings.gateMask;
                                                        _offset = 1749561;
                                                        _state = _base + _offset;
                                                        continue;
                                                    case 1747780:
                                                        return false;
                                                    case 1747935:
                                                        if (!shouldCheckUpdate()) {
                                                            logPair(_message,
                                                                    CompatUtils.decodeString(getKeyTable(), 442,
                                                                    CompatUtils.seedA ^ 0xfffffd9b, 2135));
                                                            if (NativeStrings.gateMask
                                                                    + NativeStrings.gateMask / 9651 >= 0) {
                                                                DownloadHelper.counter = 14;
                                                                _branchKey = "\u06e7\u06e2\u06e1";
                                                                break branch;
                                                            }
                                                            _mixed = DownloadHelper.counter
                                                                    + DownloadHelper.counter;
                                                            _mask = -1745135;
                                                            _state = _mixed ^ _mask;
                                                            continue;
                                                        }
                                                        break idleCheck;
                                                    case 1749579:
                                                        // The quality is derived from the index read
                                                        // earlier. `_ok` records whether that quality is
                                                        // available for `_music`, and case 1752738 decides
                                                        // on it.
                                                        _quality = qualityFor(_index);
                                                        _ok = hasQuality(_music, _quality);
                                                        break qualityDone;
                                                    case 1749763:
                                                        // Writes the text built in `_primary`. This needs
                                                        // `_primary` to be non-null, which only the
                                                        // `musicState == 0` path guarantees.
                                                        logPair(_message, DownloadHelper.toText(_primary));
                                                        _mixed = CompatUtils.seedA
                                                                | NativeStrings.gateMask;
                                                        _mask = -1750760;
                                                        _state = _mixed ^ _mask;
                                                        continue;
                                                    case 1750757:
                                                        return false;
                                                    case 1751556:
                                                        // This plain break and the one in case 1753480 fall
                                                        // through to the `clearState` check below the
                                                        // switch.
                                                        break;
                                                    case 1751585:
                                                        {
                                                            // The music tag is added before the label, so the
                                                            // message text keeps that order.
                                                            GuardedCalls.appendTo(_primary, extractName(_music));
                                                            DownloadHelper.appendPart(_primary, _label);
                                                            _builderKey = "\u06e6\u06e4\u06e2";
                                                            _state = CompatUtils.stateOf(_builderKey);
                                                            continue;
                                                        }
                                                    case 1751622:
                                                        _key = resolveCallbackKey(_callback);
                                                        // `checkFlag(0)` decides whether case 1746911
                                                        // checks a pending download or goes straight to
                                                        // `pendingCheck`.
                                                        _pending = checkFlag(0);
                                                        break idle;
                                                    case 1751679:
                                                        {
                                                            GuardedCalls.appendTo(_secondary, extractName(_music));
                                                            DownloadHelper.appendPart(_secondary, _label);
                                                            // The `_secondary` builder is used only when the
                                                            // quality is not the default one, see case 1755432.
                                                            if ((GuardedCalls.flagBits
                                                                    ^ DownloadHelper.counter * -5129) >= 0) {
                                                                NativeStrings.flush();
                                                                _state = CompatUtils.stateOf("\u06df\u06e6\u06e6");
                                                                continue;
                                                            }
                                                            _base = CompatUtils.seedA
                                                                    / DownloadHelper.counter;
                                                            _offset = 1754627;
                                                            _state = _base + _offset;
                                                            continue;
                                                        }
                                                    case 1752457:
                                                        if ((GuardedCalls.flagBits
                                                                ^ UiConstants.initState / 1249) >= 0) {
                                                            // `counter` is set to 56 here, which changes every
                                                            // later state computed from it.
                                                            DownloadHelper.counter = 56;
                                                            _qualityKey = "\u06e5\u06e2\u06e7";
                                                            _state = NativeStrings.stateOf(_qualityKey);
                                                            continue;
                                                        }
                                                        _mixed = CompatUtils.seedA
                                                                - NativeStrings.gateMask;
                                                        _mask = -1751977;
                                                        _state = _mixed ^ _mask;
                                                        continue;
                                                    case 1752550:
                                                        // Only a quality that is neither the fallback nor
                                                        // the other quality continues towards the
                                                        // default-quality check.
                                                        if (_quality != pickQuality() && _quality != selectQuality()) {
                                                            if (UiConstants.initState >= 0) {
                                                                _qualityKey = "\u06e0\u06df\u06e0";
                                                                _state = NativeStrings.stateOf(_qualityKey);
                                                                continue;
                                                            }
                                                            _base = DownloadHelper.counter
                                                                    ^ DownloadHelper.counter;
                                                            _offset = 1755432;
                                                            _state = _base + _offset;
                                                            continue;
                                                        }
                                                        break afterQuality;
                                                    case 1752584:
                                                        return false;
                                                    case 1752738:
                                                        // The label is decoded before the availability test,
                                                        // so both outcomes have it set.
                                                        _label = CompatUtils.decodeString(getKeyTable(), 487, 1, 3058);
                                                        if (_ok) {
                                                            if ((GuardedCalls.flagBits
                                                                    ^ (GuardedCalls.flagBits | 0xfffffdd4)) <= 0) {
                                                                _state = UiConstants.stateOf("\u06e6\u06e1\u06e3");
                                                                continue;
                                                            }
                                                            _resumeKey = "\u06e5\u06e2\u06e3";
                                                            break resume;
                                                        }
                                                        break afterQuality;
                                                    case 1753418:
                                                        break pendingCheck;
                                                    case 1753480:
                                                        // If the key has text, a message is written. The
                                                        // state then becomes (flagBits - flagBits) ^ 1754470
                                                        // = 0 ^ 1754470 = 1754470, which returns false.
                                                        if (StringUtils.isNotEmpty(_key)) {
                                                            logPair(_message,
                                                                    CompatUtils.decodeString(getKeyTable(), 464,
                                                                    DownloadHelper.counter ^ 0xfffffc62, 2193));
                                                            _mixed = GuardedCalls.flagBits
                                                                    - GuardedCalls.flagBits;
                                                            _mask = 1754470;
                                                            _state = _mixed ^ _mask;
                                                            continue;
                                                        }
                                                        break;
                                                    case 1753572:
                                                        {
                                                            // The music info goes in first and the decoded
                                                            // suffix second.
                                                            DownloadHelper.appendPart(_primary, titleOf(_music));
                                                            DownloadHelper.appendPart(_primary,
                                                                    CompatUtils.decodeString(getKeyTable(), 503,
                                                                    UiConstants.initState ^ 0xfffffc9d, 684));
                                                            if ((NativeStrings.gateMask
                                                                    ^ UiConstants.initState * -9630) >= 0) {
                                                                _jumpKey = "\u06e0\u06df\u06e6";
                                                                break jump;
                                                            }
                                                            _base = UiConstants.initState
                                                                    | NativeStrings.gateMask;
                                                            _offset = 1749766;
                                                            _state = _base + _offset;
                                                            continue;
                                                        }
                                                    case 1753578:
                                                        break idleCheck;
                                                    // Both of these states end the method with false,
                                                    // like every other exit.
                                                    case 1754470:
                                                    case 1754538:
                                                        return false;
                                                    case 1754627:
                                                        {
                                                            // This mirrors case 1753572, but it fills
                                                            // `_secondary` and uses a differently decoded
                                                            // suffix.
                                                            DownloadHelper.appendPart(_secondary, titleOf(_music));
                                                            DownloadHelper.appendPart(_secondary,
                                                                    UiConstants.decodeAlt(getKeyTable(), 488,
                                                                    CompatUtils.seedA ^ 0xfffffd82, 485));
                                                            _resumeKey = "\u06e8\u06e8\u06e6";
                                                            break resume;
                                                        }
                                                    // This computes the same state as the fall-through
                                                    // in case 1747655.
                                                    case 1754628:
                                                        _base = DownloadHelper.counter
                                                                + NativeStrings.gateMask;
                                                        _offset = 1748819;
                                                        _state = _base + _offset;
                                                        continue;
                                                    case 1755432:
                                                        if (_quality != defaultQuality()) {
                                                            // `_secondary` is only created when the quality
                                                            // differs from the default. Cases 1751679, 1754627
                                                            // and 1755622 rely on this.
                                                            _secondary = new StringBuilder();
                                                            if (DownloadHelper.counter >= 0) {
                                                                // `gateMask` is set to 7 here, and many later branch
                                                                // tests read this field.
                                                                NativeStrings.gateMask = 7;
                                                                _builderKey = "\u06e6\u06e4\u06e2";
                                                                _state = CompatUtils.stateOf(_builderKey);
                                                                continue;
                                                            }
                                                            _base = UiConstants.initState
                                                                    | UiConstants.initState;
                                                            _offset = 1752554;
                                                            _state = _base + _offset;
                                                            continue;
                                                        }
                                                        break afterQuality;
                                                    case 1755622:
                                                        // Writes the secondary text, then moves to a state
                                                        // offset from 1756320 by `initState + counter`.
                                                        logPair(_message, DownloadHelper.toText(_secondary));
                                                        _base = UiConstants.initState
                                                                + DownloadHelper.counter;
                                                        _offset = 1756320;
                                                        _state = _base + _offset;
                                                        continue;
                                                    default:
                                                        continue;
                                                }
                                                // This is reached only from the plain `break`
                                                // statements in the switch.
                                                if (UiConstants.clearState() < 0) {
                                                    _base = UiConstants.initState
                                                            % CompatUtils.seedA;
                                                    _offset = 1747935;
                                                    _state = _base + _offset;
                                                    continue;
                                                }
                                                DownloadHelper.reset();
                                                _resumeKey = "\u06e8\u06df\u06e7";
                                            }
                                            // The resume, fallback, branch and idle exits each
                                            // look up their key with a different helper. The key
                                            // must match the helper it is used with.
                                            _state = GuardedCalls.stateOf(_resumeKey);
                                            continue;
                                        }
                                        if ((GuardedCalls.flagBits | GuardedCalls.flagBits + 6183) >= 0) {
                                            _fallbackKey = "\u06e1\u06e2\u06e7";
                                        }
                                    }
                                    _state = GuardedCalls.stateOf(_fallbackKey);
                                    continue;
                                }
                                if (NativeStrings.gateMask >= 0) {
                                    _branchKey = "\u06e1\u06e1\u06e0";
                                    break branch;
                                }
                                _base = DownloadHelper.counter ^ NativeStrings.gateMask;
                                _offset = 1746878;
                                _state = _base + _offset;
                                continue;
                            }
                            _branchKey = "\u06e5\u06e8\u06e5";
                        }
                        _state = DownloadHelper.stateOf(_branchKey);
                        continue;
                    }
                    // The state is offset from 1747934 by `initState / seedA`. If `seedA` is 0,
                    // this throws ArithmeticException.
                    if ((UiConstants.initState ^ (GuardedCalls.flagBits | 0x20e0)) > 0) {
                        _base = UiConstants.initState / CompatUtils.seedA;
                        _offset = 1747934;
                        _state = _base + _offset;
                        continue;
                    }
                    // `gateMask` is set to 30 before the idle key is used.
                    NativeStrings.gateMask = 30;
                    _idleKey = "\u06df\u06e8\u06e3";
                }
                _state = DownloadHelper.stateOf(_idleKey);
                continue;
            }
            _state = UiConstants.stateOf(_jumpKey);
        }
    }

    // A finished file is stored encrypted (kwm) when its link answer carries a signature.
    protected boolean appendQualityInfo(DownloadCallback callback) {
        return callback.sylaLiaResult != null && callback.sylaLiaResult.sig != null;
    }

    protected void printDuration(DownloadCallback callback) {
        LogManager.info("DownloadHelper2", "downloaded " + callback.music.name
                + ", duration " + callback.music.duration);
    }

    // Lets the media store index the saved file.
    protected void launchWithValues(DownloadCallback callback) {
        MediaScannerConnection.scanFile(App.getApplication(), new String[]{callback.savePath}, null, null);
    }

    private static boolean needsEncryption(Object helper, Object callback) {
        return ((DownloadHelper2) helper).appendQualityInfo((DownloadCallback) callback);
    }
}
