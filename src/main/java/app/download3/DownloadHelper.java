/*
 * Wraps platform, reflection and bridge calls in one-line static methods. Most of them run the
 * call only when a gate value passes a sign test, and otherwise return a fixed default such as
 * null, 0, false or 0.0f, or do nothing. The gates come from GuardedCalls.guardValue(),
 * NativeStrings.gateValue(), CompatUtils.compatValue() or getKey(), and getKey() derives its value
 * from NativeStrings.key. Arguments arrive as Object and are cast to the expected type, so a wrong
 * type throws ClassCastException once the gate lets the call run. The methods keep no state of
 * their own and need no particular call order.
 */
package app.download3;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.kwmusiccar.ui.adapter.MineAdapter;

import cn.zenrevik.kwmusiccar.ui.fragment.GuardedCalls;
import cn.zenrevik.kwmusiccar.ui.fragment.MineFragment;

import app.bridge.FloatPrintTask;
import app.bridge.FlagBridge;
import app.bridge.NativeBridge;
import app.bridge.NativeBridge2;
import app.bridge.FlowRunner;
import app.bridge.FileBridge;
import app.bridge.DigestBridge;
import app.bridge.TextBridge;
import app.bridge.ReflectBridge;
import app.bridge.NativeStrings;
import app.bridge.ObjectUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

public class DownloadHelper {
    public static int seed = -907;

    // Values of the protector's runtime, which the protector strips from this class; they stay 0.
    public static int CompatValue;
    public static int bias;
    public static int counter;
    public static int flag;
    public static int helperSeed;
    public static int mask;
    public static int mode;
    public static int phase;
    public static int shift;

    /**
     * Builds the string from count entries starting at shorts[offset], XOR-ing each with key and
     * keeping the low 16 bits as a char. For example, 0x46 ^ 0x07 gives 0x41, which is 'A'. A
     * count of 0 gives an empty string, and offset + count past the array end throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String decodeShorts(short[] shorts, int offset, int count, int key) {
        char[] chars = new char[count];
        for (int index = 0; index < count; index++) {
            chars[index] = (char) (shorts[offset + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * The strictness of the comparison matters across these wrappers. The < and > tests reject a
     * gate of 0, while <= and >= accept it, so two wrappers on the same gate can disagree when it
     * is 0.
     */
    public static int getFlagInt() {
        return GuardedCalls.guardValue() < 0 ? FlagBridge.getFlag() : 0;
    }

    public static File[] listFiles(Object value) {
        return GuardedCalls.guardValue() <= 0 ? FloatPrintTask.listFiles(value) : null;
    }

    public static String digest(Object value) {
        return NativeStrings.gateValue() > 0 ? DigestBridge.digest(value) : null;
    }

    public static Uri getAudioUri() {
        return GuardedCalls.guardValue() < 0 ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI : null;
    }

    /**
     * The four Object arguments are cast to String before the call to
     * DownloadHelper2.formatAndLog. Null passes through, but any other type throws
     * ClassCastException.
     */
    public static String formatDownload(Object first, long id, int quality, Object second, Object third, Object fourth) {
        return GuardedCalls.guardValue() < 0
                ? DownloadHelper2.formatAndLog((String) first, id, quality, (String) second, (String) third, (String) fourth)
                : null;
    }

    /**
     * This and the other fixed-text getters hand back their literal unchanged; the gate only
     * decides between that string and null.
     */
    public static String getTagText() {
        return getKey() >= 0 ? "\u06e7\u06e3" : null;
    }

    /**
     * Integer.parseInt throws NumberFormatException for null or non-numeric text, so in that case
     * the caller gets an exception rather than the 0 default.
     */
    public static int parseIntValue(Object value) {
        return NativeStrings.gateValue() >= 0 ? Integer.parseInt((String) value) : 0;
    }

    public static String getLabel() {
        return GuardedCalls.guardValue() < 0 ? "\u06e5\u06e0" : null;
    }

    public static char[] toCharArray(Object value) {
        return GuardedCalls.guardValue() < 0 ? NativeBridge.toCharArray(value) : null;
    }

