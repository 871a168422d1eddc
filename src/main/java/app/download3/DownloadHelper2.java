package app.download3;

import cn.zenrevik.kwmusiccar.ui.UiConstants;
import cn.zenrevik.kwmusiccar.ui.fragment.GuardedCalls;

import app.bridge.NativeStrings;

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
          initialKey = decodeString(UiConstants.seed ^ 0xfffffc92);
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
                  if (isValid(currentValue())) {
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
                  // encodedTable().
                  key = Decoder.decode(encodedTable(), 0, UiConstants.seed ^ 0xfffffc9e, 1599);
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
                  if (!UiConstants.same(currentValue(), decoded)) {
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
                  decoded = decodeString(Decoder.seed ^ 0xfffffd8a);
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
}
