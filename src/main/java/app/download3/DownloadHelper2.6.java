package app.download3;

import app.bridge.NativeStrings;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.kwmusiccar.ui.UiConstants;
import cn.zenrevik.kwmusiccar.ui.fragment.GuardedCalls;
import cn.zenrevik.unkeep.service.downloader.DownloadCacheMgr;
import app.download5.DownloadTask;

/**
 * Each public method takes Object arguments and casts them inside, so a caller passing the wrong
 * type gets a ClassCastException from the cast rather than a compile-time error.
 */
public class DownloadHelper2 implements DownloadStrategy {

    // Flattened state machine around DownloadCacheMgr.isDatFile.
    public static boolean checkDatFile(Object obj) {
        // The start state comes from UiConstants.stateOf, and the loop runs until the state
        // reaches the case that returns z. That return is the method's only exit.
        int iHashCode = UiConstants.stateOf("\u06e0\u06e8\u06e0");
        // zIsDatFile keeps the isDatFile result across passes. z is recreated as false every time
        // the restart loop begins again, so true is returned only if a state copying zIsDatFile
        // into z ran after the last restart.
        boolean zIsDatFile = false;
        restart: while (true) {
            boolean z = false;
            while (true) {
                fallback: {
                    String str;
                    jump: {
                        String str2;
                        int i1;
                        int i2;
                        switch (iHashCode) {
                            case 56296:
                            case 1751775:
                                if ((CompatUtils.CompatValue | DownloadHelper.CompatValue % 7527) >= 0) {
                                    GuardedCalls.guardProbe();
                                    str2 = "\u06e2\u06e4\u06e8";
                                    iHashCode = GuardedCalls.guardedState(str2);
                                    continue;
                                }
                                break fallback;
                            case 56355:
                                if (GuardedCalls.guardValue >= 0) {
                                    // The result is copied into z here, and again in the else path
                                    // below, so either branch of this state carries the isDatFile
                                    // answer forward.
                                    z = zIsDatFile;
                                    iHashCode = UiConstants.stateOf("\u06e2\u06e8");
                                    continue;
                                }
                                iHashCode = GuardedCalls.guardValue / UiConstants.uiValue ^ 0x1ab31f;
                                z = zIsDatFile;
                                continue;
                            case 56390:
                                iHashCode = CompatUtils.CompatValue + CompatUtils.CompatValue + 1751944;
                                // Continuing the restart loop resets z to false, which discards
                                // any copy of zIsDatFile made before this state.
                                continue restart;
                            case 1747928:
                                if (CompatUtils.CompatProbe() >= 0) {
                                    if (DownloadHelper.CompatValue * (CompatUtils.CompatValue * -3123) >= 0) {
                                        DownloadHelper.CompatProbe();
                                        break fallback;
                                    }
                                    i1 = NativeStrings.nativeValue | UiConstants.uiValue;
                                    i2 = 1750536;
                                    iHashCode = i1 + i2;
                                    continue;
                                }
                                break;
                            case 1749791:
                                // This is the only exit of checkDatFile. It returns whatever z
                                // holds at this moment.
                                return z;
                            case 1750533:
                                // obj must be a String. Any other type throws ClassCastException
                                // here, while a null passes the cast and goes on to isDatFile.
                                zIsDatFile = DownloadCacheMgr.isDatFile((String) obj);
                                if (UiConstants.uiValue >= 0) {
                                    CompatUtils.CompatProbe();
                                    iHashCode = CompatUtils.CompatState("\u06e0\u06e8\u06e0");
                                    continue;
                                }
                                iHashCode = NativeStrings.nativeState("\u06e1\u06e4");
                                continue;
                            case 1750540:
                                if ((CompatUtils.CompatValue | (DownloadHelper.CompatValue | 0x1230)) >= 0) {
                                    UiConstants.uiValue = 33;
                                    str = "\u06e3\u06e1\u06e2";
                                    break jump;
                                }
                                iHashCode = DownloadHelper.CompatState("\u06e0\u06e8\u06e0");
                                continue;
                            case 1750690:
                                if (NativeStrings.nativeValue * (NativeStrings.nativeValue % -1815) <= 0) {
                                    UiConstants.uiTick();
                                    str2 = "\u06e6\u06e3\u06e4";
                                    iHashCode = GuardedCalls.guardedState(str2);
                                    continue;
                                }
                                i1 = UiConstants.uiValue ^ CompatUtils.CompatValue;
                                i2 = 56016;
                                iHashCode = i1 + i2;
                                continue;
                            case 1753543:
                                break;
                            case 1754564:
                                if (NativeStrings.nativeTick() <= 0) {
                                    CompatUtils.CompatProbe();
                                    iHashCode = NativeStrings.nativeState("\u06e1\u06e4");
                                    continue;
                                }
                                iHashCode = UiConstants.stateOf("\u06e2\u06e8");
                                continue;
                            // An unmatched state continues with the same value, so the loop would
                            // spin without returning.
                            default:
                                continue;
                        }
                        if (NativeStrings.nativeValue + (DownloadHelper.CompatValue | 0xffffe1b3) < 0) {
                            i1 = UiConstants.uiValue * GuardedCalls.guardValue;
                            i2 = 1626814;
                            iHashCode = i1 + i2;
                            continue;
                        }
                        CompatUtils.CompatProbe();
                        str = "\u06e6\u06e8\u06e0";
                    }
                    iHashCode = CompatUtils.CompatState(str);
                    continue;
                }
                iHashCode = DownloadHelper.CompatState("\u06e2\u06e6\u06e3");
            }
        }
    }

