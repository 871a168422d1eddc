package app.download3;

import android.app.Application;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.kwmusiccar.ui.UiConstants;
import cn.zenrevik.kwmusiccar.ui.fragment.GuardedCalls;
import cn.zenrevik.unkeep.service.downloader.DownCacheMgr;

import fc.DownloadCallback;

import java.util.Locale;

import app.bridge.NativeStrings;
import app.sign.Sign;

// Static helpers that read a callback label, run the music file encryption,
// return the application and format a string for a locale. Each one is wrapped
// in a state-machine switch whose states come from opaque lookups.
public class DownloadHelper2 implements DownloadStrategy {

    /**
     * Returns the label field of a DownloadCallback, or null if the loop reaches its return state
     * before a label is copied. The caller must pass a DownloadCallback, because the cast throws
     * ClassCastException for any other object, and a null callback throws NullPointerException
     * when the field is read.
     */
    public static String resolveCallbackLabel(Object callback) {
        int state = NativeStrings.stateOf("\u06e1\u06e7\u06e2");
        String label = null;
        String pending = null;
        // Each pass resets nextKey and fallbackKey to their defaults, so a key set in one pass
        // applies only to the state lookup at the bottom of that same pass.
        while (true) {
            String nextKey = "\u06e2\u06e4\u06e1";
            String fallbackKey = "\u06e5\u06e3";
            switch (state) {
                case 56478:
                    // This branch writes the shared NativeStrings.seed, which the guards in this
                    // method and in the other methods read. Reordering these writes changes which
                    // states later passes reach.
                    if (NativeStrings.seed - (UiConstants.MAGIC | 0xffffe4ff) <= 0) {
                        NativeStrings.seed = 75;
                        state = GuardedCalls.resolveState("\u06e5\u06e3\u06e5");
                        continue;
                    }
                    break;
                case 1748801:
                    if (UiConstants.MAGIC - NativeStrings.seed % -3643 >= 0) {
                        DownloadHelper.level();
                        nextKey = "\u06e5\u06e0\u06e6";
                        break;
                    }
                    state = (UiConstants.MAGIC | CompatUtils.MAGIC) ^ 0xffe552e1;
                    continue;
                case 1748860:
                    if (NativeStrings.probe() >= 0) {
                        if (NativeStrings.seed >= 0) {
                            DownloadHelper.phase = 19;
                            state = UiConstants.lookupState("\u06e3\u06e4\u06e0");
                            continue;
                        }
                        fallbackKey = "\u06e2\u06e2\u06e5";
                    }
                    // fallbackKey still holds its default here unless the nested seed check above
                    // replaced it.
                    state = NativeStrings.stateOf(fallbackKey);
                    continue;
                case 1749669:
                    {
                        // The label is first held in pending. It is copied into label only in
                        // state 1755553, so returning before that state yields null.
                        pending = ((DownloadCallback) callback).label;
                        int check = GuardedCalls.guard ^ NativeStrings.seed % 6277;
                        nextKey = "\u06e8\u06e6\u06df";
                        if (check <= 0) {
                            DownloadHelper.level();
                            state = UiConstants.lookupState("\u06e8\u06e6\u06df");
                            continue;
                        }
                        break;
                    }
                case 1749727:
                    if (UiConstants.MAGIC >= 0) {
                        state = CompatUtils.decodeState("\u06e2\u06e4\u06e1");
                        label = null;
                        continue;
                    }
                    label = null;
                    state = UiConstants.lookupState("\u06e3\u06e4\u06e0");
                    continue;
                case 1750687:
                    nextKey = "\u06e5\u06e3\u06e5";
                    break;
                case 1750779:
                    // This is the only exit from the loop. Every other state either jumps directly
                    // with continue or falls to the nextState lookup below the switch.
                    return label;
                case 1751715:
                case 1752583:
                    if (DownloadHelper.phase >= 0) {
                        fallbackKey = "\u06e8\u06e3\u06e8";
                        state = NativeStrings.stateOf(fallbackKey);
                        continue;
                    }
                    // The next state is computed from the shared phase value, so any change to
                    // DownloadHelper.phase elsewhere changes where this jump lands.
                    state = DownloadHelper.phase * CompatUtils.MAGIC + 1182090;
                    continue;
                case 1753570:
                    state = NativeStrings.stateOf(fallbackKey);
                    continue;
                case 1755553:
                    if (NativeStrings.probe() <= 0) {
                        DownloadHelper.phase = 6;
                        label = pending;
                        state = NativeStrings.stateOf(fallbackKey);
                        continue;
                    }
                    nextKey = "\u06e3\u06e7\u06df";
                    label = pending;
                    break;
                // An unknown state loops again with the same value, so a lookup that returns a
                // value with no case makes the loop spin forever.
                default:
                    continue;
            }
            // States that end with break (not continue) take their next state from nextKey,
            // whatever value this pass left in it.
            state = DownloadHelper.nextState(nextKey);
        }
    }

