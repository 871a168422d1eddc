package com.tencent.rfix.loader.log;

/**
 * Where RFix writes its log; the app hands one in through RFixLog.setLogImpl.
 */
public interface IRFixLog {

    void v(String tag, String msg);

    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg);

    void w(String tag, String msg, Throwable t);

    void e(String tag, String msg, Throwable t);
}