    // Flattened state machine reading the task's path field.
    public static String getTaskPath(final Object obj) {
        int iStateOf = DownloadHelper.CompatState("\u06df\u06e0\u06e2");
        String str = null;
        String taskPath = null;
        while (true) {
            String str2 = "\u06e8\u06e5";
            String str3 = "\u06e4\u06e8\u06df";
            String str4;
            int i1;
            int i2;
            switch (iStateOf) {
                case 56292:
                    // obj must be a DownloadTask. Another type throws ClassCastException, and a
                    // null obj throws NullPointerException on the field read.
                    taskPath = ((DownloadTask) obj).path;
                    if (GuardedCalls.guardValue >= 0) {
                        iStateOf = NativeStrings.nativeState("\u06e4\u06e8\u06df");
                        continue;
                    }
                    str2 = "\u06e5\u06e1\u06e3";
                    break;
                case 56446:
                case 1751771:
                    if (DownloadHelper.CompatValue / (GuardedCalls.guardValue * -1720) != 0) {
                        UiConstants.uiTick();
                        str2 = "\u06e4\u06e1\u06e4";
                    }
                    iStateOf = CompatUtils.CompatState(str2);
                    continue;
                case 56573:
                    // This is the only exit of getTaskPath. It yields null unless state 1752519
                    // ran after the last pass through state 1750534.
                    return str;
                case 1746721:
                    if (GuardedCalls.guardProbe() < 0) {
                        i1 = GuardedCalls.guardValue + DownloadHelper.CompatValue;
                        i2 = 57345;
                        iStateOf = i1 + i2;
                        continue;
                    }
                    str4 = "\u06e0\u06e3\u06e5";
                    iStateOf = DownloadHelper.CompatState(str4);
                    continue;
                case 1747749:
                    if (GuardedCalls.guardProbe() >= 0) {
                        UiConstants.uiTick();
                        str3 = "\u06e2\u06e2\u06e0";
                        iStateOf = DownloadHelper.CompatState(str3);
                        continue;
                    }
                    i1 = NativeStrings.nativeValue % UiConstants.uiValue;
                    i2 = 1746853;
                    iStateOf = i1 + i2;
                    continue;
                case 1747778:
                    if (DownloadHelper.CompatValue >= 0) {
                        str4 = "\u06df\u06e3";
                        iStateOf = DownloadHelper.CompatState(str4);
                        continue;
                    }
                    str4 = "\u06e3\u06df\u06e2";
                    iStateOf = DownloadHelper.CompatState(str4);
                    continue;
                case 1748797:
                    if (DownloadHelper.CompatValue >= 0) {
                        str2 = "\u06e5\u06e1\u06e3";
                        break;
                    }
                    iStateOf = DownloadHelper.CompatState(str3);
                    continue;
                case 1750534:
                    str4 = "\u06e1\u06e5\u06e1";
                    // Resetting str here means a path read earlier is dropped unless state 1752519
                    // runs again afterwards.
                    str = null;
                    iStateOf = DownloadHelper.CompatState(str4);
                    continue;
                case 1752519:
                    if (UiConstants.uiValue + CompatUtils.CompatValue * -2570 <= 0) {
                        CompatUtils.CompatProbe();
                        // Both branches of this state copy taskPath into str, so the path survives
                        // whichever route the next state takes.
                        str = taskPath;
                        str4 = "\u06e3\u06df\u06e2";
                        iStateOf = DownloadHelper.CompatState(str4);
                        continue;
                    }
                    str = taskPath;
                    break;
                case 1755588:
                    str4 = "\u06e0\u06e3\u06e5";
                    iStateOf = DownloadHelper.CompatState(str4);
                    continue;
                // As in checkDatFile, an unmatched state repeats forever.
                default:
                    continue;
            }
            iStateOf = NativeStrings.nativeState(str2);
        }
    }

