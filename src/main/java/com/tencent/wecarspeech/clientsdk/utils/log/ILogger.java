/*
 * Declares a pluggable logging back end: six severity methods, a level threshold, and flush and
 * close calls for its appender. Each log method takes a tag, the source location as file, function
 * and line, a subtype, thread and process ids, and the message. Level constants rise from verbose
 * at 0 to fatal at 5, with none at 6 above them all.
 */
package com.tencent.wecarspeech.clientsdk.utils.log;

import android.support.annotation.Keep;

@Keep
public interface ILogger {

  int LEVEL_VERBOSE = 0;
  int LEVEL_DEBUG = 1;
  int LEVEL_INFO = 2;
  int LEVEL_WARNING = 3;
  int LEVEL_ERROR = 4;
  int LEVEL_FATAL = 5;
  /**
   * One step above fatal, the highest value given to setLevel.
   */
  int LEVEL_NONE = 6;


  void logV(String tag, String filename, String funcname, int line, final int subtype,
            final long subtid, final long pid, String log);

  void logD(String tag, String filename, String funcname, int line, final int subtype,
            final long subtid, final long pid, String log);

  void logI(String tag, String filename, String funcname, int line, final int subtype,
            final long subtid, final long pid, String log);

  void logW(String tag, String filename, String funcname, int line, final int subtype,
            final long subtid, final long pid, String log);

  void logE(String tag, String filename, String funcname, int line, final int subtype,
            final long subtid, final long pid, String log);

  void logF(String tag, String filename, String funcname, int line, final int subtype,
            final long subtid, final long pid, String log);

  void setLevel(int level);

  int getLogLevel();

  void appenderFlush(boolean isSync);

  void appenderClose();
}
