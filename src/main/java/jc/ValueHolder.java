/*
 * Wraps single calls to platform, reflection and helper methods behind a guard test, and adds two
 * string builders that XOR char or byte data with a key. Every wrapper except hashCodeOf first
 * reads one of four guard values: GuardedCalls.check(), FlowGuard.check(), NativeStrings.check()
 * or guard(), which is derived from GuardedCalls.seed. Each wrapper then compares that value with
 * zero, using its own sign test, before making the call. When the test fails, no call is made and
 * null, false, 0 or nothing comes back. All arguments arrive as Object and are cast only once the
 * test passes, so a wrongly typed argument throws ClassCastException rather than yielding the
 * default.
 */
package jc;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.kwmusiccar.ui.fragment.MineFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.GuardedCalls;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import app.bridge.ObjectUtils;
import app.bridge.FloatPrintTask;
import app.bridge.NativeBridge;
import app.bridge.NativeBridge2;
import app.bridge.FlowRunner;
import app.bridge.DigestBridge;
import app.bridge.TextBridge;
import app.bridge.ReflectBridge;
import app.bridge.NativeStrings;

/**
 * Static call wrappers; each call only runs when its guard value is in range,
 * otherwise a default (null, false or 0) is returned.
 */
public class ValueHolder {
    public static int guardSeed = -627;

    // XORs each char of the slice with the key and builds a string from it
    public static String compose(short[] chars, int start, int len, int letter) {
        char[] str = new char[len];
        for (int pp = 0; pp < len; pp++) {
            str[pp] = (char) (chars[start + pp] ^ letter);
        }
        return new String(str);
    }

    public static boolean isEmpty(Object o) {
        // TextUtils.isEmpty reports true for both null and a zero-length sequence, so a failed
        // guard (false) looks the same as non-empty text.
        return FlowGuard.check() > 0 ? TextUtils.isEmpty((CharSequence) o) : false;
    }

    public static Object getFieldValue(Object o, Object o1) throws IllegalAccessException {
        // o1 is the instance to read from; Field.get ignores it for a static field.
        return GuardedCalls.check() < 0 ? ((Field) o).get(o1) : null;
    }

    public static int compare(Object o, Object o1) {
        return FlowGuard.check() > 0 ? NativeBridge.compare(o, o1) : 0;
    }

    public static String stateE7E4E8() {
        // Each stateXXX method returns its own fixed three-character constant or null; callers can
        // tell the two apart only by comparing with null.
        return FlowGuard.check() > 0 ? "\u06e7\u06e4\u06e8" : null;
    }

    public static Integer toInteger(int i) {
        return GuardedCalls.check() <= 0 ? TextBridge.valueOf(i) : null;
    }

    public static String stateE6E8E7() {
        return FlowGuard.check() >= 0 ? "\u06e6\u06e8\u06e7" : null;
    }

    public static boolean requestFocus(Object o) {
        return GuardedCalls.check() < 0 ? ((View) o).requestFocus() : false;
    }

    public static boolean isEnabled() {
        return GuardedCalls.check() < 0 ? ObjectUtils.isEnabled() : false;
    }

    public static int hashCodeOf(Object o) {
        // Runs with no guard, so a null argument always throws NullPointerException here.
        return o.hashCode();
    }

    public static String format(long l, int i, Object o, Object o1, Object o2) {
        // The last three arguments must be Strings or null, since they are cast before being
        // handed to FormatHelper.format.
        return GuardedCalls.check() < 0 ? FormatHelper.format(l, i, (String) o, (String) o1, (String) o2) : null;
    }

    public static String toText(Object o) {
        return guard() > 0 ? TextBridge.toText(o) : null;
    }

    public static Class forName(Object o) throws ClassNotFoundException {
        // Throws ClassNotFoundException when the name does not resolve; a failed guard returns
        // null without trying.
        return NativeStrings.check() >= 0 ? Class.forName((String) o) : null;
    }

    public static Long toLong(long l) {
        return GuardedCalls.check() <= 0 ? Long.valueOf(l) : null;
    }

    public static boolean hasNext(Object o) {
        // Pairs with iterator and next; next throws NoSuchElementException once hasNext has
        // returned false.
        return GuardedCalls.check() <= 0 ? ((Iterator) o).hasNext() : false;
    }

    public static ApplicationInfo loadApplicationInfo(Object o) {
        return FlowGuard.check() > 0 ? NativeBridge.getApplicationInfo(o) : null;
    }

    public static Iterator iterator(Object o) {
        return NativeStrings.check() >= 0 ? ((List) o).iterator() : null;
    }

    public static Uri parseUri(Object o) {
        return FlowGuard.check() >= 0 ? Uri.parse((String) o) : null;
    }

