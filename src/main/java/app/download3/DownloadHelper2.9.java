package app.download3;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.kwmusiccar.ui.UiConstants;
import cn.zenrevik.kwmusiccar.ui.fragment.GuardedCalls;
import cn.zenrevik.service.DownloadProxy;

import app.bridge.NativeStrings;
import app.downloadtype.DownloadTypeInfo;

/**
 * Each public method here reads one value from its argument and returns it through a loop that
 * moves between integer states until it reaches that method's returning case.
 */
public class DownloadHelper2 implements DownloadStrategy {

    // Each accessor runs a state machine; only the states that read from the argument do real work.
    public static long extractLong(Object info) {
        // The starting state comes from a key lookup rather than a constant, so the path through
        // the cases depends on the current values of the shared static fields.
        int state = CompatUtils.stateFor("\u06e7\u06e8");
        // Stays 0 until the state that copies duration into it is reached, so a path that returns
        // early yields 0.
        long result = 0L;
        long duration = 0L;
        while (true) {
            String nextKey = "\u06e6\u06df";
            String fallbackKey = "\u06df\u06e5\u06df";
            fallback: {
                resolve: {
                    int left;
                    int right;
                    switch (state) {
                        // Both of these states leave the switch through the fallback label, so the
                        // next state is looked up from fallbackKey.
                        case 56452:
                        case 1748861:
                            break fallback;
                        case 56505:
                            left = CompatUtils.seed + DownloadHelper.phase;
                            right = 1753061;
                            state = left + right;
                            continue;
                        case 56545:
                            if (NativeStrings.nextStep() > 0) {
                                if (DownloadHelper.phase % (DownloadHelper.phase * -8852) >= 0) {
                                    DownloadHelper.advance();
                                    break resolve;
                                }
                                left = UiConstants.level ^ CompatUtils.seed;
                                right = 1748555;
                                state = left + right;
                                continue;
                            }
                            break;
                        case 1746873:
                            // This is the only exit of the method, and it returns whatever result
                            // holds at this point.
                            return result;
                        case 1746941:
                            if (NativeStrings.flag / (DownloadHelper.phase % 6494) != 0) {
                                UiConstants.level = 3;
                                fallbackKey = "\u06df\u06e4\u06e0";
                                break fallback;
                            }
                            state = NativeStrings.flag * CompatUtils.seed ^ 0x19fad;
                            continue;
                        case 1748835:
                            // Casts to Music, so a non-Music argument throws ClassCastException
                            // and a null argument throws NullPointerException here.
                            duration = ((Music) info).duration;
                            if (NativeStrings.flag - UiConstants.level * -9535 >= 0) {
                                NativeStrings.nextStep();
                                state = GuardedCalls.stateOf("\u06e7\u06e8");
                                continue;
                            }
                            state = DownloadHelper.nextState("\u06e7\u06e0\u06df");
                            continue;
                        case 1751527:
                            if (GuardedCalls.poll() >= 0) {
                                // Resetting result here means a route that passes this state after
                                // the duration was copied returns 0 unless it reaches the copying
                                // state again.
                                result = 0L;
                                state = UiConstants.resolve(fallbackKey);
                                continue;
                            }
                            state = DownloadHelper.phase * NativeStrings.flag + 1633754;
                            result = 0L;
                            continue;
                        case 1753478:
                            if (NativeStrings.flag >= 0) {
                                DownloadHelper.phase = 7;
                                state = UiConstants.resolve("\u06e4\u06e0\u06e3");
                                continue;
                            }
                            fallbackKey = "\u06e1\u06e7\u06e3";
                            state = UiConstants.resolve(fallbackKey);
                            continue;
                        case 1754406:
                            state = (NativeStrings.flag ^ UiConstants.level) + 1745872;
                            // This is where the music duration becomes the return value. The next
                            // state is derived from the flag and level fields, not a fixed target.
                            result = duration;
                            continue;
                        case 1755341:
                            break;
                        // An unknown state value loops back without changing anything, so the loop
                        // only ends if some earlier step produced a known state.
                        default:
                            continue;
                    }
                    if (UiConstants.level >= 0) {
                        nextKey = "\u06e4\u06e5\u06e7";
                    }
                }
                // Reached after the switch breaks normally. nextKey was reset at the top of the
                // loop unless the level check just replaced it.
                state = UiConstants.resolve(nextKey);
                continue;
            }
            // Reached only by breaking out of the fallback block, using the fallbackKey of the
            // current pass. The default is restored at the top of every pass.
            state = CompatUtils.stateFor(fallbackKey);
        }
    }

