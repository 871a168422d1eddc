package app.download3;

import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.util.FileHeaderUtils;
import cn.zenrevik.kwmusiccar.ui.UiConstants;
import cn.zenrevik.kwmusiccar.ui.fragment.GuardedCalls;
import cn.zenrevik.service.DownloadProxy;

import app.bridge.NativeStrings;

/**
 * Static helpers resolving a header check, a quality code, the ZPLY quality and the default
 * download type. Each runs its own state loop and only leaves it from the case that returns.
 */
public class DownloadHelper2 implements DownloadStrategy {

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
                    checked = FileHeaderUtils.check((String) value);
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
                                // The code comes from downloadtype.QualityCodes for the pair. The
                                // modulo below throws ArithmeticException when NativeStrings.phase
                                // is a multiple of 4964, since the divisor is then zero.
                                code = downloadtype.QualityCodes.codeFor((MusicQuality) quality, (DownloadProxy.DownType) downType);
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
     * Returns downloadtype.DownloadTypeInfo.DEFAULT when case 1753544 follows 1751710. It returns
     * null if case 1755432 ran last.
     */
    public static downloadtype.DownloadTypeInfo defaultDownloadType() {
        int state = DispatchState.hashOf("\u06e6\u06e6\u06e6");
        downloadtype.DownloadTypeInfo result = null;
        downloadtype.DownloadTypeInfo candidate = null;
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
                            // DEFAULT is staged in candidate. It is returned only after case
                            // 1753544 copies it into result.
                            candidate = downloadtype.DownloadTypeInfo.DEFAULT;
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
                            // This clears any DEFAULT already copied into result.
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
}
