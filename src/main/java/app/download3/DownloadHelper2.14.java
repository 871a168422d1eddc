package app.download3;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.kwmusiccar.ui.UiConstants;
import cn.zenrevik.kwmusiccar.ui.fragment.GuardedCalls;
import cn.zenrevik.p2p.EKeyUtil;
import settings.SettingsApi;

import app.bridge.NativeStrings;

public class DownloadHelper2 implements DownloadUrlBuilder {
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
}