    /**
     * Casts its arguments to the types DownCacheMgr.encryptMusicFile expects: two Strings, a Sign,
     * a String and a Music, plus the int mode. An argument of any other type throws
     * ClassCastException. The method returns the result of that call, or false if the loop returns
     * before the result is copied.
     */
    public static boolean encryptCacheFile(Object input, Object output, Object key, Object iv, Object music, int mode) {
        int state = UiConstants.lookupState("\u06e8\u06df\u06e0");
        boolean success = false;
        boolean result = false;
        while (true) {
            String nextKey = "\u06e4\u06e5\u06e1";
            String uiKey;
            int left;
            int right;
            String nativeKey;
            String helperKey;
            switch (state) {
                case 1748826:
                    if (NativeStrings.probe() <= 0) {
                        UiConstants.touch();
                        state = GuardedCalls.resolveState("\u06e8\u06e5\u06e7");
                        continue;
                    }
                    nativeKey = "\u06e3\u06e8\u06e2";
                    break;
                case 1749731:
                    state = CompatUtils.decodeState("\u06e8\u06df\u06e0");
                    continue;
                case 1750813:
                    helperKey = "\u06e5\u06e3\u06e5";
                    // Resetting success here means a path through this state returns false even
                    // after the encryption has already run.
                    success = false;
                    state = DownloadHelper.nextState(helperKey);
                    continue;
                case 1750814:
                    // The encryption runs only in this state. Its result is kept in result and is
                    // not returned until state 1753477 copies it into success.
                    result = DownCacheMgr.encryptMusicFile((String) input, (String) output, (Sign) key, (String) iv,
                            (Music) music, mode);
                    uiKey = "\u06e6\u06e1\u06e0";
                    state = UiConstants.lookupState(uiKey);
                    continue;
                case 1751563:
                case 1753636:
                    if (GuardedCalls.guard % (UiConstants.MAGIC * -9524) >= 0) {
                        helperKey = "\u06e3\u06e2\u06e3";
                        state = DownloadHelper.nextState(helperKey);
                        continue;
                    }
                    state = CompatUtils.decodeState("\u06e4\u06e5\u06e1");
                    continue;
                case 1751680:
                    return success;
                case 1752583:
                    nativeKey = "\u06e6\u06e6\u06e4";
                    break;
                case 1753477:
                    if (DownloadHelper.phase - GuardedCalls.guard * 2751 <= 0) {
                        nextKey = "\u06e2\u06e4\u06e5";
                    }
                    state = DownloadHelper.nextState(nextKey);
                    // This is the only place success takes the encryption outcome. The state is
                    // assigned first, but the copy still happens in the same pass, before the loop
                    // checks the state again.
                    success = result;
                    continue;
                case 1755337:
                    if (NativeStrings.probe() > 0) {
                        if (CompatUtils.MAGIC / (GuardedCalls.guard + 5114) != 0) {
                            UiConstants.touch();
                            uiKey = "\u06e4\u06e1\u06e8";
                            state = UiConstants.lookupState(uiKey);
                            continue;
                        }
                        left = DownloadHelper.phase * GuardedCalls.guard;
                        right = 1618392;
                        // This jump target depends on the shared phase and guard values. For
                        // example, with phase 0 the sum is 1618392.
                        state = left + right;
                        continue;
                    }
                    // falls through
                case 1755530:
                    if (CompatUtils.MAGIC * (GuardedCalls.guard + 1804) >= 0) {
                        // Writes the shared GuardedCalls.guard, which the guard tests in the other
                        // methods also read.
                        GuardedCalls.guard = 76;
                        uiKey = "\u06df\u06e2\u06e4";
                        state = UiConstants.lookupState(uiKey);
                        continue;
                    }
                    left = UiConstants.MAGIC ^ GuardedCalls.guard;
                    right = 1747807;
                    state = left + right;
                    continue;
                default:
                    continue;
            }
            // Reached only from the states that break, each of which first assigns nativeKey.
            state = NativeStrings.stateOf(nativeKey);
        }
    }

