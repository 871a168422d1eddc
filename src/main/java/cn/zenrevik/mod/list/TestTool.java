/*
 * Logs an error when the condition is false; it never throws.
 */
package cn.zenrevik.mod.list;

import cn.zenrevik.base.log.LogMgr;

public class TestTool
{
  static void check(boolean condition)
  {
    if (!condition)
      LogMgr.error("Test Case Error", "出现错误了");
  }
}
