/*
 * Builds random strings of a given length from the 26 lowercase letters, 26 uppercase letters and
 * 10 digits.
 */
package cn.zenrevik.base.util;

import java.util.Random;

public class RandomUtils {
    /**
     * 常量 - 随机数生成器
     */
    private static final Random RANDOM = new Random(System.currentTimeMillis());

    /**
     * 生成长度为length的字母和数字随机组合（包含大小写字母和数字0-9）
     *
     * @param length
     * @return
     */
    public static String randomAlphanumeric(int length) {
        // Each character is drawn uniformly from the 62-symbol base. A length of zero or less
        // skips the loop and returns an empty string.
        Random random = new Random();
        String base = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(base.length());
            sb.append(base.charAt(number));
        }
        return sb.toString();
    }
}