    /**
     * Returns the Application from App.getApplication(). It can return null if the loop exits
     * before current is copied into appContext.
     */
    public static Application getAppContext() {
        int state = NativeStrings.stateOf("\u06e5\u06e1\u06e8");
        Application appContext = null;
        Application current = null;
        while (true) {
            String nextKey = "\u06e2\u06e4\u06e2";
            int left;
            int right;
            // Cases that break out of this labelled block skip the probe check below and go
            // straight to the XOR of left and right.
            computed: {
                String decodeKey;
                switch (state) {
                    case 56448:
                        break;
                    case 1747712:
                    case 1747834:
                        left = CompatUtils.MAGIC * CompatUtils.MAGIC;
                        right = 2049422;
                        break computed;
                    case 1749728:
                        if (GuardedCalls.guard >= 0) {
                            UiConstants.MAGIC = 44;
                            state = DownloadHelper.nextState("\u06e4\u06e4");
                        } else {
                            state = CompatUtils.MAGIC / CompatUtils.MAGIC + 1755587;
                        }
                        appContext = null;
                        continue;
                    case 1751586:
                        if ((UiConstants.MAGIC ^ (GuardedCalls.guard ^ 0x54f)) <= 0) {
                            state = GuardedCalls.resolveState("\u06e0\u06e5\u06df");
                            continue;
                        }
                        state = DownloadHelper.nextState(nextKey);
                        continue;
                    case 1751591:
                        return appContext;
                    case 1752524:
                        if (DownloadHelper.level() >= 0) {
                            // seed XOR seed is always 0, so the next state is exactly 1752639, the
                            // state that fetches the application.
                            left = NativeStrings.seed ^ NativeStrings.seed;
                            right = 1752639;
                            break computed;
                        }
                        break;
                    case 1752639:
                        // The application is fetched here but returned only after state 1753540
                        // copies it into appContext.
                        current = App.getApplication();
                        if (GuardedCalls.check() >= 0) {
                            state = DownloadHelper.nextState(nextKey);
                            continue;
                        }
                        decodeKey = "\u06e6\u06e3\u06e1";
                        state = CompatUtils.decodeState(decodeKey);
                        continue;
                    case 1753540:
                        state = (NativeStrings.seed | DownloadHelper.phase) + 1751722;
                        // The assignment to state comes first, but the copy still happens in the
                        // same pass.
                        appContext = current;
                        continue;
                    case 1753667:
                        if (CompatUtils.probe() <= 0) {
                            nextKey = "\u06e8\u06e7";
                            state = DownloadHelper.nextState(nextKey);
                            continue;
                        }
                        state = NativeStrings.stateOf("\u06e5\u06e1\u06e8");
                        continue;
                    case 1755588:
                        if (UiConstants.MAGIC + DownloadHelper.phase * 4900 >= 0) {
                            UiConstants.touch();
                            decodeKey = "\u06e6\u06e7\u06e4";
                            state = CompatUtils.decodeState(decodeKey);
                            continue;
                        }
                        left = UiConstants.MAGIC + UiConstants.MAGIC;
                        right = -1748438;
                        break computed;
                    default:
                        continue;
                }
                // Reached only from the cases that use a plain break. It either jumps by key or
                // prepares left and right for the XOR below.
                if (NativeStrings.probe() <= 0) {
                    state = DownloadHelper.nextState("\u06e0\u06e4\u06e0");
                    continue;
                }
                left = NativeStrings.seed | CompatUtils.MAGIC;
                right = -1751585;
            }
            // XOR of the two values prepared in this pass gives the next state.
            state = left ^ right;
        }
    }

