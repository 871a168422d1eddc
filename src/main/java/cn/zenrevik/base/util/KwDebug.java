/*
 * Turns a Throwable into text for logging, either its class name or its full stack trace.
 */
package cn.zenrevik.base.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public class KwDebug {
  public static String getExceptionName(Throwable throwable) {
    String result = "";
    // A null argument gives an empty string rather than an exception.
    if (throwable == null || throwable.getClass() == null) {
      return "";
    } 
    result = throwable.getClass().getName();
    return result;
  } 
  
  public static String getStackTraceString(Throwable throwable) {
    String result = "";
    try {
      StringWriter sw = new StringWriter();
      PrintWriter pw = new PrintWriter(sw);
      throwable.printStackTrace(pw);
      result = sw.toString();
    } catch (Throwable sth) {
      result = "No Memory, throwable2String failed";
    } 
    return result;
  } 
}
