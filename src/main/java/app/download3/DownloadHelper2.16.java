package app.download3;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.kwmusiccar.ui.UiConstants;
import cn.zenrevik.kwmusiccar.ui.fragment.GuardedCalls;
import cn.zenrevik.service.DownloadProxy;

import fc.DownloadCallback;
import fc.DownloadTypeInfo;

import java.util.Locale;

import app.bridge.NativeStrings;

/**
 * Strategy that derives the local save path or file name for one download task from the callback's
 * music, task name, task type and type info.
 */
public class DownloadHelper2 implements DownloadStrategy {
    private static String cachedKey;
    private String cacheKey;

    /**
     * Flow runs as a loop over an integer state: each case sets the next state, and only the
     * return cases leave the loop. Branch conditions on the shared seed fields also change those
     * fields, so every call has side effects on static state.
     */
    @Override
    public String getSavePath(DownloadCallback callback) {
        // Control flow runs as a state machine: each state computes the next state value.
        int state = StateTransitions.stateOf("\u06e5\u06e8\u06e6");
        String base = null;
        StringBuilder builder = null;
        String message = null;
        Locale locale = null;
        DownloadTypeInfo typeInfo = null;
        DownloadProxy.DownType type = null;
        String taskName = null;
        String tag = null;
        Long id = null;
        Integer count = null;
        String title = null;
        String suffix = null;
        String result = null;
        Music music = null;
        String fullPath = null;
        String fallbackPath = null;
        String altBase = null;
        String defaultBase = null;
        String typeName = null;
        int typeCode = 0;
        int flagsHash = 0;
        long musicId = 0L;
        // Locals are declared before the loop because cases set them in one pass and read them in
        // later passes. A local that is read before any case has set it is still null or zero.
        while (true) {
            switch (state) {
                case 56448:
                    // Builds the full path from the chosen base, the music id, the task attribute
                    // and extra, the task name and the type name. The base must already be set, by
                    // the default, decoded or alternate branch, before this case runs.
                    fullPath = StateTransitions.buildPath(base, getMusicId(getMusic(callback)),
                            getTaskAttribute(callback), extraValueOf(getTaskExtra(callback)),
                            getTaskName(callback), getTypeName(typeInfo, type));
                    state = NativeStrings.seed - NativeStrings.seed / 3642 >= 0
                            ? NativeStrings.stateOf("\u06e7\u06e7\u06df")
                            : NativeStrings.seed / CompatUtils.seed ^ 0x1abe65;
                    break;
                case 56483:
                    if ((CompatUtils.seed ^ CompatUtils.seed / 5662) >= 0) {
                        GuardedCalls.seed = 37;
                        state = UiConstants.stateOf("\u06e7\u06e2\u06e8");
                        break;
                    } else {
                        state = GuardedCalls.stateOf("\u06e5\u06df\u06e7");
                        break;
                    }
                case 56537:
                case 1746846:
                case 1750602:
                    state = UiConstants.stateOf(NativeStrings.seed >= 0 ? "\u06e5\u06e7\u06e6" : "\u06e2\u06e0\u06e7");
                    break;
                case 1746693:
                    // Gathers the count for the primary type of this strategy's source and the
                    // task name. These fill two of the five format arguments returned in the flag
                    // 3 case.
                    count = UiConstants.boxInt(countForType(getDownloadSource(), getPrimaryDownType()));
                    title = getTaskName(callback);
                    if ((NativeStrings.seed | CompatUtils.seed % 4769) >= 0) {
                        GuardedCalls.seed = 16;
                        state = GuardedCalls.stateOf("\u06e5\u06e4\u06e3");
                        break;
                    } else {
                        state = UiConstants.stateOf("\u06e1\u06e1\u06e4");
                        break;
                    }
                case 1746842:
                case 1750660:
                    if (GuardedCalls.seed >= 0) {
                        state = UiConstants.stateOf("\u06e2\u06e3\u06e4");
                        break;
                    } else {
                        state = (StateTransitions.seed | UiConstants.seed) + 1750415;
                        break;
                    }
                case 1746850:
                    // Default base, kept aside so a later case can copy it into base.
                    defaultBase = CompatUtils.defaultPath();
                    if (StateTransitions.seed >= 0) {
                        StateTransitions.nextValue();
                        state = NativeStrings.stateOf("\u06e5\u06df\u06e7");
                        break;
                    } else {
                        state = (UiConstants.seed * UiConstants.seed) ^ 1140923;
                        break;
                    }
                case 1746969:
                    state = StateTransitions.stateOf("\u06df\u06e4\u06e7");
                    break;
                case 1746971:
                    // Task name and type name feed the name built in the return case that uses
                    // musicId and flagsHash.
                    taskName = getTaskName(callback);
                    typeName = getTypeName(typeInfo, getDownType(callback));
                    state = CompatUtils.seed + CompatUtils.seed + 1749185;
                    break;
                case 1747716:
                case 1750720:
                    if ((NativeStrings.seed | GuardedCalls.seed + 2314) >= 0) {
                        GuardedCalls.seed = 98;
                        state = NativeStrings.stateOf("\u06e2\u06df\u06e8");
                    } else {
                        state = UiConstants.stateOf("\u06e7\u06e3\u06e2");
                    }
                    break;
                case 1747842:
                    state = (StateTransitions.seed ^ NativeStrings.seed) ^ 1750411;
                    break;
                case 1747866:
                    state = (StateTransitions.seed * UiConstants.seed) ^ 1485624;
                    break;
                case 1747931:
                    // Returns a name built from the music id, the seed-derived value XORed with a
                    // mask, the task name, a decoded piece and the type name. It does not return a
                    // full path.
                    return CompatUtils.buildName(musicId, flagsHash ^ 0xfffff44d, taskName,
                            StateTransitions.decode(cipherKey(), 334, UiConstants.seed ^ 0xfffffc91, 551), typeName);
                case 1748674:
                    // Primary type goes one way, secondary type another, and any other type a
                    // third. The comparison is by reference, so only the same enum constant
                    // matches.
                    if (type != getPrimaryDownType()) {
                        if (type == getSecondaryDownType()) {
                            if (NativeStrings.seed >= 0) {
                                StateTransitions.nextValue();
                                state = UiConstants.stateOf("\u06e2\u06e1\u06e3");
                                break;
                            } else {
                                state = StateTransitions.stateOf("\u06e5\u06e8");
                                break;
                            }
                        } else {
                            state = StateTransitions.stateOf("\u06df\u06e4\u06e7");
                            break;
                        }
                    } else {
                        if (NativeStrings.seed >= 0) {
                            NativeStrings.seed = 63;
                            state = StateTransitions.stateOf("\u06df\u06e0\u06e6");
                        } else {
                            state = StateTransitions.stateOf("\u06e7\u06e2\u06e8");
                        }
                        break;
                    }
                case 1748676:
                    // Decoded suffix, the last of the five format arguments.
                    suffix = StateTransitions.decode(cipherKey(), 338, NativeStrings.seed ^ 0xffffff7f, 1588);
                    if (GuardedCalls.seed >= 0) {
                        state = CompatUtils.stateOf("\u06e7\u06e7\u06e2");
                        break;
                    } else {
                        state = StateTransitions.stateOf("\u06e1\u06e1\u06e5");
                        break;
                    }
                case 1748677:
                    // Formats the decoded pattern with the captured locale and the values tag, id,
                    // count, title and suffix, in that order. Changing the order of the array
                    // changes which value fills each placeholder.
                    return format(locale, UiConstants.decode(cipherKey(), 341, NativeStrings.seed ^ 0xffffff71, 1531),
                            new Object[]{tag, id, count, title, suffix});
                case 1748709:
                    log(StateTransitions.decode(cipherKey(), 317, NativeStrings.seed ^ 0xffffff6d, 1473), message);
                    // Music flag 1 takes a separate branch from every other flag value.
                    if (getMusicFlag(getMusic(callback)) == 1) {
                        if (NativeStrings.seed + (NativeStrings.seed + 571) <= 0) {
                            StateTransitions.seed = 41;
                            state = StateTransitions.stateOf("\u06e6\u06e5\u06e3");
                            break;
                        } else {
                            state = CompatUtils.stateOf("\u06e7\u06e2\u06e4");
                            break;
                        }
                    } else {
                        state = (StateTransitions.seed ^ NativeStrings.seed) ^ 1750411;
                        break;
                    }
                case 1748742:
                    if (CompatUtils.seed + GuardedCalls.seed % 1320 >= 0) {
                        StateTransitions.nextValue();
                        state = StateTransitions.stateOf("\u06e1\u06e1\u06e5");
                        break;
                    } else {
                        state = GuardedCalls.seed * GuardedCalls.seed + 35221;
                        break;
                    }
                case 1748861:
                    StateTransitions.append(builder,
                            GuardedCalls.decode(cipherKey(), 299, NativeStrings.seed ^ 0xffffff6e, 3097));
                    message = StateTransitions.asString(builder);
                    state = StateTransitions.stateOf("\u06e1\u06e2\u06e6");
                    break;
                case 1749578:
                    state = GuardedCalls.seed / (UiConstants.seed - 7307) != 0
                            ? StateTransitions.stateOf("\u06e3\u06e8\u06e4")
                            : UiConstants.seed / NativeStrings.seed ^ 0xdc86;
                    break;
                case 1749609:
                    state = UiConstants.stateOf("\u06e3\u06e5\u06e2");
                    break;
                case 1749636:
                    // Normal exit for the path branches. result holds either fullPath or
                    // fallbackPath, depending on which branch set it last.
                    return result;
                case 1750599:
                    // A music id of zero or below cannot identify the file. The fallback path uses
                    // the music's alternate key in place of the id, with the other parts
                    // unchanged.
                    if (getMusicId(music) <= 0L) {
                        fallbackPath = UiConstants.buildPath(base, getMusicAltKey(music), getTaskAttribute(callback),
                                extraValueOf(getTaskExtra(callback)), getTaskName(callback),
                                getTypeName(typeInfo, getDownType(callback)));
                        if (GuardedCalls.seed - (GuardedCalls.seed - 6578) <= 0) {
                            UiConstants.seed = 79;
                            state = GuardedCalls.stateOf("\u06e4\u06e4");
                            break;
                        } else {
                            state = UiConstants.stateOf("\u06e6\u06e5\u06e3");
                            break;
                        }
                    } else {
                        state = GuardedCalls.seed / (UiConstants.seed - 7307) != 0
                                ? StateTransitions.stateOf("\u06e3\u06e8\u06e4")
                                : UiConstants.seed / NativeStrings.seed ^ 0xdc86;
                        break;
                    }
                case 1750658:
                    // Flag 3 produces a formatted name rather than a path. The default locale is
                    // captured here for the format call.
                    if (getMusicFlag(getMusic(callback)) == 3) {
                        locale = CompatUtils.defaultLocale();
                        if (StateTransitions.nextValue() <= 0) {
                            GuardedCalls.nextValue();
                            state = NativeStrings.stateOf("\u06e1\u06e2\u06e6");
                            break;
                        } else {
                            state = (StateTransitions.seed / UiConstants.seed) ^ 1751499;
                            break;
                        }
                    } else {
                        if (UiConstants.seed % (UiConstants.seed | 0x9bb) < 0) {
                            state = GuardedCalls.seed - CompatUtils.seed + 1753927;
                        } else {
                            state = CompatUtils.stateOf("\u06e6\u06e3\u06e0");
                        }
                        break;
                    }
                case 1750817:
                    // Decoded base, one of the three sources for base; the others are the default
                    // path and the alternate base.
                    base = UiConstants.decode(cipherKey(), 364, NativeStrings.seed ^ 0xffffff7a, 1771);
                    if (NativeStrings.nextValue() <= 0) {
                        StateTransitions.seed = 95;
                        state = GuardedCalls.stateOf("\u06e0\u06e1\u06e5");
                        break;
                    } else {
                        state = (StateTransitions.seed ^ StateTransitions.seed) ^ 1755468;
                        break;
                    }
                case 1751498:
                    tag = getTag();
                    id = CompatUtils.boxLong(getMusicId(getMusic(callback)));
                    state = GuardedCalls.stateOf("\u06df\u06df\u06e5");
                    break;
                case 1752461:
                case 1753700:
                    if (NativeStrings.seed >= 0) {
                        NativeStrings.seed = 63;
                        state = StateTransitions.stateOf("\u06df\u06e0\u06e6");
                    } else {
                        state = StateTransitions.stateOf("\u06e7\u06e2\u06e8");
                    }
                    break;
                case 1752578:
                    // Starts the log message with this object's prefix. The decoded text appended
                    // later completes the message logged before the flag check.
                    builder = new StringBuilder();
                    StateTransitions.append(builder, prefixOf(this));
                    if (GuardedCalls.nextValue() >= 0) {
                        UiConstants.touch();
                        state = NativeStrings.stateOf("\u06e7\u06e3\u06e2");
                    } else {
                        state = GuardedCalls.stateOf("\u06e1\u06e7\u06e3");
                    }
                    break;
                case 1752612:
                    state = StateTransitions.stateOf((NativeStrings.seed ^ GuardedCalls.seed - 3369) <= 0
                            ? "\u06e8\u06e8\u06df" : "\u06e5\u06e8\u06e6");
                    break;
                case 1752677:
                    if (NativeStrings.nextValue() <= 0) {
                        NativeStrings.nextValue();
                        // Both branches store fullPath, so the result does not depend on which way
                        // the seed check goes.
                        result = fullPath;
                        state = StateTransitions.stateOf("\u06e2\u06e0\u06e7");
                    } else {
                        state = NativeStrings.seed + GuardedCalls.seed + 1749914;
                        result = fullPath;
                    }
                    break;
                case 1752739:
                    typeInfo = getTypeInfo();
                    // Type name stored in the cacheKey field as a side effect of each call. A
                    // later call overwrites it.
                    cacheKey = getTypeName(typeInfo, getDownType(callback));
                    if (GuardedCalls.nextValue() >= 0) {
                        NativeStrings.nextValue();
                        state = GuardedCalls.stateOf("\u06e3\u06e3\u06e4");
                    } else {
                        state = GuardedCalls.stateOf("\u06e5\u06e3\u06e0");
                    }
                    break;
                case 1753570:
                    if (StateTransitions.seed + (CompatUtils.seed - 7002) >= 0) {
                        GuardedCalls.seed = 76;
                        state = GuardedCalls.stateOf("\u06e5\u06e3\u06e0");
                    } else {
                        state = StateTransitions.stateOf("\u06df\u06e4\u06df");
                    }
                    break;
                case 1753604:
                    state = GuardedCalls.seed + (UiConstants.seed | 0xfffff0bc) >= 0
                            ? UiConstants.stateOf("\u06e4\u06df\u06e5")
                            : CompatUtils.seed % StateTransitions.seed + 1754197;
                    // The fallback path becomes the result only on the branch where the music id
                    // was not positive.
                    result = fallbackPath;
                    break;
                case 1754408:
                    // Music type and download type are read once here and reused by the typeCode
                    // and type comparisons.
                    typeCode = getMusicType(getMusic(callback));
                    type = getDownType(callback);
                    if (GuardedCalls.seed >= 0) {
                        state = CompatUtils.stateOf("\u06df\u06df\u06e5");
                        break;
                    } else {
                        state = CompatUtils.stateOf("\u06e1\u06e1\u06e2");
                        break;
                    }
                case 1754468:
                    if (UiConstants.seed >= 0) {
                        NativeStrings.seed = 67;
                        state = NativeStrings.stateOf("\u06e5\u06e8");
                    } else {
                        state = (NativeStrings.seed ^ GuardedCalls.seed) + 1748724;
                    }
                    // The alternate base replaces base only when shouldUseAltBase held for this
                    // callback. Otherwise altBase stays null and is not copied in.
                    base = altBase;
                    break;
                case 1754473:
                    // Music id and the current seed value, captured together for the name built in
                    // the return case.
                    musicId = getMusicId(getMusic(callback));
                    flagsHash = CompatUtils.seed;
                    state = StateTransitions.seed + StateTransitions.seed + 1748785;
                    break;
                case 1754477:
                    // Checked per callback, so the same strategy can produce different bases for
                    // different tasks.
                    if (shouldUseAltBase(callback)) {
                        altBase = UiConstants.decode(cipherKey(), 354, GuardedCalls.seed ^ 0xffffff64, 2787);
                        if (UiConstants.seed >= 0) {
                            StateTransitions.nextValue();
                            state = GuardedCalls.stateOf("\u06e1\u06e7\u06e3");
                            break;
                        } else {
                            state = StateTransitions.stateOf("\u06e7\u06e2\u06df");
                            break;
                        }
                    } else {
                        state = (StateTransitions.seed * UiConstants.seed) ^ 1485624;
                        break;
                    }
                case 1754502:
                    // Only music type 1 keeps the music object for the id check. Other types skip
                    // the fallback path logic.
                    if (typeCode == 1) {
                        music = getMusic(callback);
                        state = (UiConstants.seed | StateTransitions.seed) ^ (-1750350);
                        break;
                    } else {
                        state = GuardedCalls.seed / (UiConstants.seed - 7307) != 0
                                ? StateTransitions.stateOf("\u06e3\u06e8\u06e4")
                                : UiConstants.seed / NativeStrings.seed ^ 0xdc86;
                        break;
                    }
                case 1754623:
                    if (UiConstants.seed % (UiConstants.seed | 0x9bb) < 0) {
                        state = GuardedCalls.seed - CompatUtils.seed + 1753927;
                    } else {
                        state = CompatUtils.stateOf("\u06e6\u06e3\u06e0");
                    }
                    break;
                case 1754626:
                    if (StateTransitions.seed % (NativeStrings.seed + 9998) >= 0) {
                        StateTransitions.seed = 65;
                        // Both seed branches copy the default base; only the next state differs.
                        base = defaultBase;
                        state = GuardedCalls.stateOf("\u06df\u06e8\u06e4");
                        break;
                    } else {
                        base = defaultBase;
                        state = StateTransitions.stateOf("\u06e2\u06e0\u06e7");
                        break;
                    }
                case 1755468:
                    state = (StateTransitions.seed * GuardedCalls.seed) ^ 1614552;
                    break;
                // An unmatched state leaves state unchanged, so the loop would repeat it without
                // end. Every computed state must land on a listed case.
                default:
                    break;
            }
        }
    }
}