    /**
     * Formats with StringUtils.formatWithLocale. The caller must pass a Locale, a String and an
     * Object array, or the casts throw ClassCastException. Returns null if the loop exits before
     * the formatted text is copied into formatted.
     */
    public static String formatLocalized(Object locale, Object format, Object args) {
        int state = CompatUtils.decodeState("\u06e3\u06e4\u06e0");
        String formatted = null;
        String pending = null;
        while (true) {
            String nextKey = "\u06e4\u06e5\u06e1";
            resolved: {
                String decodeKey;
                switch (state) {
                    case 56542:
                        state = (CompatUtils.MAGIC | CompatUtils.MAGIC) + 1753088;
                        formatted = null;
                        continue;
                    case 1748738:
                        break;
                    case 1749635:
                        if (DownloadHelper.level() <= 0) {
                            CompatUtils.MAGIC = 6;
                            state = NativeStrings.stateOf("\u06e4\u06e1\u06e7");
                            continue;
                        }
                        state = NativeStrings.stateOf("\u06e3\u06e4\u06e0");
                        continue;
                    case 1750595:
                        decodeKey = "\u06e7\u06e5";
                        state = CompatUtils.decodeState(decodeKey);
                        continue;
                    case 1750664:
                        return formatted;
                    case 1750687:
                        if (GuardedCalls.check() < 0) {
                            break resolved;
                        }
                        break;
                    case 1750815:
                    case 1753636:
                        if (NativeStrings.seed + (CompatUtils.MAGIC + 1133) <= 0) {
                            GuardedCalls.check();
                            decodeKey = "\u06e6\u06e3\u06e7";
                            state = CompatUtils.decodeState(decodeKey);
                            continue;
                        }
                        // Integer division by DownloadHelper.phase throws ArithmeticException when
                        // phase is 0.
                        state = CompatUtils.MAGIC / DownloadHelper.phase + 1750664;
                        continue;
                    case 1751680:
                        // The formatted text is held in pending. It reaches formatted only in
                        // state 1752710.
                        pending = StringUtils.formatWithLocale((Locale) locale, (String) format, (Object[]) args);
                        if ((CompatUtils.MAGIC ^ (GuardedCalls.guard ^ 0xfffff5c3)) >= 0) {
                            state = GuardedCalls.resolveState("\u06e3\u06e8\u06e4");
                            continue;
                        }
                        nextKey = "\u06e5\u06e7\u06e8";
                        state = NativeStrings.stateOf(nextKey);
                        continue;
                    case 1752461:
                        // In Java, / binds tighter than ^, so this compares seed ^ (seed / 461)
                        // with zero.
                        if ((NativeStrings.seed ^ NativeStrings.seed / 461) >= 0) {
                            GuardedCalls.guard = 64;
                            state = NativeStrings.stateOf(nextKey);
                            continue;
                        }
                        decodeKey = "\u06e6\u06e6\u06e4";
                        state = CompatUtils.decodeState(decodeKey);
                        continue;
                    case 1752710:
                        if (DownloadHelper.level() <= 0) {
                            CompatUtils.probe();
                            formatted = pending;
                            decodeKey = "\u06e7\u06e5";
                            state = CompatUtils.decodeState(decodeKey);
                            continue;
                        }
                        state = GuardedCalls.resolveState("\u06e3\u06e3\u06e8");
                        formatted = pending;
                        continue;
                    default:
                        continue;
                }
                // In Java, + binds tighter than ^, so this tests seed ^ (MAGIC + 8502).
                if ((NativeStrings.seed ^ UiConstants.MAGIC + 8502) >= 0) {
                    NativeStrings.probe();
                    nextKey = "\u06df\u06e0";
                } else {
                    nextKey = "\u06e3\u06e1\u06e1";
                }
            }
            state = DownloadHelper.nextState(nextKey);
        }
    }
}
