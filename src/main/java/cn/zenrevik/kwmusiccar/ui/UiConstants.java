/*
 * Static helpers, most of which take Object parameters, cast them to a concrete platform or
 * library type and make a single call. The checks differ from method to method: different level()
 * sources and different comparisons (>0, >=0, <0, <=0). Two wrappers that look alike may therefore
 * act under different conditions. Each cast happens only after the check passes, so a wrong
 * argument type fails with ClassCastException only then. The class also has two XOR-based string
 * decoders, a set of mutable public static ints, and key-to-int methods built on String.hashCode.
 */
package cn.zenrevik.kwmusiccar.ui;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.Signature;
import android.graphics.Rect;
import android.os.IBinder;
import android.util.Base64;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.kwmusiccar.ui.fragment.GuardedCalls;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.List;

import app.download3.CompatUtils;
import app.download3.DownloadHelper;
import app.download3.DownloadHelper2;

import app.bridge.ObjectUtils;
import app.bridge.FloatPrintTask;
import app.bridge.NativeBridge;
import app.bridge.FlowRunner;
import app.bridge.FileBridge;
import app.bridge.TextBridge;
import app.bridge.ReflectBridge;
import app.bridge.NativeStrings;

// Each wrapper only runs its call when the guard level check passes, else returns a default.
public class UiConstants {
    /**
     * Its only assignment in this class is in the static initializer below.
     */
    public static int offset;

    static {
        offset = -875;
    }

    // Values of the protector's runtime, which the protector strips from this class; they stay 0.
    public static int MAGIC;
    public static int counter;
    public static int initState;
    public static int level;
    public static int limit;
    public static int seed;
    public static int uiCounter;
    public static int uiSeed;
    public static int uiValue;
    public static int weight;

    /**
     * Reads len shorts starting at offset2 and XORs each one with m. For example, with m = 5, a
     * short of 0x44 gives 0x41, which is 'A'. A len of 0 gives an empty string, and offset2 + len
     * past the array end throws ArrayIndexOutOfBoundsException.
     */
    public static String decodeChars(short[] dataArr, int offset2, int len, int m) {
        char[] result = new char[len];
        for (int index = 0; index < len; index++) {
            result[index] = (char) (dataArr[offset2 + index] ^ m);
        }
        return new String(result);
    }

    public static String substring(Object str, int start) {
        return CompatUtils.level() >= 0 ? ((String) str).substring(start) : null;
    }

    public static void runFlow(Object flow) {
        if (NativeStrings.level() > 0) {
            FlowRunner.run(flow);
        }
    }

    /**
     * Acts only when GuardedCalls.level() is strictly negative. The neighbouring intClass also
     * accepts zero.
     */
    public static String signatureToString(Object signature) {
        return GuardedCalls.level() < 0 ? ((Signature) signature).toCharsString() : null;
    }

    public static String textOf(Object source) {
        return CompatUtils.level() >= 0 ? TextBridge.toStr(source) : null;
    }

    public static Class intClass() {
        return GuardedCalls.level() <= 0 ? Integer.TYPE : null;
    }

    public static String flowName(int index) {
        return NativeStrings.level() > 0 ? FlowRunner.name(index) : null;
    }

    /**
     * Returns List.add's result. False comes back both when the check fails and when the list
     * rejects the item, so callers cannot tell these apart.
     */
    public static boolean addToList(Object list, Object item) {
        return DownloadHelper.level() > 0 ? ((List) list).add(item) : false;
    }

    /**
     * The fallback 0 looks the same as a real match at index 0, while -1 still means not found.
     */
    public static int indexOfString(Object str, Object search) {
        return NativeStrings.level() >= 0 ? ((String) str).indexOf((String) search) : 0;
    }

    public static void closeActivity(Object activity) {
        if (DownloadHelper.level() > 0) {
            ((BaseActivity) activity).close();
        }
    }

    public static int fileId() {
        return GuardedCalls.level() <= 0 ? FileBridge.getId() : 0;
    }

    /**
     * flags are android.util.Base64 flags, such as Base64.DEFAULT (0). A malformed input throws
     * IllegalArgumentException once the check passes.
     */
    public static byte[] decodeBase64(Object encoded, int flags) {
        return NativeStrings.level() >= 0 ? Base64.decode((String) encoded, flags) : null;
    }