    /**
     * Returns the name field of a Music argument, or null on any path that leaves before the name
     * is copied.
     */
    public static String extractText(Object info) {
        int state = NativeStrings.lookup("\u06e2\u06e6\u06e8");
        String text = null;
        outer:
        while (true) {
            // Re-copied from text each time the outer loop restarts, so a jump to outer publishes
            // the latest name read.
            String result = text;
            while (true) {
                String nextKey;
                int mixLeft;
                int mixRight;
                String stateKey;
                int left;
                int right;
                switch (state) {
                    case 56572:
                    case 1755492:
                        mixLeft = GuardedCalls.counter | GuardedCalls.counter;
                        mixRight = -1748969;
                        break;
                    case 1747654:
                        // Casts to Music, so the argument must be a Music instance and not null.
                        text = ((Music) info).name;
                        left = NativeStrings.flag ^ DownloadHelper.phase;
                        right = 1747839;
                        state = left + right;
                        continue;
                    case 1748616:
                        if (GuardedCalls.counter >= 0) {
                            state = GuardedCalls.stateOf("\u06e8\u06e7\u06e8");
                            continue outer;
                        }
                        nextKey = "\u06e1\u06e7\u06df";
                        result = text;
                        state = DownloadHelper.nextState(nextKey);
                        continue;
                    case 1748857:
                        // Only exit of the method. Cases that set result to null make it return
                        // null even after the name was read.
                        return result;
                    case 1749759:
                        left = NativeStrings.flag / UiConstants.level;
                        right = 1755593;
                        state = left + right;
                        continue;
                    case 1749796:
                        if (CompatUtils.pendingCount() > 0) {
                            if (UiConstants.checkLevel() >= 0) {
                                NativeStrings.flag = 4;
                                stateKey = "\u06e8\u06e2\u06e0";
                                state = GuardedCalls.stateOf(stateKey);
                                continue;
                            }
                            stateKey = "\u06e0\u06df\u06e5";
                            state = GuardedCalls.stateOf(stateKey);
                            continue;
                        }
                        left = NativeStrings.flag / UiConstants.level;
                        right = 1755593;
                        state = left + right;
                        continue;
                    case 1752614:
                        mixLeft = GuardedCalls.counter | CompatUtils.seed;
                        mixRight = -1749813;
                        break;
                    case 1755430:
                        if ((CompatUtils.seed ^ GuardedCalls.counter + 1723) >= 0) {
                            DownloadHelper.advance();
                            nextKey = "\u06e5\u06e4\u06e5";
                            result = null;
                            state = DownloadHelper.nextState(nextKey);
                            continue;
                        }
                        state = CompatUtils.seed / CompatUtils.seed + 1755435;
                        result = null;
                        continue;
                    case 1755436:
                        mixLeft = DownloadHelper.phase % CompatUtils.seed;
                        mixRight = -1755252;
                        break;
                    case 1755593:
                        if (UiConstants.level - (GuardedCalls.counter - 5001) <= 0) {
                            GuardedCalls.counter = 76;
                            nextKey = "\u06e8\u06e2\u06e6";
                            state = DownloadHelper.nextState(nextKey);
                            continue;
                        }
                        stateKey = "\u06e8\u06e2\u06e0";
                        state = GuardedCalls.stateOf(stateKey);
                        continue;
                    default:
                        continue;
                }
                // Shared tail for the three mixing cases. The next state is the XOR of the two
                // operands chosen by that case.
                state = mixLeft ^ mixRight;
            }
        }
    }