    public static boolean isNativeReady() {
        return CompatUtils.compatValue() >= 0 ? NativeBridge2.isReady() : false;
    }

    public static boolean checkPair(Object first, Object second) {
        return CompatUtils.compatValue() >= 0 ? NativeBridge2.compare((String) first, (String) second) : false;
    }

    public static String decodeShortRange(Object value, int offset, int count, int key) {
        return GuardedCalls.guardValue() <= 0 ? ObjectUtils.decode((short[]) value, offset, count, key) : null;
    }

    /**
     * args must be an Object[] that matches the constructor's parameters. An exception thrown
     * inside the constructor comes out wrapped in InvocationTargetException.
     */
    public static Object newInstance(Object constructor, Object args) throws IllegalAccessException, InstantiationException, InvocationTargetException {
        return NativeStrings.gateValue() > 0 ? ((Constructor) constructor).newInstance((Object[]) args) : null;
    }

    /**
     * Reads the fragment's mineAdapter field directly, so the result is whatever the fragment
     * holds at that moment, possibly null.
     */
    public static MineAdapter getAdapter(Object fragment) {
        return getKey() >= 0 ? ((MineFragment) fragment).mineAdapter : null;
    }

    /**
     * Accessibility changes only when the gate is strictly positive. Otherwise a later get or set
     * on a non-public field can still throw IllegalAccessException.
     */
    public static void setAccessible(Object field, boolean accessible) {
        if (CompatUtils.compatValue() > 0) {
            ((Field) field).setAccessible(accessible);
        }
    }

    public static int getDimenOffset(Object resources, int id) {
        return getKey() >= 0 ? ((Resources) resources).getDimensionPixelOffset(id) : 0;
    }

    /**
     * Boolean.valueOf hands back the shared TRUE or FALSE instance, never a new object.
     */
    public static Boolean boxBoolean(boolean value) {
        return NativeStrings.gateValue() >= 0 ? Boolean.valueOf(value) : null;
    }

    public static String getSourceDir(Object info) {
        return getKey() >= 0 ? ((ApplicationInfo) info).publicSourceDir : null;
    }

    public static StringBuilder appendInt(Object builder, int value) {
        return GuardedCalls.guardValue() < 0 ? ((StringBuilder) builder).append(value) : null;
    }

    public static boolean runFlow(Object first, Object second) {
        return getKey() > 0 ? FlowRunner.run(first, second) : false;
    }

    public static StringBuilder appendString(Object builder, Object text) {
        return CompatUtils.compatValue() > 0 ? ((StringBuilder) builder).append((String) text) : null;
    }

    public static String getName() {
        return getKey() > 0 ? "\u06e8\u06e8\u06e2" : null;
    }

    public static void setOrientation(Object activity, int orientation) {
        if (NativeStrings.gateValue() > 0) {
            ((Activity) activity).setRequestedOrientation(orientation);
        }
    }

    public static StringBuilder buildFlow(Object value, int flags) {
        return CompatUtils.compatValue() > 0 ? FlowRunner.build(value, flags) : null;
    }

    public static boolean isMatch(Object first, Object second) {
        return NativeStrings.gateValue() > 0 ? NativeBridge.match(first, second) : false;
    }

    public static File toFile(Object value) {
        return getKey() > 0 ? NativeBridge.toFile(value) : null;
    }

    public static Class getBooleanType() {
        return GuardedCalls.guardValue() < 0 ? boolean.class : null;
    }

    public static String getPrefix() {
        return GuardedCalls.guardValue() <= 0 ? "\u06e7\u06e2" : null;
    }

    public static char[] toChars(Object value) {
        return CompatUtils.compatValue() > 0 ? FloatPrintTask.toChars(value) : null;
    }

    public static String toHex(int value) {
        return getKey() > 0 ? Integer.toHexString(value) : null;
    }

    public static void applyValue(Object target, Object value) {
        if (NativeStrings.gateValue() > 0) {
            NativeBridge.apply(target, value);
        }
    }

    public static boolean isRunning(Object value) {
        return NativeStrings.gateValue() > 0 ? FlowRunner.isRunning(value) : false;
    }

    public static boolean isPrinting(Object value) {
        return getKey() >= 0 ? FloatPrintTask.isPrinting(value) : false;
    }