    // Flattened state machine around Music.hasQuality.
    public static boolean hasQuality(final Object obj, final Object obj2) {
        int iStateOf = CompatUtils.CompatState("\u06e5\u06e8\u06e1");
        boolean z = false;
        boolean zA = false;
        while (true) {
            String str;
            jump: {
                String str2;
                step: {
                    String str3;
                    int i1;
                    int i2;
                    switch (iStateOf) {
                        case 56320:
                            break;
                        case 1747773:
                            if (DownloadHelper.CompatProbe() <= 0) {
                                NativeStrings.nativeTick();
                                str2 = "\u06e7\u06df\u06e0";
                                break step;
                            }
                            iStateOf = (DownloadHelper.CompatValue | GuardedCalls.guardValue) ^ 0xffe541e1;
                            continue;
                        case 1748612:
                            // A wrong type for either argument throws ClassCastException. A null
                            // obj throws NullPointerException when hasQuality is called.
                            zA = ((Music) obj).hasQuality((MusicQuality) obj2);
                            if (CompatUtils.CompatProbe() <= 0) {
                                DownloadHelper.CompatValue = 97;
                                str = "\u06e1\u06df\u06e2";
                                break jump;
                            }
                            i1 = GuardedCalls.guardValue / DownloadHelper.CompatValue;
                            i2 = 1751588;
                            iStateOf = i1 + i2;
                            continue;
                        case 1748675:
                        case 1752555:
                            if (GuardedCalls.guardValue * (DownloadHelper.CompatValue % -3487) <= 0) {
                                str3 = "\u06e1\u06e8\u06e2";
                                iStateOf = GuardedCalls.guardedState(str3);
                                continue;
                            }
                            i1 = NativeStrings.nativeValue ^ GuardedCalls.guardValue;
                            i2 = 1748810;
                            iStateOf = i1 + i2;
                            continue;
                        case 1748828:
                            // This is the only exit of hasQuality. It returns z, not zA directly.
                            return z;
                        case 1751563:
                            if (CompatUtils.CompatValue * (NativeStrings.nativeValue - 4030) <= 0) {
                                DownloadHelper.CompatValue = 10;
                                str = "\u06e1\u06e1\u06e3";
                                break jump;
                            }
                            i1 = UiConstants.uiValue % NativeStrings.nativeValue;
                            i2 = 1752638;
                            iStateOf = i1 + i2;
                            continue;
                        case 1751588:
                            if (NativeStrings.nativeValue + DownloadHelper.CompatValue % -7731 >= 0) {
                                DownloadHelper.CompatValue = 36;
                                iStateOf = GuardedCalls.guardedState("\u06e7\u06e4\u06e4");
                            } else {
                                iStateOf = DownloadHelper.CompatValue + CompatUtils.CompatValue + 1750362;
                            }
                            // The hasQuality result reaches the return value only through this
                            // copy, whichever state is chosen next.
                            z = zA;
                            continue;
                        case 1752734:
                            if (DownloadHelper.CompatProbe() > 0) {
                                str = "\u06e1\u06df\u06e2";
                                break jump;
                            }
                            break;
                        case 1754535:
                            iStateOf = CompatUtils.CompatValue % NativeStrings.nativeValue + 1751662;
                            // Clearing z here means a true result copied earlier is lost unless
                            // state 1751588 runs again before the return.
                            z = false;
                            continue;
                        case 1754592:
                            if (GuardedCalls.guardValue - GuardedCalls.guardValue % 8076 != 0) {
                                CompatUtils.CompatValue = 42;
                                str3 = "\u06e0\u06e3\u06e0";
                                iStateOf = GuardedCalls.guardedState(str3);
                                continue;
                            }
                            i1 = CompatUtils.CompatValue * UiConstants.uiValue;
                            i2 = 1205910;
                            iStateOf = i1 + i2;
                            continue;
                        default:
                            continue;
                    }
                    if (DownloadHelper.CompatValue < 0) {
                        str = "\u06e7\u06e6\u06df";
                        break jump;
                    }
                    NativeStrings.nativeTick();
                    str2 = "\u06e5\u06e4\u06e7";
                }
                iStateOf = DownloadHelper.CompatState(str2);
                continue;
            }
            iStateOf = UiConstants.stateOf(str);
        }
    }