    /**
     * Looks up the path that the DownloadTypeInfo gives for one DownloadProxy.DownType. The first
     * argument must be a DownloadTypeInfo and the second a DownType, or the casts throw.
     */
    public static String resolvePath(Object typeInfo, Object downType) {
        int state = DownloadHelper.nextState("\u06e2\u06e1\u06e4");
        String path = null;
        outer:
        while (true) {
            // Takes the latest path each time control jumps back to outer, which is how a computed
            // path reaches the return.
            String result = path;
            while (true) {
                // Both keys are reset on every inner pass, so a key set in an earlier state never
                // carries over to a later one.
                String nextKey = "\u06e3\u06e3\u06e1";
                String lookupKey = "\u06e8\u06e4\u06e8";
                String compatKey;
                switch (state) {
                    case 56289:
                        nextKey = GuardedCalls.poll() >= 0 ? "\u06e8\u06e6\u06e4" : "\u06e6\u06e1\u06e8";
                        break;
                    case 1747840:
                        state = GuardedCalls.counter + NativeStrings.flag + 1753011;
                        result = null;
                        continue;
                    case 1748706:
                    case 1750600:
                        if (CompatUtils.pendingCount() <= 0) {
                            NativeStrings.nextStep();
                            compatKey = "\u06e1\u06df\u06e3";
                            state = CompatUtils.stateFor(compatKey);
                            continue;
                        }
                        state = NativeStrings.lookup(lookupKey);
                        continue;
                    case 1749637:
                        if (GuardedCalls.poll() <= 0) {
                            if (CompatUtils.seed >= 0) {
                                state = GuardedCalls.stateOf("\u06e8\u06e4\u06e8");
                                continue;
                            }
                            break;
                        }
                        nextKey = GuardedCalls.poll() >= 0 ? "\u06e8\u06e6\u06e4" : "\u06e6\u06e1\u06e8";
                        break;
                    case 1749790:
                        if (DownloadHelper.phase / (GuardedCalls.counter | 0x1f9a) <= 0) {
                            UiConstants.checkLevel();
                            lookupKey = "\u06e2\u06df\u06e6";
                            state = NativeStrings.lookup(lookupKey);
                            continue;
                        }
                        lookupKey = "\u06e2\u06e1\u06e4";
                        state = NativeStrings.lookup(lookupKey);
                        continue;
                    case 1750657:
                        // The only call into the argument. Its value becomes the result only after
                        // a later pass through outer or through the assignment in the 1755407
                        // case.
                        path = ((DownloadTypeInfo) typeInfo).pathFor((DownloadProxy.DownType) downType);
                        if (NativeStrings.flag >= 0) {
                            NativeStrings.nextStep();
                            compatKey = "\u06df\u06e0";
                            state = CompatUtils.stateFor(compatKey);
                            continue;
                        }
                        compatKey = "\u06e8\u06e1\u06e8";
                        state = CompatUtils.stateFor(compatKey);
                        continue;
                    case 1752733:
                        state = GuardedCalls.counter - UiConstants.level + 1747977;
                        continue;
                    case 1753485:
                        if (UiConstants.level % (UiConstants.level + 743) >= 0) {
                            NativeStrings.flag = 5;
                            state = UiConstants.resolve("\u06e2\u06e1\u06e4");
                            continue;
                        }
                        compatKey = "\u06e0\u06e5\u06e5";
                        state = CompatUtils.stateFor(compatKey);
                        continue;
                    case 1755407:
                        if (UiConstants.level + (DownloadHelper.phase - 2519) >= 0) {
                            state = UiConstants.resolve("\u06e3\u06e3\u06e1");
                            continue outer;
                        }
                        result = path;
                        state = GuardedCalls.stateOf("\u06e8\u06e4\u06e8");
                        continue;
                    case 1755500:
                        // Only exit of the method. Returns null if the path lookup was never
                        // reached or was overwritten by the null assignment before it.
                        return result;
                    default:
                        continue;
                }
                // Reached when a case breaks out of the switch, so the next state comes from
                // whichever nextKey that case picked.
                state = GuardedCalls.stateOf(nextKey);
            }
        }
    }

