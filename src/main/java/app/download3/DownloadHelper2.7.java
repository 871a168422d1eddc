package app.download3;

import app.bridge.NativeStrings;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.kwmusiccar.ui.UiConstants;
import cn.zenrevik.kwmusiccar.ui.fragment.GuardedCalls;
import cn.zenrevik.service.DownloadProxy;

/**
 * Each public method is static and returns one value that is set in a single state; every other
 * state only changes shared static counters or picks the next state.
 */
public class DownloadHelper2 implements DownloadStrategy {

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
     * throws NullPointerException when getTitle is called.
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
                        _ctn = ((Music) target).getTitle();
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
}
