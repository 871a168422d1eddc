package app.download3;

import app.talrotia.SylaLiaResult;
import app.bridge.NativeStrings;
import callbacks.DownloadCallback;
import cn.zenrevik.kwmusiccar.ui.UiConstants;
import cn.zenrevik.kwmusiccar.ui.fragment.GuardedCalls;
import app.sign.Sign;

// One part of a larger class; the members used here without a declaration are declared in its other parts.
public class DownloadHelper2 implements DownloadStrategy {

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
                                            prepare(this, callback);
                                            jumpTo = GuardedCalls.jumpTo("\u06e5\u06e8\u06df");
                                            continue;
                                        case 56327:
                                            // url, name, sign and builtUrl must already be set by
                                            // earlier states when this runs. Any that were skipped
                                            // are still null here.
                                            verified = verify(url, name, sign, builtUrl, getPath(callback), getOffset(callback));
                                            // clearUrl runs right after verify, so url is not
                                            // meant to be used by any state that runs after this
                                            // one.
                                            clearUrl(url);
                                            jumpTo = DownloadHelper.bias >= 0
                                                    ? CompatUtils.resolve("\u06e7\u06e6\u06e8")
                                                    : (CompatUtils.slot ^ NativeStrings.cursor)
                                                    + 1746064;
                                            continue;
                                        case 1746693:
                                            // The offset is kept so the URL-building state can
                                            // pass it to buildUrl.
                                            offset = getOffset(callback);
                                            logTag = GuardedCalls.decode(getTag(), 370,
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
                                            callbackSign = toSign(getTalroTia(callback));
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
                                            appendLog(logTag,
                                                    UiConstants.decode(getTag(), 396,
                                                    CompatUtils.slot ^ 0xfffffd83, 1480));
                                            // The URL is built from the offset saved earlier and
                                            // the callback's key. It is later passed to verify as
                                            // builtUrl.
                                            builtUrl = buildUrl(offset, getKey(callback));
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
                                            url = getUrl(callback);
                                            name = getName(callback);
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
                                                storeName(name, getPath(callback));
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
                                            appendLog(logTag,
                                                    UiConstants.decode(getTag(), 387,
                                                    DownloadHelper.bias ^ 0xfffffc7c, 1649));
                                            // When a retry is wanted, the state sum jumps to the
                                            // retry path. Otherwise there is no break, so
                                            // execution falls through into the next case.
                                            if (shouldRetry(this, callback)) {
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
                                            sylaLiaResult = getTalroTia(callback);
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
                                            valid = isValid(url, name);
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
}
