/*
 * Collects page-load metrics as string properties through the chainable PageLoadBuilder. send then
 * joins them into one pipe-separated key:value line and emits it as a realtime PAGE_LOAD log.
 * Every builder is seeded with SUBTYPE, and each put method stores its number as a string, logging
 * instead of throwing on failure. A null builder sends nothing.
 */
package app.log3;

import android.text.TextUtils;

import app.log.LogManager;
import app.log.LogUtil;

import cn.zenrevik.base.log.LogDef;
import cn.zenrevik.mod.log.SafeProperties;

import java.util.Properties;

public class PageLoadLog {

    public static void send(PageLoadBuilder pageBuilder) {
        if (pageBuilder == null) {
            return;
        }
        StringBuilder logBuilder = new StringBuilder();
        Properties properties = pageBuilder.getProperties();
        int i = 0;
        // Field order follows keySet iteration, not the order of the put calls. Entries whose key
        // or value is not a String are skipped.
        for (Object key : properties.keySet()) {
            if (!(key instanceof String)) {
                continue;
            }
            String keyStr = (String) key;
            Object value = properties.get(keyStr);
            if (!(value instanceof String)) {
                continue;
            }
            String valueStr = (String) properties.get(keyStr);
            // i counts only appended entries, so every kept entry except the first gets a leading
            // separator, as in "SUBTYPE:home|LOAD_TIME:120".
            if (i == 0) {
                logBuilder.append(keyStr)
                        .append(":")
                        .append(valueStr);
            } else {
                logBuilder.append("|").append(keyStr)
                        .append(":")
                        .append(valueStr);
            }
            i++;
        }
        // If no String pair survived, nothing is sent.
        if (TextUtils.isEmpty(logBuilder)) {
            return;
        }
        LogUtil.sendRealtimeLog(LogDef.LogType.PAGE_LOAD.name(), logBuilder.toString(),
                0);
    }

    public static final class PageLoadBuilder {
        private final SafeProperties properties = new SafeProperties();

        private SafeProperties getProperties() {
            return properties;
        }

        /**
         * SUBTYPE is set at construction, so it is present before any put call.
         */
        public PageLoadBuilder(String subType) {
            getProperties().setProperty("SUBTYPE", subType);
        }

        public PageLoadBuilder putRequestCount(int count) {
            try {
                // Exceptions are logged and swallowed, so the chain still returns this builder.
                getProperties().setProperty("REQUEST_COUNT", String.valueOf(count));
            } catch (Exception e) {
                LogManager.errorWithThrowable("PageLoadLog", " m:putRequestCount ", e);
            }
            return this;
        }

        public PageLoadBuilder putTime(long time) {
            try {
                getProperties().setProperty("LOAD_TIME", String.valueOf(time));
            } catch (Exception e) {
                LogManager.errorWithThrowable("PageLoadLog", " m:putTime ", e);
            }
            return this;
        }

        /**
         * The caller chooses the key, so passing SUBTYPE or another fixed key replaces the value
         * stored earlier under it.
         */
        public PageLoadBuilder putKeyValue(String key, long value) {
            try {
                getProperties().setProperty(key, String.valueOf(value));
            } catch (Exception e) {
                LogManager.errorWithThrowable("PageLoadLog", " m:putKeyValue ", e);
            }
            return this;
        }

        public PageLoadBuilder putResourceId(long resourceId) {
            try {
                getProperties().setProperty("RESOURCE_ID", String.valueOf(resourceId));
            } catch (Exception e) {
                LogManager.errorWithThrowable("PageLoadLog", " m:putResourceId ", e);
            }
            return this;
        }
    }
}
