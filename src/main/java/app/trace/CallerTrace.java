/*
 * Captures the current stack with a new Exception and asks HolidaySkinInfo.findCaller for the
 * frame tied to a given class's simple name.
 */
package app.trace;

public final class CallerTrace {

  public final StackTraceElement getParserCaller() {
    return HolidaySkinInfo.findCaller(new Exception(), HolidaySkinParser.class.getSimpleName());
  }

  public final StackTraceElement getEmptyHolderCaller() {
    return HolidaySkinInfo.findCaller(new Exception(), EmptyHolder.class.getSimpleName());
  }
}