    // Flattened state machine around DownloadCacheMgr.deleteInfoFile.
    public static void deleteInfo(final Object obj) {
        int iStateOf = DownloadHelper.CompatState("\u06e3\u06e4\u06e6");
        Double dValueOf = null;
        while (true) {
            String str = "\u06e8\u06e5\u06e0";
            int iA;
            int iA2;
            sum: {
                jump: {
                    int i3;
                    int i4;
                    String str1;
                    String str2;
                    String str3;
                    switch (iStateOf) {
                        case 56290:
                        case 1751590:
                            if (UiConstants.uiTick() >= 0) {
                                str3 = "\u06e1\u06e6\u06e1";
                                iStateOf = GuardedCalls.guardedState(str3);
                                continue;
                            }
                            iA = UiConstants.uiValue / NativeStrings.nativeValue;
                            iA2 = 1754648;
                            break sum;
                        case 1747803:
                            if (DownloadHelper.CompatValue >= 0) {
                                NativeStrings.nativeValue = 92;
                                str2 = "\u06e2\u06e3\u06e0";
                                iStateOf = UiConstants.stateOf(str2);
                                continue;
                            }
                            str3 = "\u06e4\u06e2\u06e4";
                            iStateOf = GuardedCalls.guardedState(str3);
                            continue;
                        case 1749695:
                            break;
                        case 1750597:
                            // The looked-up value is boxed into dValueOf. The state that prints it
                            // reads the current field, so it prints null if it runs before this
                            // state.
                            dValueOf = Double.valueOf(CompatUtils.CompatLookup("TA5B8"));
                            iStateOf = NativeStrings.nativeState("\u06e5\u06e3\u06e8");
                            continue;
                        case 1750693:
                            if (CompatUtils.CompatProbe() > 0) {
                                break jump;
                            }
                            break;
                        case 1752586:
                            // This writes to standard output, not to any log, every time this
                            // state is reached.
                            System.out.println(dValueOf);
                            str1 = "\u06e8\u06e0\u06e6";
                            iStateOf = CompatUtils.CompatState(str1);
                            continue;
                        case 1754654:
                            if (NativeStrings.nativeTick() <= 0) {
                                if (DownloadHelper.CompatProbe() <= 0) {
                                    NativeStrings.nativeTick();
                                    str2 = "\u06e8\u06e6\u06e4";
                                    iStateOf = UiConstants.stateOf(str2);
                                    continue;
                                }
                                iA = CompatUtils.CompatValue / NativeStrings.nativeValue;
                                iA2 = 1750593;
                                break sum;
                            }
                            // falls through
                        case 1753514:
                            if ((NativeStrings.nativeValue | UiConstants.uiValue + 5758) >= 0) {
                                str1 = "\u06e8\u06e5\u06e8";
                                iStateOf = CompatUtils.CompatState(str1);
                                continue;
                            }
                            i3 = GuardedCalls.guardValue / NativeStrings.nativeValue;
                            i4 = 1755375;
                            iStateOf = i3 ^ i4;
                            continue;
                        case 1755374:
                            // This is the only exit of deleteInfo. Reaching it does not require
                            // that the delete state ran first.
                            return;
                        case 1755523:
                            // obj must be a String. Any other type throws ClassCastException
                            // before deleteInfoFile is called.
                            DownloadCacheMgr.deleteInfoFile((String) obj);
                            if (GuardedCalls.guardProbe() >= 0) {
                                iStateOf = CompatUtils.CompatState("\u06e8\u06e5\u06e0");
                                continue;
                            }
                            str1 = "\u06e7\u06e8\u06df";
                            iStateOf = CompatUtils.CompatState(str1);
                            continue;
                        case 1755558:
                            i3 = CompatUtils.CompatValue ^ NativeStrings.nativeValue;
                            i4 = 1750100;
                            iStateOf = i3 ^ i4;
                            continue;
                        default:
                            continue;
                    }
                    if (DownloadHelper.CompatValue / (GuardedCalls.guardValue - 9016) != 0) {
                        NativeStrings.nativeTick();
                        str = "\u06e4\u06e3\u06e1";
                    } else {
                        str = "\u06e0\u06e4\u06df";
                    }
                }
                iStateOf = DownloadHelper.CompatState(str);
                continue;
            }
            // States that break to the sum label compute the next state as the sum of their two
            // parts. The other states assign the next state directly.
            iStateOf = iA + iA2;
        }
    }

}
