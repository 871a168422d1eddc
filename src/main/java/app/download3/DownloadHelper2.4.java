package app.download3;

import app.bridge.NativeStrings;
import app.log.LogManager;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.kwmusiccar.ui.UiConstants;
import cn.zenrevik.kwmusiccar.ui.fragment.GuardedCalls;

// Static routines that pick a music quality, check the media center state and log a
// tag/message pair, each driven by a state-machine loop.
public class DownloadHelper2 implements DownloadStrategy {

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
}
