package app.download3;

import app.talrotia.SylaLiaResult;
import app.player5.ServiceHub;
import app.sign.Sign;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.kwmusiccar.ui.UiConstants;
import cn.zenrevik.kwmusiccar.ui.fragment.GuardedCalls;
import cn.zenrevik.service.DownloadProxy;
import app.bridge.NativeStrings;
import settings.SettingsApi;

/**
 * Download helpers for signature, update check, and download type.
 */
public class DownloadHelper2 implements DownloadStrategy {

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
}
