package app.download3;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.kwmusiccar.ui.UiConstants;
import cn.zenrevik.kwmusiccar.ui.fragment.GuardedCalls;

import java.util.Locale;

import app.bridge.NativeStrings;
import app.callback.DownloadCallback;

/**
 * Each non-trivial method runs as a loop over an int state, where every case does one step and
 * then picks the next state from a key lookup or from arithmetic on shared static seeds.
 */
public class DownloadHelper2 implements DownloadStrategy {

    // Formats the given values with the default locale, logs the line and returns the formatted text.
    public static String formatAndLog(String name, long number, int index, String first, String second, String extra) {
        // The starting state comes from a key lookup, so changing the key changes which step runs
        // first.
        int state = NativeStrings.stateOf("\u06e2\u06e1\u06df");
        Object[] args = null;
        StringBuilder builder = null;
        String formatted = null;
        String logLine = null;
        Locale locale = null;
        int argCount = 0;
        // The only way out is the return in the final case. Any state that matches no case leaves
        // state unchanged and repeats forever, so every lookup and computed value must land on a
        // listed case.
        while (true) {
            String key = "\u06e1\u06e2\u06e6";
            String altKey = "\u06e8\u06e7\u06df";
            int product;
            int mask;
            String guardKey;
            String jumpKey;
            int sum;
            int offset;
            String stepKey;
            // The order is set only by the states chosen, not by the order of the cases. The array
            // must be created before any slot is written, and the builder must exist before any
            // append.
            switch (state) {
                case 56506:
                    // This writes slot 4 of args. The array comes from argCount in an earlier
                    // state, so argCount must be at least 7 for slots 0 to 6 to fit.
                    args[4] = first;
                    if (FlowHelper.seed - (GuardedCalls.seed | 0xfffffe5a) >= 0) {
                        FlowHelper.probe();
                        jumpKey = "\u06e0\u06e0\u06e5";
                        break;
                    }
                    // The next state is the sum of two shared static seeds plus a constant, so any
                    // code that writes those seeds changes where this goes.
                    state = FlowGuard.seed + UiConstants.seed + 1749282;
                    continue;
                case 1747685:
                    {
                        FlowHelper.append(builder, formatted);
                        key = "\u06e0\u06e8\u06e7";
                        state = UiConstants.stateOf(key);
                        continue;
                    }
                case 1747780:
                    args[5] = second;
                    if (FlowHelper.probe() <= 0) {
                        // This writes a shared static seed that other methods read when they
                        // route. The write is not local to this call.
                        NativeStrings.seed = 85;
                        state = UiConstants.stateOf("\u06e2\u06e1\u06df");
                        continue;
                    }
                    stepKey = "\u06e3\u06e2\u06e7";
                    state = UiConstants.stateOf(stepKey);
                    continue;
                case 1747935:
                    logLine = FlowHelper.toText(builder);
                    if (FlowGuard.probe() <= 0) {
                        UiConstants.probe();
                        stepKey = "\u06e8\u06e0\u06e1";
                        state = UiConstants.stateOf(stepKey);
                        continue;
                    }
                    guardKey = "\u06e1\u06e3\u06e6";
                    state = FlowGuard.stateOf(guardKey);
                    continue;
                case 1748640:
                    // Slot 0 holds the argument count itself, boxed, ahead of the caller's values.
                    args[0] = boxInt(argCount);
                    key = "\u06e1\u06e2\u06e4";
                    state = UiConstants.stateOf(key);
                    continue;
                case 1748676:
                    {
                        // The extra text goes into the log line only, not into the returned text.
                        FlowHelper.append(builder, extra);
                        if (NativeStrings.probe() <= 0) {
                            FlowGuard.probe();
                            stepKey = "\u06e3\u06e2\u06e7";
                            state = UiConstants.stateOf(stepKey);
                            continue;
                        }
                        key = "\u06e6\u06e0\u06e1";
                        state = UiConstants.stateOf(key);
                        continue;
                    }
                case 1748707:
                    args[1] = name;
                    if ((FlowHelper.seed ^ NativeStrings.seed / -9483) >= 0) {
                        FlowGuard.probe();
                        altKey = "\u06e6\u06e0\u06e1";
                    }
                    // altKey keeps its loop default unless the branch above replaces it. It is
                    // reset on every pass because it is declared inside the loop.
                    state = GuardedCalls.stateOf(altKey);
                    continue;
                case 1748709:
                    // The array length comes entirely from argCount. A zero or negative count
                    // makes the slot writes fail, or throws at creation.
                    args = new Object[argCount];
                    if (NativeStrings.seed >= 0) {
                        stepKey = "\u06e2\u06e3\u06e4";
                        state = UiConstants.stateOf(stepKey);
                        continue;
                    }
                    sum = UiConstants.seed / GuardedCalls.seed;
                    offset = 1748635;
                    state = sum + offset;
                    continue;
                case 1748740:
                    // The logged line is the builder's text, not the formatted return value. The
                    // two hold different content.
                    log(GuardedCalls.decodeText(stringTable(), 202,
                            FlowGuard.seed ^ 0xfffffd9c, 1845), logLine);
                    if (NativeStrings.probe() <= 0) {
                        NativeStrings.probe();
                        guardKey = "\u06e1\u06e3\u06e6";
                        state = FlowGuard.stateOf(guardKey);
                        continue;
                    }
                    key = "\u06e3\u06e8\u06e5";
                    state = UiConstants.stateOf(key);
                    continue;
                case 1748857:
                    builder = new StringBuilder();
                    if ((GuardedCalls.seed ^ FlowGuard.seed / 9124) >= 0) {
                        UiConstants.probe();
                        jumpKey = "\u06e6\u06e0";
                        break;
                    }
                    sum = FlowHelper.seed + UiConstants.seed;
                    offset = 1750458;
                    state = sum + offset;
                    continue;
                case 1749632:
                    // The default locale is used here, so the number formatting in the result
                    // follows the device settings.
                    locale = FlowGuard.defaultLocale();
                    if ((UiConstants.seed ^ (UiConstants.seed ^ 0xffffe94b)) >= 0) {
                        UiConstants.seed = 93;
                        state = UiConstants.stateOf(key);
                        continue;
                    }
                    product = GuardedCalls.seed * GuardedCalls.seed;
                    mask = 1762745;
                    state = product ^ mask;
                    continue;
                case 1749699:
                    // The integer division by 597 is 0 whenever that seed is between -596 and 596,
                    // which sends the flow to the second key.
                    key = UiConstants.seed * (GuardedCalls.seed / 597) != 0
                            ? "\u06e1\u06e0\u06e1" : "\u06e2\u06e1\u06df";
                    state = UiConstants.stateOf(key);
                    continue;
                case 1750593:
                    // The format pattern is decoded at run time. Its placeholders must match the
                    // seven args slots in count and type, or format throws.
                    formatted = format(locale,
                            UiConstants.decodeText(stringTable(), 154,
                            UiConstants.seed ^ 0xfffffc87, 979), args);
                    if ((FlowHelper.seed ^ FlowHelper.seed / 3752) >= 0) {
                        FlowHelper.probe();
                        state = UiConstants.stateOf("\u06e3\u06e1\u06df");
                        continue;
                    }
                    jumpKey = "\u06e1\u06e7\u06df";
                    break;
                case 1750632:
                    args[6] = GuardedCalls.decodeText(stringTable(), 151, FlowGuard.seed ^ 0xfffffd8e,
                            1909);
                    if (GuardedCalls.seed / (FlowHelper.seed % -704) != 0) {
                        NativeStrings.probe();
                        state = UiConstants.stateOf("\u06e3\u06e8\u06e5");
                        continue;
                    }
                    state = GuardedCalls.stateOf("\u06e3\u06e1\u06df");
                    continue;
                case 1750781:
                    // This XOR with a fixed mask produces the argument count, so it depends on
                    // FlowHelper.seed holding the expected value when the call runs.
                    argCount = FlowHelper.seed ^ 0xfffffc72;
                    if (NativeStrings.seed >= 0) {
                        FlowGuard.probe();
                        guardKey = "\u06e3\u06e7\u06e1";
                        state = FlowGuard.stateOf(guardKey);
                        continue;
                    }
                    state = UiConstants.stateOf(key);
                    continue;
                case 1750816:
                    // This is the only exit. It returns the formatted text, which is null if this
                    // state is reached before the format step.
                    return formatted;
                case 1753447:
                    {
                        FlowHelper.append(builder,
                                FlowHelper.decodeText(stringTable(), 172,
                                UiConstants.seed ^ 0xfffffc8b, 2039));
                        jumpKey = "\u06e0\u06e0\u06e5";
                        break;
                    }
                case 1755369:
                    // Index is boxed as an int and number as a long, so the pattern's specifiers
                    // must fit those types.
                    args[3] = UiConstants.boxInt(index);
                    if (FlowHelper.probe() <= 0) {
                        GuardedCalls.seed = 33;
                        state = GuardedCalls.stateOf(altKey);
                        continue;
                    }
                    product = FlowGuard.seed - FlowHelper.seed;
                    mask = 56738;
                    state = product ^ mask;
                    continue;
                case 1755584:
                    args[2] = FlowGuard.boxLong(number);
                    stepKey = "\u06e8\u06e0\u06e1";
                    state = UiConstants.stateOf(stepKey);
                    continue;
                default:
                    continue;
            }
            // A case that ends with a plain break lands here and routes through jumpKey. That key
            // must be assigned on every path that breaks.
            state = GuardedCalls.stateOf(jumpKey);
        }
    }