    public static byte[] getBytes(Object o) {
        // Encodes with the platform default charset, so the bytes can differ between devices.
        return FlowGuard.check() > 0 ? ((String) o).getBytes() : null;
    }

    public static int hashCodeChecked(Object o) {
        return NativeStrings.check() > 0 ? o.hashCode() : 0;
    }

    public static MessageDigest getDigest(Object o) {
        return FlowGuard.check() >= 0 ? DigestBridge.getDigest(o) : null;
    }

    public static String nativeString(Object o) {
        return GuardedCalls.check() < 0 ? NativeBridge.getString(o) : null;
    }

    public static String emptyString() {
        return NativeStrings.check() > 0 ? "" : null;
    }

    public static int nativeInt(Object o) {
        return NativeStrings.check() >= 0 ? NativeBridge.getInt(o) : 0;
    }

    public static boolean exists(Object o) {
        return guard() > 0 ? ((File) o).exists() : false;
    }

    public static String getString(Object o, int i) {
        // i is a string resource id looked up through the fragment's resources.
        return guard() >= 0 ? ((Fragment) o).getString(i) : null;
    }

    public static int getAction(Object o) {
        return GuardedCalls.check() <= 0 ? ((MotionEvent) o).getAction() : 0;
    }

    public static int compareStrings(Object o, Object o1) {
        return NativeStrings.check() >= 0 ? NativeBridge2.compare((String) o, (String) o1) : 0;
    }

    public static boolean isReady() {
        return FlowGuard.check() > 0 ? NativeBridge.isReady() : false;
    }

    public static String encode(Object o) {
        return NativeStrings.check() > 0 ? FlowRunner.encode((byte[]) o) : null;
    }

    public static int stringHashCode(Object o) {
        return FlowGuard.check() >= 0 ? ((String) o).hashCode() : 0;
    }

    public static String stateE1DFE1() {
        return NativeStrings.check() >= 0 ? "\u06e1\u06df\u06e1" : null;
    }

    public static Locale chinaLocale() {
        return guard() > 0 ? Locale.CHINA : null;
    }

    public static void printStackTrace(Object o) {
        if (NativeStrings.check() > 0) {
            ((Exception) o).printStackTrace();
        }
    }

    public static void updatePosition(Object o, int i) {
        if (guard() >= 0) {
            ((MineFragment) o).updatePosition(i);
        }
    }

    public static MessageDigest getMessageDigest(Object o) throws NoSuchAlgorithmException {
        // Unlike getDigest, this asks MessageDigest directly and throws NoSuchAlgorithmException
        // for an unknown algorithm name.
        return FlowGuard.check() >= 0 ? MessageDigest.getInstance((String) o) : null;
    }

    public static Resources getResources(Object o) {
        return FlowGuard.check() > 0 ? ((Fragment) o).getResources() : null;
    }

    public static int sdkInt() {
        // A failed guard yields 0, which is below every real SDK level.
        return GuardedCalls.check() <= 0 ? Build.VERSION.SDK_INT : 0;
    }

    public static void startActivity(Object o, Object o1) {
        if (NativeStrings.check() > 0) {
            ((Fragment) o).startActivity((Intent) o1);
        }
    }

    public static String stateE5E4E4() {
        return FlowGuard.check() >= 0 ? "\u06e5\u06e4\u06e4" : null;
    }

