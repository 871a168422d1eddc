/*
 * Static logging front that forwards each level to a replaceable ILog. The default ILog drops
 * verbose and debug messages and always passes errors to LogManager. It passes info and warnings
 * only while AppConfig.isNetworkLogEnabled() is false. setLog swaps the ILog for every caller, and
 * null silences all levels because each static method checks for it.
 */
package cn.zenrevik.p2p;

import app.log.LogManager;

import cn.zenrevik.base.util.AppConfig;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Logger {
    private static final Log log = LogFactory.getLog(Logger.class);
    private static ILog mLogger = new ILog() {

        @Override
        public void v(String tag, String msg) {

        }

        @Override
        public void i(String tag, String msg) {
            // Without braces, the if guards only the single LogManager call below it.
            if(!AppConfig.isNetworkLogEnabled())
            LogManager.info(tag, msg);
        }

        @Override
        public void e(String tag, String msg) {
            LogManager.error(tag, msg);
        }

        @Override
        public void d(String tag, String msg) {
        }

        @Override
        public void w(String tag, String msg) {
            // Same unbraced guard as in i: warnings are written only while network logging is off.
            if(!AppConfig.isNetworkLogEnabled())
            LogManager.warn(tag, msg);
        }
    };

    public static void setLog(ILog log) {
        Logger.mLogger = log;
    }

    public static void v(String tag, String msg) {
        if (null != mLogger) {
            mLogger.v(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (null != mLogger) {
            mLogger.i(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (null != mLogger) {
            mLogger.e(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (null != mLogger) {
            mLogger.d(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (null != mLogger) {
            mLogger.w(tag, msg);
        }
    }

}
