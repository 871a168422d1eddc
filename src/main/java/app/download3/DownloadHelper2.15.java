package app.download3;

import cn.zenrevik.kwmusiccar.ui.UiConstants;
import cn.zenrevik.kwmusiccar.ui.fragment.GuardedCalls;
import cn.zenrevik.service.DownloadProxy;
import task.DownloadCallback;

import java.util.Locale;

import app.bridge.NativeStrings;

/**
 * Builds a temporary file name for a download by running a state machine over the callback's
 * details, and returns the first name that one of the terminal states produces.
 */
public class DownloadHelper2 implements DownloadStrategy {
    private String cacheKey;

    @Override // app.download3.DownloadStrategy
    public String getTempPath(DownloadCallback callback) {
        // The starting state comes from a key lookup, so the first case to run depends on what
        // stateOf maps this key to.
        int state = DownloadHelper.stateOf("\u06e5\u06e1\u06e5");
        Locale plainLocale = null;
        String label = null;
        String name = null;
        String id = null;
        Integer quality = null;
        String extension = null;
        String suffix = null;
        Locale kindLocale = null;
        String kindBase = null;
        Long kindSize = null;
        Integer kindCode = null;
        String kindText = null;
        String fallbackName = null;
        DownloadProxy.DownType downType = null;
        Locale typeLocale = null;
        String typeLabel = null;
        Long typeSize = null;
        Integer typeQuality = null;
        String typeExtension = null;
        String customName = null;
        Locale rateLocale = null;
        String rateBase = null;
        Long rateSize = null;
        Integer rate = null;
        String rateExtension = null;
        // The kind, label index and mode are read once and then tested by later states, so they
        // must be set before the states that branch on them run.
        int kind = 0;
        int labelIndex = 0;
        int mode = 0;
        // Steps through a table of states; each returning state formats the name
        // with its own pattern and arguments.
        while (true) {
            String nextKey = "\u06e7\u06e1\u06e6";
            String altKey = "\u06e6\u06e2\u06e1";
            String retryKey = "\u06e3\u06e8\u06e1";
            String tailKey = "\u06e4\u06e2\u06e5";
            viaNextKey: {
                viaTailKey: {
                    afterTypeCheck: {
                        String branchKey;
                        viaBranchKey: {
                            afterCustomCheck: {
                                toBranchKey: {
                                    afterSizeCheck: {
                                        afterKindCheck: {
                                            int quotient;
                                            int offset;
                                            String jumpKey;
                                            // Any state value not listed falls to default, which
                                            // continues with the same state and so loops without
                                            // end. Every value that stateOf or the arithmetic
                                            // below can produce must therefore match a case.
                                            switch (state) {
                                                case 56328:
                                                    // Terminal format with six arguments. The pattern's
                                                    // placeholders must follow this exact order: label,
                                                    // name, id, quality, extension, suffix.
                                                    return format(plainLocale,
                                                            DownloadHelper.decodeString(stringTable(), 269,
                                                            UiConstants.seed ^ 0xfffffc9a, 2837),
                                                            new Object[]{label, name, id, quality, extension, suffix});
                                                case 56483:
                                                    if ((CompatUtils.seed
                                                            ^ DownloadHelper.seed * -9430) >= 0) {
                                                        CompatUtils.tick();
                                                        state = DownloadHelper.stateOf("\u06e6\u06e8\u06df");
                                                        continue;
                                                    }
                                                    nextKey = "\u06e2\u06e7\u06e3";
                                                    break viaNextKey;
                                                case 56512:
                                                    name = CompatUtils.defaultText();
                                                    if (GuardedCalls.seed
                                                            / (DownloadHelper.seed | 0xffffe228) != 0) {
                                                        state = GuardedCalls.stateOf("\u06e4\u06e2\u06df");
                                                        continue;
                                                    }
                                                    retryKey = "\u06e7\u06e0";
                                                    state = GuardedCalls.stateOf(retryKey);
                                                    continue;
                                                case 56513:
                                                case 1748735:
                                                case 1749822:
                                                    break viaTailKey;
                                                case 56537:
                                                    nextKey = "\u06e1\u06e3\u06e1";
                                                    break viaNextKey;
                                                // Collects the base name and size used by the
                                                // kind-specific format in state 1747741.
                                                case 1746724:
                                                    kindBase = baseName();
                                                    kindSize = CompatUtils.boxLong(sizeOf(infoOf(callback)));
                                                    state = NativeStrings.stateOf("\u06e4\u06e0\u06e8");
                                                    continue;
                                                case 1746751:
                                                    downType = downTypeOf(callback);
                                                    if (downType != primaryDownType()) {
                                                        if (GuardedCalls.seed
                                                                + (CompatUtils.seed - 7143) >= 0) {
                                                            DownloadHelper.seed = 6;
                                                            state = GuardedCalls.stateOf("\u06e3\u06e8\u06e1");
                                                        } else {
                                                            state = DownloadHelper.seed
                                                                    ^ CompatUtils.seed ^ 0x1ab2a3;
                                                        }
                                                        continue;
                                                    }
                                                    break afterTypeCheck;
                                                case 1746816:
                                                    // A custom name, when present, replaces the name
                                                    // through state 1752583, which copies customName
                                                    // into name.
                                                    if (hasCustomName(callback)) {
                                                        customName = GuardedCalls.decodeString(stringTable(), 253,
                                                                GuardedCalls.seed ^ 0xffffff64, 3053);
                                                        if (GuardedCalls.seed
                                                                % (NativeStrings.seed ^ 0x4da) >= 0) {
                                                            CompatUtils.tick();
                                                            state = NativeStrings.stateOf("\u06e4\u06e0\u06e8");
                                                            continue;
                                                        }
                                                        branchKey = "\u06e5\u06e3\u06e5";
                                                        break viaBranchKey;
                                                    }
                                                    break afterCustomCheck;
                                                case 1746939:
                                                    // Returns the preset name as is. Other states reach
                                                    // this point only when it was not blank, as checked
                                                    // in state 1752521.
                                                    return presetNameOf(callback);
                                                case 1746971:
                                                    // Throws ArithmeticException when GuardedCalls.seed
                                                    // is zero.
                                                    state = 1752515 + DownloadHelper.seed
                                                            / GuardedCalls.seed;
                                                    continue;
                                                case 1747741:
                                                    // Five-argument format for the kind branch. The
                                                    // argument order base, size, code, text, suffix must
                                                    // match the pattern.
                                                    return format(kindLocale,
                                                            UiConstants.decodeString(stringTable(), 227,
                                                            GuardedCalls.seed ^ 0xffffff63, 3146),
                                                            new Object[]{kindBase, kindSize, kindCode, kindText, suffix});
                                                case 1747872:
                                                    // A size of zero or less selects the plain-locale
                                                    // path instead of the size-based paths.
                                                    if (sizeOf(infoOf(callback)) <= 0L) {
                                                        plainLocale = CompatUtils.defaultLocale();
                                                        if (NativeStrings.seed >= 0) {
                                                            state = UiConstants.stateOf("\u06e2\u06e7\u06e3");
                                                            continue;
                                                        }
                                                        retryKey = "\u06e3\u06e8\u06e5";
                                                        state = GuardedCalls.stateOf(retryKey);
                                                        continue;
                                                    }
                                                    break afterSizeCheck;
                                                // Collects the base name and size for the rate-based
                                                // format returned in state 1753539.
                                                case 1748767:
                                                    rateBase = baseName();
                                                    rateSize = CompatUtils.boxLong(sizeOf(infoOf(callback)));
                                                    if (CompatUtils.seed >= 0) {
                                                        GuardedCalls.tick();
                                                        altKey = "\u06e6\u06e6\u06e1";
                                                        state = GuardedCalls.stateOf(altKey);
                                                        continue;
                                                    }
                                                    state = GuardedCalls.stateOf(retryKey);
                                                    continue;
                                                case 1748891:
                                                    state = 1752612 + (GuardedCalls.seed
                                                            + UiConstants.seed);
                                                    name = fallbackName;
                                                    fallbackName = name;
                                                    continue;
                                                case 1749573:
                                                    quality = UiConstants.boxInt(qualityOf(callback));
                                                    extension = extensionOf(callback);
                                                    state = NativeStrings.seed + DownloadHelper.seed
                                                            + 57367;
                                                    continue;
                                                case 1749672:
                                                    typeExtension = extensionOf(callback);
                                                    state = GuardedCalls.seed
                                                            - NativeStrings.seed * 660 <= 0
                                                            ? GuardedCalls.stateOf("\u06e6\u06e8\u06e2")
                                                            : CompatUtils.stateOf("\u06e3\u06e1\u06e1");
                                                    continue;
                                                case 1749851:
                                                    // The special download type takes its own route. All
                                                    // other types continue through the key held in
                                                    // nextKey.
                                                    if (downType == specialDownType()) {
                                                        if (CompatUtils.tick() <= 0) {
                                                            NativeStrings.seed = 25;
                                                            state = GuardedCalls.stateOf("\u06e6\u06e3\u06e0");
                                                            continue;
                                                        }
                                                        jumpKey = "\u06e4\u06e5\u06e3";
                                                        state = GuardedCalls.stateOf(jumpKey);
                                                        continue;
                                                    }
                                                    nextKey = "\u06e6\u06e6";
                                                    break viaNextKey;
                                                case 1749855:
                                                    typeLocale = CompatUtils.defaultLocale();
                                                    typeLabel = labelFor(labelIndex);
                                                    if (DownloadHelper.seed >= 0) {
                                                        UiConstants.seed = 53;
                                                        state = GuardedCalls.stateOf("\u06e4\u06e2\u06e5");
                                                        continue;
                                                    }
                                                    state = GuardedCalls.stateOf(altKey);
                                                    continue;
                                                case 1749858:
                                                    // The kind is stored here and later tested in state
                                                    // 1754444, where a value of 1 selects the
                                                    // kind-specific format. The suffix decoded here is
                                                    // the last argument of every format call.
                                                    kind = kindOf(infoOf(callback));
                                                    suffix = CompatUtils.decodeString(stringTable(), 219,
                                                            UiConstants.seed ^ 0xfffffc91, 1348);
                                                    if (CompatUtils.tick() <= 0) {
                                                        state = UiConstants.stateOf("\u06e2\u06e8\u06e1");
                                                        continue;
                                                    }
                                                    break viaNextKey;
                                                case 1750565:
                                                case 1754568:
                                                    break afterTypeCheck;
                                                case 1750595:
                                                    // Six-argument format for the type branch, in the
                                                    // order typeLabel, name, typeSize, typeQuality,
                                                    // typeExtension, suffix.
                                                    return format(typeLocale,
                                                            DownloadHelper.decodeString(stringTable(), 284,
                                                            GuardedCalls.seed ^ 0xffffff61, 2613),
                                                            new Object[]{typeLabel, name, typeSize, typeQuality, typeExtension, suffix});
                                                case 1750686:
                                                    break afterSizeCheck;
                                                case 1750812:
                                                    // The rate is looked up for the special download
                                                    // type, whatever type the callback actually has.
                                                    rate = UiConstants.boxInt(rateFor(rateTable(),
                                                            specialDownType()));
                                                    rateExtension = extensionOf(callback);
                                                    state = 0x1b828f ^ NativeStrings.seed
                                                            * CompatUtils.seed;
                                                    continue;
                                                case 1750816:
                                                    label = labelFor(labelIndex);
                                                    id = idOf(infoOf(callback));
                                                    if (UiConstants.tick() >= 0) {
                                                        UiConstants.tick();
                                                    }
                                                    state = DownloadHelper.stateOf("\u06e2\u06df\u06e2");
                                                    continue;
                                                case 1751532:
                                                    kindCode = UiConstants.boxInt(DownloadHelper.seed
                                                            ^ 0xfffff5b5);
                                                    kindText = UiConstants.decodeString(stringTable(), 223,
                                                            DownloadHelper.seed ^ 0xfffffc71, 1563);
                                                    state = UiConstants.stateOf("\u06e0\u06e2\u06df");
                                                    continue;
                                                case 1751554:
                                                    // Kind 3 selects the rate-based format and takes its
                                                    // locale here. Any other kind leaves through
                                                    // afterKindCheck.
                                                    if (kindOf(infoOf(callback)) == 3) {
                                                        rateLocale = CompatUtils.defaultLocale();
                                                        int flowSeed = NativeStrings.seed;
                                                        int guardSeed = GuardedCalls.seed;
                                                        jumpKey = "\u06e1\u06e4\u06e2";
                                                        state = GuardedCalls.stateOf(jumpKey);
                                                        continue;
                                                    }
                                                    break afterKindCheck;
                                                case 1751585:
                                                    nextKey = "\u06e6\u06e6";
                                                    break viaNextKey;
                                                case 1751591:
                                                    labelIndex = CompatUtils.seed ^ 0xfffffd8a;
                                                    // Mode, read in state 1752521, decides whether the
                                                    // label path is taken or whether control leaves
                                                    // through afterSizeCheck.
                                                    if (mode == 1) {
                                                        state = (GuardedCalls.seed
                                                                ^ DownloadHelper.seed) + 1747077;
                                                        continue;
                                                    }
                                                    break afterSizeCheck;
                                                case 1751682:
                                                    if ((GuardedCalls.seed
                                                            ^ (CompatUtils.seed | 0x15f7)) <= 0) {
                                                        state = NativeStrings.stateOf("\u06e5\u06e1\u06e5");
                                                        continue;
                                                    }
                                                    branchKey = "\u06e3\u06e0\u06e2";
                                                    break toBranchKey;
                                                case 1752521:
                                                    mode = modeOf(infoOf(callback));
                                                    // A blank preset name sends the machine on to build
                                                    // a name. A non-blank one falls out of the switch by
                                                    // the plain break below.
                                                    if (isBlank(presetNameOf(callback))) {
                                                        if ((NativeStrings.seed
                                                                ^ DownloadHelper.seed / 8554) >= 0) {
                                                            DownloadHelper.seed = 50;
                                                            retryKey = "\u06e3\u06e8\u06e5";
                                                            state = GuardedCalls.stateOf(retryKey);
                                                            continue;
                                                        }
                                                        state = CompatUtils.seed
                                                                + NativeStrings.seed + 1750617;
                                                        continue;
                                                    }
                                                    // This plain break leaves only the switch, not the
                                                    // loop, so control continues at the
                                                    // DownloadHelper.seed test after the switch.
                                                    break;
                                                case 1752583:
                                                    // Throws ArithmeticException when
                                                    // DownloadHelper.seed is zero.
                                                    state = GuardedCalls.seed % DownloadHelper.seed
                                                            + 56629;
                                                    name = customName;
                                                    continue;
                                                case 1753509:
                                                    typeSize = CompatUtils.boxLong(sizeOf(infoOf(callback)));
                                                    typeQuality = UiConstants.boxInt(qualityOf(callback));
                                                    if (GuardedCalls.seed >= 0) {
                                                        DownloadHelper.seed = 38;
                                                        state = GuardedCalls.stateOf("\u06e7\u06e1\u06e6");
                                                        continue;
                                                    }
                                                    state = GuardedCalls.stateOf("\u06e2\u06e2\u06e8");
                                                    continue;
                                                case 1753539:
                                                    // Five-argument format for the rate branch, in the
                                                    // order rateBase, rateSize, rate, rateExtension,
                                                    // suffix.
                                                    return format(rateLocale,
                                                            DownloadHelper.decodeString(stringTable(), 240,
                                                            UiConstants.seed ^ 0xfffffc98, 713),
                                                            new Object[]{rateBase, rateSize, rate, rateExtension, suffix});
                                                case 1754444:
                                                    if (kind == 1) {
                                                        kindLocale = CompatUtils.defaultLocale();
                                                        // Throws ArithmeticException when UiConstants.seed
                                                        // is zero. Otherwise the quotient is 1, so the next
                                                        // state is 1 ^ 1746725 = 1746724, the kind-base
                                                        // state.
                                                        quotient = UiConstants.seed
                                                                / UiConstants.seed;
                                                        offset = 1746725;
                                                        state = quotient ^ offset;
                                                        continue;
                                                    }
                                                // When kind is not 1, state 1754444 falls through
                                                // into this case with no break.
                                                case 1753633:
                                                    if (CompatUtils.tick() <= 0) {
                                                        UiConstants.seed = 31;
                                                        nextKey = "\u06e5\u06e8\u06e0";
                                                        break viaNextKey;
                                                    }
                                                    // When GuardedCalls.seed is not zero the quotient is
                                                    // 1, giving 1 ^ 1751555 = 1751554, the kind-3 check.
                                                    quotient = GuardedCalls.seed / GuardedCalls.seed;
                                                    offset = 1751555;
                                                    state = quotient ^ offset;
                                                    continue;
                                                case 1753693:
                                                    break afterKindCheck;
                                                case 1753696:
                                                    break afterCustomCheck;
                                                case 1754472:
                                                    // As in state 1752521, this leaves only the switch
                                                    // and continues at the seed test below it.
                                                    break;
                                                case 1755341:
                                                    fallbackName = UiConstants.decodeString(stringTable(), 263,
                                                            NativeStrings.seed ^ 0xffffff7a, 2765);
                                                    state = GuardedCalls.seed
                                                            - (GuardedCalls.seed - 5069) <= 0
                                                            ? DownloadHelper.stateOf("\u06e6\u06e2\u06e1")
                                                            : DownloadHelper.seed
                                                            + CompatUtils.seed + 1750425;
                                                    continue;
                                                default:
                                                    continue;
                                            }
                                            // Reached only by plain breaks out of the switch.
                                            if (DownloadHelper.seed < 0) {
                                                branchKey = "\u06df\u06e7\u06e3";
                                                break toBranchKey;
                                            }
                                            state = DownloadHelper.stateOf("\u06e5\u06e6\u06df");
                                            continue;
                                        }
                                        // The divisor CompatUtils.seed % -2781 is zero whenever
                                        // seed is a multiple of 2781, and then this division
                                        // throws ArithmeticException.
                                        if (CompatUtils.seed / (CompatUtils.seed % -2781)
                                                > 0) {
                                            nextKey = "\u06df\u06e1\u06e1";
                                            break viaNextKey;
                                        }
                                        CompatUtils.seed = 67;
                                        state = NativeStrings.stateOf("\u06e0\u06e1\u06e5");
                                        continue;
                                    }
                                    if (DownloadHelper.tick() > 0) {
                                        // The subtraction always yields 0, so the next state is
                                        // always 1749855, the type-label state.
                                        state = 1749855 + (CompatUtils.seed - CompatUtils.seed);
                                        continue;
                                    }
                                    DownloadHelper.seed = 12;
                                    branchKey = "\u06e0\u06e0\u06e1";
                                }
                                break viaBranchKey;
                            }
                            if (CompatUtils.tick() > 0) {
                                state = CompatUtils.stateOf("\u06e8\u06df\u06e4");
                                continue;
                            }
                            branchKey = "\u06e0\u06df\u06e3";
                        }
                        // All branch exits meet here and resolve the key left in branchKey.
                        state = UiConstants.stateOf(branchKey);
                        continue;
                    }
                    if ((UiConstants.seed | CompatUtils.seed * -2517) < 0) {
                        // The product grows as the square of CompatUtils.seed and can overflow
                        // int. The result only has to land on a listed case.
                        state = 1353687 + CompatUtils.seed * CompatUtils.seed;
                        continue;
                    }
                    GuardedCalls.seed = 41;
                    tailKey = "\u06e2\u06e0\u06e7";
                }
                state = CompatUtils.stateOf(tailKey);
                continue;
            }
            // Common exit for breaks out of viaNextKey. The next state comes from whichever key
            // was last stored in nextKey.
            state = NativeStrings.stateOf(nextKey);
        }
    }
}
