/*
 * Holds process-wide logging settings and builds log lines for the tag-specific loggers. format
 * can prefix the caller's file, line and method, found by scanning the current stack. It applies
 * String.format only when arguments are given, and hands the finished line to a registered
 * listener before returning it. The enabled and includeCaller flags are read and written under the
 * Logger2.class lock.
 */
package com.ixtatix.tme.star.log;

import android.util.Log;

import com.ixtatix.tme.star.a.LogObserverHolder;

import java.util.Locale;

public abstract class Logger2 {

    /**
     * Off by default; while it is false, OaidLog and QmLog build no log message.
     */
    public static boolean enabled;

    public static boolean includeCaller = true;

    public static LogObserverHolder listener;

    public static synchronized void setListener(LogObserverHolder holder) {
        listener = holder;
    }

    public static synchronized void setEnabled(boolean enable) {
        Log.i("Q_LOG", "logAble: " + enable);
        enabled = enable;
    }

    public static boolean isEnabled() {
        boolean result;
        synchronized (Logger2.class) {
            result = enabled;
        }
        return result;
    }

    /**
     * Returns the index just after the first frame, at index 5 or later, whose class is logHolder,
     * or -1 if there is none. Frames 0 to 4 are never examined. When the search is for Log, a Log
     * frame followed by another Log frame is skipped, so the match is the last frame of such a
     * run.
     */
    public static int findCallerIndex(StackTraceElement[] stack, Class logHolder) {
        for (int i = 5; i < stack.length; i++) {
            StackTraceElement ste = stack[i];
            String className = ste.getClassName();
            if (logHolder.equals(Log.class)) {
                if (i < stack.length - 1) {
                    StackTraceElement nextSte = stack[i + 1];
                    String nextClass = nextSte.getClassName();
                    if (nextClass.equals(Log.class.getName())) {
                        continue;
                    }
                }
            }

            if (className.equals(logHolder.getName())) {
                return i + 1;
            }
        }
        return -1;
    }

    public static String format(String format, Object... args) {
        boolean detail;
        synchronized (Logger2.class) {
            detail = includeCaller;
        }
        String prefix;
        if (detail) {
            StackTraceElement stackTraceElement = null;
            StackTraceElement[] stack = Thread.currentThread().getStackTrace();


            int caller = findCallerIndex(stack, Logger2.class);
            if (caller != -1) {
                stackTraceElement = stack[caller];
            } else {
                caller = findCallerIndex(stack, Log.class);
                if (caller != -1) {
                    stackTraceElement = stack[caller];
                }
            }

            if (stackTraceElement != null) {
                String className = stackTraceElement.getFileName();
                className = className == null ? "" : className;
                String methodName = stackTraceElement.getMethodName();
                // Keeps the text from just after the first '$' to two characters before the last
                // one. Example: "x$abcd$1" gives start 2 and end 4, so "ab".
                if (methodName.contains("$")) {
                    int start = methodName.indexOf("$") + 1;
                    int end = methodName.lastIndexOf("$") - 2;
                    methodName = methodName.substring(start, end);
                }
                int line = stackTraceElement.getLineNumber();
                // The prefix looks like "(Foo.java:42)bar " and uses the source file name, not the
                // class name.
                prefix = new StringBuilder()
                        .append("(").append(className).append(":").append(line).append(")")
                        .append(methodName)
                        .append(" ")
                        .toString();
            } else {
                prefix = "";
            }

        } else {
            prefix = "";
        }

        String message;
        if (format == null) {
            message = prefix + "msg is null";
        } else {
            // With no arguments the format is used verbatim, so a '%' in a plain message is not
            // interpreted.
            if (args.length == 0) {
                message = prefix + format;
            } else {
                message = prefix + String.format(Locale.US, format, args);
            }

        }

        // The listener receives the same prefixed message that is returned, before the caller
        // writes it anywhere.
        LogObserverHolder holder = listener;
        if (holder != null) {
            holder.log.onLog(message);
        }


        return message;
    }


    public static synchronized void setIncludeCaller(boolean includeCaller2) {
        includeCaller = includeCaller2;
    }

}
