/*
 * Single-method callback that decides whether a given crash detail is accepted.
 */
package app.crash;

import com.lordaren.fireeye.crash.crashmodule.CrashDetailBean;

public interface CrashFilter {

  boolean accept(CrashDetailBean crashDetail);
}