    public static boolean startsWithStr(Object str, Object prefix) {
        return CompatUtils.level() >= 0 ? ((String) str).startsWith((String) prefix) : false;
    }

    // Builds a random key, then hex-decodes and XORs; the loop after key setup never ends.
    public static String decodeHexXor(String s) {
        String keyHex = "";
        String keyStr = "";
        // Fifteen rounds append the hex digits 0 through e to keyHex, so 'f' is not in it. keyStr
        // gets a random digit XOR i each round, so it has at least 15 characters and changes from
        // call to call.
        for (int i = 0; i < 15; i++) {
            keyHex = new StringBuffer().append(keyHex).append(Integer.toHexString(i)).toString();
            keyStr = new StringBuffer().append(keyStr).append((int) (Math.random() * 10.0d) ^ i).toString();
        }
        while (keyHex.length() > 0) {
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream(s.length() / 2);
        // Each pair of characters becomes one byte: the first gives the high nibble from its index
        // in keyHex and the second gives the low nibble. For example, "3a" gives (3<<4)|10 = 58.
        // The loop reads i2 + 1, so it expects an even length.
        for (int i2 = 0; i2 < s.length(); i2 += 2) {
            bos.write((keyHex.indexOf(s.charAt(i2)) << 4) | keyHex.indexOf(s.charAt(i2 + 1)));
        }
        byte[] byteArray = bos.toByteArray();
        int len = byteArray.length;
        int keyLen = keyStr.length();
        // The key repeats through i3 % keyLen. keyLen is at least 15, so the modulo never divides
        // by zero.
        for (int i3 = 0; i3 < len; i3++) {
            byteArray[i3] = (byte) (byteArray[i3] ^ keyStr.charAt(i3 % keyLen));
        }
        // The bytes are turned back into text with the platform default charset.
        return new String(byteArray);
    }

    public static boolean rectContains(Object rect, int x, int y) {
        return GuardedCalls.level() <= 0 ? ((Rect) rect).contains(x, y) : false;
    }

    /**
     * Each fixed-string getter returns its constant or null depending on its own level check. This
     * one needs NativeStrings.level() to be positive.
     */
    public static String getTag() {
        return NativeStrings.level() > 0 ? "\u06df\u06e5\u06e3" : null;
    }

    public static Class classOfObject(Object obj) {
        return CompatUtils.level() > 0 ? FloatPrintTask.classOf(obj) : null;
    }

    public static String describeObject(Object obj) {
        return NativeStrings.level() > 0 ? FloatPrintTask.describe(obj) : null;
    }

    public static String fileName(Object file) {
        return DownloadHelper.level() >= 0 ? ((File) file).getName() : null;
    }

    public static int lengthOfObject(Object obj) {
        return NativeStrings.level() > 0 ? NativeBridge.lengthOf(obj) : 0;
    }

    public static Object invokeMethod(Object method, Object instance) {
        return GuardedCalls.level() <= 0 ? NativeBridge.invoke(method, instance) : null;
    }

    public static String getLabel() {
        return GuardedCalls.level() <= 0 ? "\u06e3\u06e3\u06e8" : null;
    }

    public static ApplicationInfo getAppInfo(Object pm) {
        return GuardedCalls.level() <= 0 ? ReflectBridge.getAppInfo(pm) : null;
    }

    public static String asText(Object encoded) {
        return GuardedCalls.level() < 0 ? TextBridge.asText(encoded) : null;
    }

    public static void updateDigest(Object digest, Object bytes) {
        if (NativeStrings.level() >= 0) {
            ((MessageDigest) digest).update((byte[]) bytes);
        }
    }

    /**
     * No level check: the result is worked out on each call from whatever NativeStrings.mask holds
     * at that moment.
     */
    public static int xorConst() {
        return 583 ^ NativeStrings.mask;
    }

    public static int hashOfObject(Object obj) {
        return CompatUtils.level() > 0 ? ObjectUtils.hashOf(obj) : 0;
    }

    public static boolean isFeatureEnabled() {
        return NativeStrings.level() >= 0 ? ObjectUtils.isEnabled() : false;
    }

    public static String getDefault() {
        return CompatUtils.level() > 0 ? "\u06e0\u06df\u06e0" : null;
    }

    public static boolean isEmptyFlag(Object obj) {
        return CompatUtils.level() >= 0 ? NativeBridge.isEmpty(obj) : false;
    }

    public static String getAlias() {
        return CompatUtils.level() >= 0 ? "\u06e6\u06e5\u06e5" : null;
    }

    public static MessageDigest getDigest(Object algorithm) {
        return GuardedCalls.level() <= 0 ? NativeBridge.getDigest(algorithm) : null;
    }

    public static Class classOfObj(Object obj) {
        return NativeStrings.level() >= 0 ? ObjectUtils.classOf(obj) : null;
    }

    public static boolean equalsStr(Object str, Object other) {
        return GuardedCalls.level() < 0 ? ((String) str).equals(other) : false;
    }

    public static String toText(Object obj) {
        return GuardedCalls.level() <= 0 ? NativeBridge.toText(obj) : null;
    }

    public static int compareFlow(Object arg1, Object arg2) {
        return CompatUtils.level() >= 0 ? FlowRunner.compare(arg1, arg2) : 0;
    }

    public static ContentResolver getResolver(Object context) {
        return DownloadHelper.level() >= 0 ? ((Application) context).getContentResolver() : null;
    }

    /**
     * arg0 must be a boxed Long. An Integer or other Number throws ClassCastException once the
     * check passes.
     */
    public static String formatMessage(Object key, Object arg0, int arg1, Object arg2, Object arg3, Object arg4) {
        return NativeStrings.level() > 0 ? DownloadHelper2.formatAndLog((String) key, (Long) arg0, arg1, (String) arg2, (String) arg3, (String) arg4) : null;
    }

    public static String formatWith(Object fmt, int code) {
        return GuardedCalls.level() < 0 ? FloatPrintTask.format(fmt, code) : null;
    }

    public static String sourceDir(Object info) {
        return DownloadHelper.level() >= 0 ? ((ApplicationInfo) info).sourceDir : null;
    }

    public static boolean equalsIgnoreCaseStr(Object str, Object other) {
        return DownloadHelper.level() > 0 ? ((String) str).equalsIgnoreCase((String) other) : false;
    }

    public static int paddingTop(Object obj) {
        return GuardedCalls.level() <= 0 ? ((ViewGroup) obj).getPaddingTop() : 0;
    }

    public static int hashOf(Object obj) {
        return CompatUtils.level() > 0 ? ObjectUtils.toInt(obj) : 0;
    }

    public static void setVisibility(Object view, int visibility) {
        if (NativeStrings.level() >= 0) {
            ((ImageView) view).setVisibility(visibility);
        }
    }

    /**
     * When the check passes, ClassNotFoundException from ObjectUtils.loadClass reaches the caller.
     */
    public static Class loadClass(Object name) throws ClassNotFoundException {
        return NativeStrings.level() > 0 ? ObjectUtils.loadClass((String) name) : null;
    }

    public static boolean isEmptyList(Object list) {
        return CompatUtils.level() >= 0 ? ((List) list).isEmpty() : false;
    }

    public static void sendBroadcast(Object context, Object intent) {
        if (GuardedCalls.level() <= 0) {
            ((Application) context).sendBroadcast((Intent) intent);
        }
    }

    /**
     * No level check. A null obj throws NullPointerException.
     */
    public static int hashCodeOf(Object obj) {
        return obj.hashCode();
    }

    public static int compareFloat(Object arg1, Object arg2) {
        return GuardedCalls.level() <= 0 ? FloatPrintTask.compare(arg1, arg2) : 0;
    }

    public static byte[] readBytes(Object obj) {
        return NativeStrings.level() > 0 ? FileBridge.readBytes(obj) : null;
    }

    public static String packageCodePath(Object context) {
        return DownloadHelper.level() > 0 ? ((Context) context).getPackageCodePath() : null;
    }

    public static String getSeparator() {
        return CompatUtils.level() >= 0 ? "\u06e4\u06e6" : null;
    }

    public static Method findMethod(Object clazz, Object name, Object params) {
        return CompatUtils.level() > 0 ? FloatPrintTask.findMethod(clazz, name, params) : null;
    }

    public static int countNative() {
        return DownloadHelper.level() >= 0 ? NativeBridge.count() : 0;
    }

    public static Integer boxInt(int value) {
        return GuardedCalls.level() < 0 ? Integer.valueOf(value) : null;
    }

    public static void setImageRes(Object view, int resId) {
        if (GuardedCalls.level() <= 0) {
            ((ImageView) view).setImageResource(resId);
        }
    }

    public static Object getSystemServiceByName(Object activity, Object service) {
        return GuardedCalls.level() < 0 ? ((Activity) activity).getSystemService((String) service) : null;
    }

    /**
     * params must be a Class[], and NoSuchMethodException reaches the caller when no public
     * constructor matches.
     */
    public static Constructor getCtor(Object clazz, Object params) throws NoSuchMethodException {
        return DownloadHelper.level() >= 0 ? ((Class) clazz).getConstructor((Class[]) params) : null;
    }

    public static void printObj(Object obj) {
        if (DownloadHelper.level() >= 0) {
            FloatPrintTask.print(obj);
        }
    }

    public static boolean hideSoftInput(Object imm, Object token, int flags) {
        return CompatUtils.level() >= 0 ? ((InputMethodManager) imm).hideSoftInputFromWindow((IBinder) token, flags) : false;
    }

    public static void addScrollListener(Object recyclerView, Object listener) {
        if (CompatUtils.level() >= 0) {
            ((RecyclerView) recyclerView).addOnScrollListener((RecyclerView.OnScrollListener) listener);
        }
    }

    /**
     * number must be an Integer. A Long or other Number throws ClassCastException after the check
     * passes.
     */
    public static int intValueOf(Object number) {
        return CompatUtils.level() > 0 ? ((Integer) number).intValue() : 0;
    }

    // Stand-ins for the protector runtime's members: each state key answers its String.hashCode()
    // (the rule of the case labels), a hidden string is not decoded (null).
    public static int advance(String key) {
        return key.hashCode();
    }

    public static int advanceUi() {
        return 0;
    }

    public static String buildPath(Object base, Object id, Object attribute, Object extra, Object name,
            Object type) {
        return null;
    }

    public static int check() {
        return 0;
    }

    public static int checkLevel() {
        return 0;
    }

    public static int clearState() {
        return 0;
    }

    public static String decode(short[] table, int offset, int length, int key) {
        return null;
    }

    public static String decodeAlt(short[] table, int offset, int length, int key) {
        return null;
    }

    public static String decodeString(short[] table, int offset, int length, int key) {
        return null;
    }

    public static String decodeText(short[] table, int offset, int length, int key) {
        return null;
    }

    /**
     * Like every String-key method here, a null key throws NullPointerException, and equal keys
     * always map to the same int.
     */
    public static int keyOf(String key) {
        return key.hashCode();
    }

    public static int lookup(String key) {
        return key.hashCode();
    }

    public static int lookupState(String key) {
        return key.hashCode();
    }

    public static int nextState(String key) {
        return key.hashCode();
    }

    public static int probe() {
        return 0;
    }

    public static int ready() {
        return 0;
    }

    public static int reset() {
        return 0;
    }

    public static int resolve(String key) {
        return key.hashCode();
    }

    /**
     * Equality that accepts null: two nulls count as equal, one null does not, and otherwise
     * first.equals(second) decides.
     */
    public static boolean same(Object first, Object second) {
        return java.util.Objects.equals(first, second);
    }

    public static int sample() {
        return 0;
    }

    public static int stateFor(String key) {
        return key.hashCode();
    }

    public static int stateId(String key) {
        return key.hashCode();
    }

    public static int stateOf(String key) {
        return key.hashCode();
    }

    public static int tick() {
        return 0;
    }

    public static int touch() {
        return 0;
    }

    public static int uiScore() {
        return 0;
    }

    public static int uiState(String key) {
        return key.hashCode();
    }

    public static int uiTick() {
        return 0;
    }
}