    /**
     * Returns getCount() of a Music argument, or 0 on paths that reset the result before
     * returning.
     */
    public static int extractCount(Object info) {
        int state = GuardedCalls.stateOf("\u06e4\u06e7\u06e5");
        int result = 0;
        // Holds the count between the state that reads it and the state that moves it into result.
        int count = 0;
        while (true) {
            int left;
            int right;
            mix: {
                String lookupKey;
                lookup: {
                    String stateKey;
                    String compatKey;
                    switch (state) {
                        case 1748613:
                            if ((GuardedCalls.counter | (UiConstants.level | 0x235e)) >= 0) {
                                GuardedCalls.poll();
                                state = UiConstants.resolve("\u06e1\u06df\u06e3");
                                continue;
                            }
                            left = DownloadHelper.phase ^ UiConstants.level;
                            right = 1754607;
                            break mix;
                        case 1749573:
                        case 1749606:
                            if (DownloadHelper.phase >= 0) {
                                UiConstants.checkLevel();
                                state = DownloadHelper.nextState("\u06df\u06e7\u06e3");
                                continue;
                            }
                            left = NativeStrings.flag + DownloadHelper.phase;
                            right = -1751566;
                            break mix;
                        case 1749765:
                            // Reads the count before any branch, so the value is kept whichever of
                            // the two following keys is taken.
                            count = ((Music) info).getCount();
                            if (NativeStrings.flag / (DownloadHelper.phase + 9012) != 0) {
                                UiConstants.level = 25;
                                compatKey = "\u06e2\u06df\u06e2";
                                state = CompatUtils.stateFor(compatKey);
                                continue;
                            }
                            stateKey = "\u06e8\u06e4\u06e2";
                            state = GuardedCalls.stateOf(stateKey);
                            continue;
                        case 1750626:
                            break;
                        case 1751563:
                            if (GuardedCalls.counter >= 0) {
                                stateKey = "\u06e7\u06df\u06e7";
                                state = GuardedCalls.stateOf(stateKey);
                                continue;
                            }
                            lookupKey = "\u06e2\u06e0\u06e4";
                            break lookup;
                        case 1751746:
                            if (GuardedCalls.poll() < 0) {
                                if (NativeStrings.flag >= 0) {
                                    NativeStrings.flag = 81;
                                    stateKey = "\u06e3\u06e2\u06e1";
                                    state = GuardedCalls.stateOf(stateKey);
                                    continue;
                                }
                                compatKey = "\u06e2\u06e5\u06e8";
                                state = CompatUtils.stateFor(compatKey);
                                continue;
                            }
                            break;
                        case 1752579:
                            // Only exit of the method. Returns 0 if the result was reset after the
                            // count was copied.
                            return result;
                        case 1752732:
                            left = DownloadHelper.phase + UiConstants.level;
                            right = -1752120;
                            break mix;
                        case 1754383:
                            if (GuardedCalls.poll() >= 0) {
                                CompatUtils.seed = 77;
                                result = 0;
                                compatKey = "\u06e2\u06e5\u06e8";
                                state = CompatUtils.stateFor(compatKey);
                                continue;
                            }
                            state = NativeStrings.flag - GuardedCalls.counter ^ 0x1aba05;
                            result = 0;
                            continue;
                        case 1755494:
                            state = UiConstants.level % DownloadHelper.phase ^ 0xffe54296;
                            // Copies the count into the value to be returned. The next state is
                            // derived from level, phase and a constant.
                            result = count;
                            continue;
                        default:
                            continue;
                    }
                    // Common tail for the cases that break normally. A negative counter computes
                    // the next state directly; otherwise flag is set to 61 and a fixed key is
                    // used.
                    if (GuardedCalls.counter < 0) {
                        state = (CompatUtils.seed ^ GuardedCalls.counter) + 1747874;
                        continue;
                    }
                    NativeStrings.flag = 61;
                    lookupKey = "\u06e1\u06e6\u06e7";
                }
                // Reached either from the common tail or from the break lookup in the 1751563
                // case, each with its own lookupKey.
                state = NativeStrings.lookup(lookupKey);
                continue;
            }
            // The cases that break out of mix set left and right first, and their XOR is the next
            // state.
            state = left ^ right;
        }
    }
}
