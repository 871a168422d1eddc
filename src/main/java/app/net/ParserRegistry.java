/*
 * Keeps one process-wide map from string keys to response parsers; registering an existing key
 * replaces its parser, and unknown keys return null.
 */
package app.net;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述: 转化器注册表
 */
public class ParserRegistry {
    private static Map<String, ResponseParser>parsers;

    static {
        parsers = new HashMap<>();
    }

    public static void register(String key,ResponseParser parser){
        parsers.put(key,parser);
    }

    public static ResponseParser get(String key){
        return parsers.get(key);
    }

}
