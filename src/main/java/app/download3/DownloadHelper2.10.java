package app.download3;

import app.talrotia.SylaLiaResult;
import app.bridge.NativeStrings;
import callback.DownloadCallback;
import cn.zenrevik.kwmusiccar.ui.UiConstants;
import cn.zenrevik.kwmusiccar.ui.fragment.GuardedCalls;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.unkeep.service.downloader.DownCacheMgr;

// Each method runs as a flattened state machine; the next state comes from a lookup string or from arithmetic.
public class DownloadHelper2 implements DownloadStrategy {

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
     * Returns the count field of a DownloadCallback, or 0 on routes that set result to 0. A task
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
                        count = ((DownloadCallback) task).count;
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

}