    // Hex-decodes the input and XORs it with a randomly built key
    public static String decodeHex(String s) {
        int i = 0;
        String hexDigits = "";
        String keyChars = "";
        // After fifteen rounds hexDigits holds the digits for 0 through 14. keyChars holds random
        // digits 0–9, each XORed with its round and appended as decimal text, so its length
        // varies: with a digit of 3 in round 12, 3 ^ 12 = 15 adds the two characters "15".
        for (int j = 0; j < 15; j++) {
            hexDigits = new StringBuffer().append(hexDigits).append(Integer.toHexString(j)).toString();
            keyChars = new StringBuffer().append(keyChars).append((int) (Math.random() * 10) ^ j).toString();
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream(s.length() / 2);
        while (s.length() > 0) {
            // indexOf turns each hex character back into its value, and the first becomes the high
            // nibble; "4" then "a" gives 4 << 4 | 10 = 0x4a.
            stream.write(hexDigits.indexOf(s.charAt(-2)) << 4 | hexDigits.indexOf(s.charAt(-1)));
        }
        byte[] bytes = stream.toByteArray();
        int length = bytes.length;
        int keyLength = keyChars.length();
        for (; i < length; i++) {
            // The key repeats cyclically, so byte i uses key char i % keyLength.
            bytes[i] ^= keyChars.charAt(i % keyLength);
        }
        return new String(bytes);
    }

    public static Method getDeclaredMethod(Object o, Object o1, Object o2) throws NoSuchMethodException {
        // o2 is the parameter-type array; only methods the class itself declares are found, not
        // inherited ones.
        return guard() >= 0 ? ((Class) o).getDeclaredMethod((String) o1, (Class[]) o2) : null;
    }

    public static String stateE4DFE8() {
        return FlowGuard.check() >= 0 ? "\u06e4\u06df\u06e8" : null;
    }

    public static IBinder getWindowToken(Object o) {
        return guard() > 0 ? ((View) o).getWindowToken() : null;
    }

    public static void putValue(Object o, Object o1, Object o2) {
        if (guard() >= 0) {
            ((ContentValues) o).put((String) o1, (String) o2);
        }
    }

    public static int guard() {
        // 0xffffff97 has its top bit set, so the result is negative whenever seed is non-negative.
        // With seed -1 (0xffffffff), the XOR gives 0x68, which is 104.
        return 0xffffff97 ^ GuardedCalls.seed;
    }

    public static Object next(Object o) {
        return GuardedCalls.check() <= 0 ? ((Iterator) o).next() : null;
    }

    public static boolean isDirectory(Object o) {
        return guard() > 0 ? ((File) o).isDirectory() : false;
    }

    public static String stateE5DFE5() {
        return GuardedCalls.check() < 0 ? "\u06e5\u06df\u06e5" : null;
    }

    public static StringBuilder append(Object o, boolean z) {
        // Appends "true" or "false" and returns the same builder, not a copy.
        return FlowGuard.check() > 0 ? ((StringBuilder) o).append(z) : null;
    }

    public static String stateE3E7E5() {
        return guard() > 0 ? "\u06e3\u06e7\u06e5" : null;
    }

    public static float getRawY(Object o) {
        // getRawY is in screen coordinates, not relative to the view.
        return GuardedCalls.check() <= 0 ? ((MotionEvent) o).getRawY() : 0.0F;
    }

    public static int length(Object o) {
        return NativeStrings.check() >= 0 ? ((String) o).length() : 0;
    }

    public static String stateE0E7E6() {
        return FlowGuard.check() >= 0 ? "\u06e0\u06e7\u06e6" : null;
    }

    public static Object get(Object o, int i) {
        // An index outside the list throws IndexOutOfBoundsException rather than returning the
        // null default.
        return guard() >= 0 ? ((List) o).get(i) : null;
    }

    public static String reflectString(Object o, int i) {
        return NativeStrings.check() > 0 ? ReflectBridge.getString(o, i) : null;
    }

    public static String objectText(Object o) {
        return FlowGuard.check() > 0 ? ObjectUtils.toText(o) : null;
    }

    public static String stateE0E7E1() {
        return NativeStrings.check() >= 0 ? "\u06e0\u06e7\u06e1" : null;
    }

    public static boolean isValid(Object o) {
        return GuardedCalls.check() <= 0 ? ObjectUtils.isValid((String) o) : false;
    }

    public static String stateE3E4DF() {
        return FlowGuard.check() >= 0 ? "\u06e3\u06e4\u06df" : null;
    }

    public static ApplicationInfo getApplicationInfo(Object o) {
        return FlowGuard.check() > 0 ? ((Context) o).getApplicationInfo() : null;
    }

    public static String stateDFE8DF() {
        return guard() > 0 ? "\u06df\u06e8\u06df" : null;
    }

    public static Boolean toBoolean(boolean z) {
        return NativeStrings.check() >= 0 ? NativeBridge.box(z) : null;
    }

    public static void notifyItemChanged(Object o, int i) {
        // Nothing is notified when the guard fails, so the adapter's row stays stale.
        if (guard() >= 0) {
            ((RecyclerView.Adapter) o).notifyItemChanged(i);
        }
    }

    public static String stateE8E3E1() {
        return guard() >= 0 ? "\u06e8\u06e3\u06e1" : null;
    }

    public static boolean matches(Object o, Object o1) {
        return GuardedCalls.check() <= 0 ? FlowRunner.matches(o, o1) : false;
    }

    public static File[] listFiles(Object o) {
        // File.listFiles itself returns null for a non-directory or on an I/O error, so null here
        // does not prove the guard failed.
        return GuardedCalls.check() < 0 ? ((File) o).listFiles() : null;
    }

    public static String stateE5E0E2() {
        return FlowGuard.check() >= 0 ? "\u06e5\u06e0\u06e2" : null;
    }

    public static void setEnabled(Object o, boolean z) {
        // Guards with <= 0, so setEnabled is still forwarded when check() returns exactly zero.
        if (GuardedCalls.check() <= 0) {
            FloatPrintTask.setEnabled(o, z);
        }
    }

    public static String flowString(Object o) {
        return GuardedCalls.check() < 0 ? FlowRunner.getString(o) : null;
    }
}