    /**
     * setToDefaults overwrites every field of the passed DisplayMetrics in place.
     */
    public static void resetMetrics(Object metrics) {
        if (CompatUtils.compatValue() > 0) {
            ((DisplayMetrics) metrics).setToDefaults();
        }
    }

    public static String getStringRes(Object resources, int id) {
        return CompatUtils.compatValue() > 0 ? ((Resources) resources).getString(id) : null;
    }

    public static String getAbsPath(Object file) {
        return getKey() > 0 ? ((File) file).getAbsolutePath() : null;
    }

    public static String getLabelText() {
        return getKey() >= 0 ? "\u06e4\u06e6\u06df" : null;
    }

    public static int getCount() {
        return GuardedCalls.guardValue() < 0 ? ObjectUtils.count() : 0;
    }

    /**
     * 0xffffff1b has its sign bit set, so the XOR flips the sign of NativeStrings.key. getKey() is
     * therefore negative exactly when the key is non-negative, and that decides every getKey()
     * gate here.
     */
    public static int getKey() {
        return 0xffffff1b ^ NativeStrings.key;
    }

    public static int computeValue(Object first, Object second) {
        return GuardedCalls.guardValue() < 0 ? ReflectBridge.compute(first, second) : 0;
    }

    public static boolean containsText(Object first, Object second) {
        return getKey() > 0 ? TextBridge.contains(first, second) : false;
    }

