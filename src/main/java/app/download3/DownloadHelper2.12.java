package app.download3;
import app.talrotia.SylaLiaResult;
import app.bridge.NativeStrings;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.kwmusiccar.ui.UiConstants;
import cn.zenrevik.kwmusiccar.ui.fragment.GuardedCalls;
import tasks.DownloadCallback;

/**
 * Holds static accessors that each read one value from a callback object inside a loop driven by
 * an integer state. Each loop leaves only through a return in its terminal case.
 */
public class DownloadHelper2 implements DownloadUrlBuilder {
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
                        length = ((Music) callback).getLength();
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
    public static String resolveKey(Object callback) {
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
                    key = ((DownloadCallback) callback).key;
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
}
