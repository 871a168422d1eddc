package cn.zenrevik.base.util;

/**
 * {@link Throwable} 工具类。
 * <p>
 * 提供对 Throwable 的安全信息提取方法。
 */
public class ThrowableUtils {

    /**
     * 安全获取 Throwable 的 message。
     *
     * @param t Throwable 实例
     * @return message，如果为 null 则返回空字符串
     */
    public static String getMessageOrEmpty(Throwable t) {
        // Null input and null message both give an empty string.
        if (t == null || t.getMessage() == null) {
            return "";
        }
        return t.getMessage();
    }
}
