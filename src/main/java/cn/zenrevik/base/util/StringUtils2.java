package cn.zenrevik.base.util;

/**
 * 扩展字符串工具类（与 StringUtils 独立），提供常用的字符串转换扩展方法。
 */
public class StringUtils2 {

    /**
     * 将对象安全地转换为字符串表示。
     * 等价于 {@code String.valueOf(obj)}，null 输入返回 "null"。
     */
    public static String toStringSafe(Object obj) {
        // A null argument gives the four-letter text "null", not null.
        return String.valueOf(obj);
    }
}