    /**
     * Returns the name field of the item, which must be a Music. Any other type throws
     * ClassCastException, and null throws NullPointerException.
     */
    public static String extractName(Object item) {
        int state = UiConstants.stateOf("\u06e6\u06e8\u06e0");
        String name = null;
        String result = null;
        while (true) {
            String key = "\u06e0\u06df\u06e6";
            String altKey = "\u06e3\u06e8\u06e4";
            int sum;
            int offset;
            String stepKey;
            switch (state) {
                case 1747655:
                    if (UiConstants.probe() >= 0) {
                        FlowHelper.probe();
                        // The result is cleared on both branches, so this path ends with null
                        // unless the name step runs later.
                        result = null;
                        break;
                    }
                    state = FlowHelper.seed * GuardedCalls.seed + 1619199;
                    result = null;
                    continue;
                case 1747867:
                case 1752646:
                    if (NativeStrings.seed % (FlowHelper.seed ^ 0xffffe4f6) >= 0) {
                        NativeStrings.probe();
                        altKey = "\u06e2\u06e5\u06e8";
                    }
                    state = FlowGuard.stateOf(altKey);
                    continue;
                case 1748707:
                    // The cast happens before any check, so the type precondition holds on this
                    // path as well.
                    name = ((Music) item).name;
                    if (GuardedCalls.seed >= 0) {
                        state = UiConstants.stateOf(key);
                        continue;
                    }
                    state = FlowGuard.seed % FlowHelper.seed ^ 0xffe54b6c;
                    continue;
                case 1749577:
                    sum = GuardedCalls.seed + FlowHelper.seed;
                    offset = 1756491;
                    state = sum + offset;
                    continue;
                case 1750753:
                    // The result is only a reference to the name field, and the caller gets it
                    // unchanged, including null.
                    result = name;
                    break;
                case 1750815:
                    // The only exit. It returns null if the assignment step never ran.
                    return result;
                case 1751621:
                    if (GuardedCalls.seed >= 0) {
                        FlowHelper.seed = 57;
                        stepKey = "\u06e8\u06e2\u06e8";
                        state = UiConstants.stateOf(stepKey);
                        continue;
                    }
                    sum = FlowGuard.seed + NativeStrings.seed;
                    offset = 1753405;
                    state = sum + offset;
                    continue;
                case 1753694:
                    if (FlowHelper.probe() > 0) {
                        if (FlowGuard.probe() <= 0) {
                            stepKey = "\u06e0\u06e6\u06e1";
                            state = UiConstants.stateOf(stepKey);
                            continue;
                        }
                        key = "\u06e1\u06e2\u06e4";
                        state = UiConstants.stateOf(key);
                        continue;
                    }
                    sum = GuardedCalls.seed + FlowHelper.seed;
                    offset = 1756491;
                    state = sum + offset;
                    continue;
                case 1754407:
                    if (FlowHelper.seed >= 0) {
                        state = FlowHelper.stateOf("\u06e0\u06e3\u06e4");
                        continue;
                    }
                    sum = NativeStrings.seed ^ UiConstants.seed;
                    offset = 1752693;
                    state = sum + offset;
                    continue;
                case 1755438:
                    if (NativeStrings.probe() <= 0) {
                        GuardedCalls.seed = 89;
                        key = "\u06e3\u06e6\u06e4";
                    }
                    state = FlowHelper.stateOf(key);
                    continue;
                default:
                    continue;
            }
            // A plain break always routes through one fixed key, whichever case broke.
            state = FlowHelper.stateOf("\u06e3\u06e8\u06e4");
        }
    }