    /**
     * Turns hex-pair text into bytes and XORs them with key text built from Math.random(), so the
     * output depends on digits drawn anew on each call.
     */
    public static String decodeString(String encoded) {
        int idx = 0;
        String alphabet = "";
        String keyChars = "";
        // alphabet becomes the hex digits of 0 through 14, "0123456789abcde". keyChars collects
        // the decimal text of each random digit 0 to 9 XOR-ed with n, a value from 0 to 15, so it
        // holds at least 15 characters.
        for (int n = 0; n < 15; n++) {
            alphabet = new StringBuffer().append(alphabet).append(Integer.toHexString(n)).toString();
            keyChars = new StringBuffer().append(keyChars).append((int) (Math.random() * 10) ^ n).toString();
        }
        while (alphabet.length() > 0) {
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream(encoded.length() / 2);
        // Each pair of input characters becomes one byte, with the first character giving the high
        // nibble and the second the low nibble: "4a" gives 4 << 4 | 10 = 74. Odd-length input
        // throws StringIndexOutOfBoundsException on the last pair. A character outside alphabet
        // makes indexOf return -1, which sets the byte's high bits. Empty input yields an empty
        // string.
        for (int n = 0; n < encoded.length(); n += 2) {
            stream.write(alphabet.indexOf(encoded.charAt(n)) << 4 | alphabet.indexOf(encoded.charAt(n + 1)));
        }
        byte[] bs = stream.toByteArray();
        int length = bs.length;
        int length1 = keyChars.length();
        // Each byte is XOR-ed with keyChars, cycling by index, and the bytes are read back with
        // the default charset.
        for (; idx < length; idx++) {
            bs[idx] ^= keyChars.charAt(idx % length1);
        }
        return new String(bs);
    }

    public static Context getContext(Object fragment) {
        return getKey() > 0 ? ((Fragment) fragment).getContext() : null;
    }

    public static String getSuffix() {
        return CompatUtils.compatValue() >= 0 ? "\u06e6\u06df\u06e6" : null;
    }

    public static void clearViewFocus(Object view) {
        if (NativeStrings.gateValue() > 0) {
            ((View) view).clearFocus();
        }
    }

    /**
     * A result of 0 comes both from an empty list and from a failed gate, so a caller cannot tell
     * the two apart from the value alone.
     */
    public static int sizeOf(Object list) {
        return CompatUtils.compatValue() > 0 ? ((List) list).size() : 0;
    }

    public static String getTitle() {
        return GuardedCalls.guardValue() <= 0 ? "\u06e8\u06e3\u06e7" : null;
    }

    /**
     * Uses >=, so a gate of 0 still inserts. ContentResolver.insert returns the Uri of the new
     * row.
     */
    public static Uri insertMedia(Object resolver, Object uri, Object values) {
        return NativeStrings.gateValue() >= 0 ? ((ContentResolver) resolver).insert((Uri) uri, (ContentValues) values) : null;
    }

    public static int getFileFlag(Object value) {
        return NativeStrings.gateValue() > 0 ? FileBridge.getFlags(value) : 0;
    }

    public static Integer boxInt(int value) {
        return NativeStrings.gateValue() > 0 ? NativeBridge.box(value) : null;
    }

    /**
     * Has no gate and throws NullPointerException for a null value.
     */
    public static int hashOf(Object value) {
        return value.hashCode();
    }

    public static float rawX(Object event) {
        return GuardedCalls.guardValue() <= 0 ? ((MotionEvent) event).getRawX() : 0.0f;
    }

    public static int getDigestLength(Object value) {
        return getKey() > 0 ? DigestBridge.length(value) : 0;
    }

    public static boolean digestEquals(Object first, Object second) {
        return GuardedCalls.guardValue() <= 0 ? DigestBridge.verify(first, second) : false;
    }

    public static String getFlowName(Object value) {
        return getKey() >= 0 ? FlowRunner.name(value) : null;
    }

    public static String toStr(Object builder) {
        return getKey() >= 0 ? ((StringBuilder) builder).toString() : null;
    }

    /**
     * NoSuchFieldException can arise only when the gate lets the lookup run. getDeclaredField sees
     * fields declared on that class alone, not inherited ones.
     */
    public static Field findField(Object clazz, Object name) throws NoSuchFieldException {
        return GuardedCalls.guardValue() <= 0 ? ((Class) clazz).getDeclaredField((String) name) : null;
    }

    public static Field getField(Object clazz, Object name) {
        return getKey() >= 0 ? FloatPrintTask.getField(clazz, name) : null;
    }

    public static boolean hasMember(Object first, Object second) {
        return getKey() >= 0 ? ReflectBridge.has(first, second) : false;
    }

    public static String getVersionTag() {
        return NativeStrings.gateValue() > 0 ? "\u06e3\u06e4\u06e8" : null;
    }

    public static String getHeaderTag() {
        return CompatUtils.compatValue() > 0 ? "\u06e0\u06e5\u06e5" : null;
    }

    public static View findView(Object view, int id) {
        return getKey() >= 0 ? ((View) view).findViewById(id) : null;
    }

    public static void notifyAdapterChanged(Object adapter) {
        if (GuardedCalls.guardValue() < 0) {
            ((RecyclerView.Adapter) adapter).notifyDataSetChanged();
        }
    }

    // Stand-ins for the protector runtime's members: each state key answers its String.hashCode()
    // (the rule of the case labels), a hidden string is not decoded (null).
    public static int CompatProbe() {
        return 0;
    }

    public static int CompatState(String key) {
        return key.hashCode();
    }

    public static int advance() {
        return 0;
    }

    /**
     * Returns the same builder it received, so calls can be chained, with toText reading out the
     * accumulated text.
     */
    public static StringBuilder appendPart(StringBuilder builder, String text) {
        return builder.append(text);
    }

    public static int check() {
        return 0;
    }

    public static String decodeString(short[] table, int offset, int length, int key) {
        return null;
    }

    public static int helperCheck() {
        return 0;
    }

    public static int helperState(String key) {
        return key.hashCode();
    }

    /**
     * Returns 1, unlike the other no-argument members in this group, which return 0.
     */
    public static int level() {
        return 1;
    }

    public static int lookupState(String key) {
        return key.hashCode();
    }

    public static int nextState(String key) {
        return key.hashCode();
    }

    public static int pending() {
        return 0;
    }

    public static int poll() {
        return 0;
    }

    public static int reset() {
        return 0;
    }

    public static int resolve(String key) {
        return key.hashCode();
    }

    public static int stateFor(String key) {
        return key.hashCode();
    }

    public static int stateOf(String key) {
        return key.hashCode();
    }

    public static int tick() {
        return 0;
    }

    public static String toText(StringBuilder builder) {
        return builder.toString();
    }
}
