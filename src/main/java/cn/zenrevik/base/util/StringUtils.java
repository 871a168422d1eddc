/*
 * Collects string helpers: lenient number parsing that returns a fallback instead of throwing,
 * charset and URL conversion that returns null on failure, splitting, joining, formatting, regex
 * checks, and hand-built JSON and query strings. Many public methods near the end only forward to
 * the ones above under other names, so changes to behaviour belong in the target methods.
 */
package cn.zenrevik.base.util;

import android.text.TextUtils;

import app.log.LogManager;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class StringUtils {
    private static final String[] HEX_DIGITS = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};

    /**
     * Any failure, including null or text such as "12a" or " 12", gives 0 rather than an
     * exception.
     */
    public static Integer parseIntSafe(String text) {
        try {
            return Integer.valueOf(text);
        } catch (Exception e) {
            return 0;
        }
    }

    public static Long parseLongSafe(String text) {
        try {
            return Long.valueOf(text);
        } catch (Exception e) {
            return 0L;
        }
    }

    /**
     * Unlike bytesToStringSafe, an empty array gives "", and any failure, including an unknown
     * charset, is logged and gives null.
     */
    public static String bytesToString(byte[] bytes, String charsetName) {
        if (bytes == null) {
            return null;
        }
        try {
            return new String(bytes, charsetName);
        } catch (Throwable e) {
            LogManager.errorWithThrowable("StringUtils", " m:bytesToString ", e);
            return null;
        }
    }

    /**
     * Any failure while printing, including a null throwable, gives the fixed fallback text
     * instead of a stack trace.
     */
    public static String throwableToString(Throwable throwable) {
        try {
            StringWriter writer = new StringWriter();
            throwable.printStackTrace(new PrintWriter(writer));
            return writer.toString();
        } catch (Throwable e) {
            return "No Memory, throwable2String failed";
        }
    }

    /**
     * Separators before the first other character are skipped; after it, each separator closes a
     * piece, empty pieces included, and the remainder is added at the end. With isAddTails false,
     * "a,,b" gives ["a","","b"], ",a" gives ["a"], "a," gives ["a",""], and ",," gives an empty
     * array.
     */
    private static String[] splitToArray(String str, char ch, boolean isAddTails) {
        if (str == null) {
            return null;
        }
        int len = str.length();
        if (len == 0) {
            return new String[0];
        }
        List<String> list = new ArrayList<String>();

        // flag stays false once any non-separator character has been seen
        boolean flag = true;
        boolean isAdd = false;
        int i = 0, s = 0;
        while (i < len) {
            if (str.charAt(i) == ch) {
                if (!flag || isAddTails) {
                    list.add(str.substring(s, i));
                    isAdd = true;
                }
                i++;
                s = i;
            } else {
                flag = false;
                isAdd = false;
                i++;
            }
        }
        // && binds before ||, so the tail is added once text has been seen, or, with isAddTails
        // set, after a string made only of separators: ",," then gives ["","",""].
        if (!flag || isAddTails && isAdd) {
            list.add(str.substring(s, i));
        }

        return list.toArray(new String[list.size()]);
    }

    public static int parseIntValue(String str, int defVal) {
        return StringUtils.parseIntOrDefault(str, defVal);
    }

    public static long parseLongOrDefault(String str, long defVal) {
        try {
            return Long.parseLong(str);
        } catch (Exception e) {
        }
        return defVal;
    }

    public static String urlEncode(String src, String charset) {
        String ret = null;
        try {
            ret = URLEncoder.encode(src, charset);
        } catch (Exception e) {
            LogManager.info("StringUtils", "urlEncode fail: " + e);
        }

        return ret;
    }

    /**
     * A malformed escape such as "%zz" makes URLDecoder throw, which is logged and gives null.
     */
    public static String urlDecode(String src, String charset) {
        String ret = null;
        try {
            ret = URLDecoder.decode(src, charset);
        } catch (Exception e) {
            LogManager.info("StringUtils", "urlEncode fail: " + e);
        }

        return ret;
    }

    /**
     * For example, ("ff", 16) gives 255; bad digits, a null string or a radix outside 2 to 36 give
     * 0.
     */
    public static int parseIntRadix(String str, int radix) {
        try {
            return Integer.parseInt(str, radix);

        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Gives null for a null or empty array and for an unknown charset, with nothing logged.
     */
    public static String bytesToStringSafe(byte[] bytes, String charset) {
        String text = null;
        try {
            if (bytes != null && bytes.length > 0) {
                text = new String(bytes, charset);
            }
        } catch (UnsupportedEncodingException e) {
        }
        return text;
    }

    /**
     * Passing no extra arguments makes args an empty array rather than null, so the text still
     * goes through String.format, and a stray "%" in it returns the text unformatted.
     */
    public static String format(String text, Object... args) {
        if (args == null) {
            return text;
        }
        try {
            return String.format(text, args);
        } catch (Throwable e) {
            LogManager.errorWithThrowable("StringUtils", "format exception:" + text, e);
        }
        return text;
    }

    public static String formatWithLocale(Locale locale, String text, Object... args) {
        if (args == null) {
            return text;
        }
        try {
            return String.format(locale, text, args);
        } catch (Throwable e) {
            LogManager.errorWithThrowable("StringUtils", "format exception:" + text, e);
        }
        return text;
    }

    /**
     * Each entry is written as "key":value using the value's string form without added quotes, so
     * a map of n to 1 gives {"n":1}. A "class" key is left out, and the last comma is removed
     * before the closing brace.
     */
    public static String mapToJson(Map<String, Object> map) {
        StringBuffer json = new StringBuffer();
        json.append("{");
        if (map.size() > 0) {
            Set<String> keySet = map.keySet();
            for (String key : keySet) {
                if (key.equals("class"))
                    continue;
                Object obj = map.get(key);
                json.append("\"" + key + "\":" + obj + ",");
            }

            json.deleteCharAt(json.length() - 1);
        }

        json.append("}");
        return json.toString();
    }

    /**
     * Two nulls count as unequal here, while isEqualSafe treats them as equal.
     */
    public static boolean equalsNonNull(String src, String dst) {
        return src != null && dst != null && src.equals(dst);
    }

    /**
     * String.split drops trailing empty parts, so "a:b" gives "b", but "a:" and "a:b:c" both give
     * "".
     */
    public static String getValueAfterColon(String str) {
        String[] splitStrings = str.split(":");
        if (splitStrings.length == 2) {
            return splitStrings[1];
        }
        return "";
    }

    public static boolean isAsciiLetter(int c) {
        return (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z');
    }

    public static boolean isValidPhoneNumber(String phoneNumber){
        // Accepts exactly 11 digits whose first two are 13 to 19; the ^ and $ anchors make find()
        // match the whole string.
        String regexString = "^((13)|(14)|(15)|(16)|(18)|(17)|(19))\\d{9}$";
        Pattern pattern = Pattern.compile(regexString);
        Matcher matcher = pattern.matcher((CharSequence)phoneNumber);
        return matcher.find();
    }

    public static boolean isNumeric(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        // Scanning from the end, every character must be a digit by Character.isDigit, so other
        // Unicode digits count too, except for a '-' allowed only at index 0: "-12" passes and
        // "1-2" fails.
        for(int i = str.length(); --i >= 0;){
            if(!Character.isDigit(str.charAt(i)) && !(i == 0 && str.charAt(i) == '-')){
                return false;
            }
        }
        return true;
    }

    public static float parseFloatOrZero(String s){
        return parseFloatOrDefault(s,0);
    }

    public static float parseFloatOrDefault(String s, float defaultValue){
        try {
            // Float.parseFloat trims surrounding whitespace and accepts forms such as "1e3" and
            // "2f", unlike Integer.parseInt in parseIntOrDefault.
            return Float.parseFloat(s);
        }catch (Exception e){}
        return defaultValue;
    }

    public static int parseIntOrZero(String str) {
        return StringUtils.parseIntOrDefault(str, 0);
    }

    public static int parseIntOrDefault(String str, int defVal) {
        try {
            return Integer.parseInt(str);
        } catch (Exception e) {
        }
        return defVal;
    }

    public static String bytesToUtf8String(byte[] bytes) {
        return StringUtils.bytesToString(bytes, "UTF-8");
    }

    public static boolean hasLongRepeatedChar(String str) {
        // Matches a word character followed by nine or more copies of itself, that is ten equal
        // characters in a row: "aaaaaaaaaa" matches, and nine do not.
        Pattern pattern = Pattern.compile("(\\w)\\1{9,}");
        Matcher matcher = pattern.matcher(str);
        return matcher.find();
    }

    public static long parseLongOrZero(String str) {
        return StringUtils.parseLongOrDefault(str, 0L);
    }

    public static String jsonToQueryString(JSONObject args) {
        try {
            Iterator<String> keys;
            if(args == null) {
                return "";
            }
            StringBuilder queryString = new StringBuilder();
            // Every pair is prefixed with "&", so a non-empty result starts with one:
            // {"a":1,"b":"x y"} gives "&a=1&b=x+y", in the object's key order. Empty keys and null
            // values are skipped.
            for(keys = args.keys(); keys != null && keys.hasNext();) {
                final String key = keys.next();
                if(TextUtils.isEmpty(key)) {
                    continue;
                }
                final Object obj = args.opt(key);
                if(null != obj) {
                    String value = obj.toString();
                    try {
                        value = StringUtils.urlEncode(value, "utf-8");
                    } catch(Throwable t) {
                    }

                    queryString.append("&" + key + "=" + value);
                }
            }
            return queryString.toString();
        } catch(Throwable e) {
            LogManager.warn("StringUtils", "json2GetReq: " + e.getMessage());
        }
        return "";
    }

    public static boolean isBlankOrNullString(String str) {
        // Only the exact text "null" counts as null text; " null " does not, though whitespace
        // alone counts as blank.
        return str == null || "".equals(str.trim()) || "null".equals(str);
    }

    /**
     * Rejects an id with ten equal word characters in a row, or one that contains "MCU_OFFLINE".
     */
    public static boolean isValidDeviceId(String deviceId) {
        if (StringUtils.hasLongRepeatedChar(deviceId)) return false;
        if (deviceId.contains("MCU_OFFLINE")) return false;
        return true;
    }

    public static String nullToEmpty(String str){
        return str == null ? "" : str;
    }

    public static String urlEncodeWithSpaces(String param, String charset) throws UnsupportedEncodingException {
        if(param == null) return null;
        // URLEncoder writes a space as '+' and a literal '+' as "%2B", so replacing '+' afterwards
        // turns only spaces into "%20": "a b+c" gives "a%20b%2Bc".
        String result = URLEncoder.encode(param, charset);
        return result.replaceAll("\\+", "%20");
    }

    public static boolean isBlankOrNullText(String text) {
        return text == null || "".equals(text.trim()) || "null".equals(text);
    }

    /**
     * Puts the separator after every element but the last. Null elements before the last are
     * skipped, so ["a",null,"c"] with "," gives "a,c", and an empty list gives "".
     */
    public static <T> String join(List<T> array, String split) {
        if (array == null) return null;
        StringBuffer joinstr = new StringBuffer();
        if (array.size() > 0) {
            int i = 0;
            int len = array.size() - 1;
            for (; i < len; i++) {
                T t = array.get(i);
                if (t != null) {
                    joinstr.append(t.toString()).append(split);
                }
            }
            joinstr.append(array.get(len).toString());
        }
        return joinstr.toString();
    }

    public static <T> String joinWithComma(List<T> array) {
        return join(array, ", ");
    }

    public static String[] split(String str, char ch) {
        return splitToArray(str, ch, false);
    }

    public static boolean isNotEmpty(String text) {
        return text != null && text.length() > 0;
    }

    public static String urlDecodeUtf8(String s) {
        return StringUtils.urlDecode(s, "UTF-8");
    }

    // ---- Other names the callers use ----

    public static boolean isBlankOrNull(String str) {
        return isBlankOrNullString(str);
    }

    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    /** Non-numeric or empty text gives 0. */
    public static int parseInt(String str) {
        return parseIntOrDefault(str, 0);
    }

    public static int parseInt(String str, int defVal) {
        return parseIntOrDefault(str, defVal);
    }

    public static int parseIntOr(String str, int defVal) {
        return parseIntOrDefault(str, defVal);
    }

    public static int String2Int(String str, int defVal) {
        return parseIntOrDefault(str, defVal);
    }

    public static int toInt(String str) {
        return parseIntOrDefault(str, 0);
    }

    public static long parseLong(String str) {
        return parseLongOrZero(str);
    }

    public static String throwable2String(Throwable throwable) {
        return throwableToString(throwable);
    }

    public static boolean isLetter(char c) {
        return isAsciiLetter(c);
    }

    public static boolean isMobile(String phoneNumber) {
        return phoneNumber != null && isValidPhoneNumber(phoneNumber);
    }

    public static boolean isEmail(String email) {
        return email != null && email.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    }

    public static boolean isEqualSafe(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static String getNotNullString(String str) {
        return nullToEmpty(str);
    }

    public static String decodeUtf8(byte[] bytes) {
        return bytesToUtf8String(bytes);
    }

    public static String encodeUrl(String src, String charset) {
        return urlEncode(src, charset);
    }

    /** Replaces the characters a file name cannot hold (\\ / : * ? " < > |) with '_'. */
    public static String filterForFile(String name) {
        return name == null ? "" : name.replaceAll("[\\\\/:*?\"<>|]", "_");
    }
}