    /**
     * Parses and prints a number, then calls printDuration on the target, which must be a
     * DownloadHelper2 with a DownloadCallback. Wrong types throw ClassCastException.
     */
    public static void download(Object target, Object callback) {
        int state = GuardedCalls.stateOf("\u06e3\u06df\u06e0");
        int parsed = 0;
        while (true) {
            String key = "\u06e2\u06e1\u06e1";
            // The two labelled blocks choose how the next state is looked up. Breaking out of
            // nextByKey uses GuardedCalls with key, and breaking out of nextByStep uses
            // NativeStrings with stepKey.
            nextByKey: {
                String stepKey;
                nextByStep: {
                    String jumpKey;
                    int part;
                    int mask;
                    switch (state) {
                        case 56293:
                            System.out.println(parsed);
                            key = "\u06e5\u06e8\u06e6";
                            break nextByKey;
                        case 1747935:
                            part = GuardedCalls.seed * UiConstants.seed;
                            mask = 1787138;
                            state = part ^ mask;
                            continue;
                        case 1748795:
                            // The decrypted text must be a decimal integer. Otherwise
                            // NumberFormatException leaves the method before anything is printed
                            // or called.
                            parsed = Integer.parseInt(GuardedCalls.decrypt("qCvm4gnY38vs565XArb4RjdjJLSS"));
                            if (NativeStrings.probe() <= 0) {
                                FlowGuard.probe();
                                state = FlowHelper.stateOf("\u06e5\u06e8\u06e6");
                                continue;
                            }
                            state = GuardedCalls.stateOf("\u06df\u06e4");
                            continue;
                        case 1749634:
                            if (NativeStrings.probe() <= 0) {
                                if (NativeStrings.probe() <= 0) {
                                    NativeStrings.seed = 48;
                                    stepKey = "\u06e2\u06e7\u06e7";
                                    break nextByStep;
                                }
                                stepKey = "\u06e1\u06e5\u06df";
                                break nextByStep;
                            }
                            // A plain break here goes to the check after the switch, which either
                            // computes a state or sets a seed and uses the fixed step key.
                            break;
                        case 1749826:
                            ((DownloadHelper2) target).printDuration((DownloadCallback) callback);
                            if (GuardedCalls.seed % (FlowHelper.seed * 7608) >= 0) {
                                key = "\u06e3\u06df\u06e0";
                            }
                            break nextByKey;
                        case 1750532:
                            if (FlowHelper.probe() >= 0) {
                                if (FlowGuard.seed * (FlowGuard.seed + 3816) >= 0) {
                                    FlowHelper.seed = 62;
                                    jumpKey = "\u06e4\u06e7\u06df";
                                    state = UiConstants.stateOf(jumpKey);
                                    continue;
                                }
                                stepKey = "\u06e2\u06e7\u06e7";
                                break nextByStep;
                            }
                            part = FlowHelper.seed / GuardedCalls.seed;
                            mask = 1753575;
                            state = part ^ mask;
                            continue;
                        case 1751682:
                        case 1751740:
                            if (NativeStrings.probe() <= 0) {
                                FlowHelper.probe();
                                key = "\u06e8\u06e7\u06e3";
                            }
                            break nextByKey;
                        case 1752739:
                            // The only exit from download. It returns nothing, and a failure shows
                            // up only as a thrown exception.
                            return;
                        case 1753569:
                            if (FlowHelper.seed >= 0) {
                                FlowGuard.seed = 47;
                                jumpKey = "\u06e0\u06e8\u06e7";
                                state = UiConstants.stateOf(jumpKey);
                                continue;
                            }
                            stepKey = "\u06e4\u06e5\u06e3";
                            break nextByStep;
                        case 1754566:
                            break;
                        case 1755555:
                            part = FlowHelper.seed / GuardedCalls.seed;
                            mask = 1753575;
                            state = part ^ mask;
                            continue;
                        default:
                            continue;
                    }
                    if (UiConstants.probe() < 0) {
                        // The computed state depends on two shared seeds plus a constant, so
                        // changing either seed elsewhere changes this route.
                        state = (UiConstants.seed ^ GuardedCalls.seed) + 1751720;
                        continue;
                    }
                    FlowHelper.seed = 68;
                    stepKey = "\u06e3\u06e3\u06df";
                }
                state = NativeStrings.stateOf(stepKey);
                continue;
            }
            state = GuardedCalls.stateOf(key);
        }
    }
}
