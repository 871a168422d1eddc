package app.download3;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.util.FeatureUtils;
import cn.zenrevik.kwmusiccar.ui.UiConstants;
import cn.zenrevik.kwmusiccar.ui.fragment.GuardedCalls;

import app.bridge.NativeStrings;

/**
 * Every method here is static and moves through numbered states: each pass picks the next state
 * from a key lookup or a computed number, and shared static counters are read and written along
 * the way.
 */
public class DownloadHelper2 implements DownloadStrategy {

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
                        musicBitrate = ((Music) music).bitrate;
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
}
