/*
 * Registers a cache file for the owner's music under the outer task's format, first calling
 * updateFile with "MP4L" when that format is "MP4". It uses owner.music, not the outer task's own
 * music field.
 */
package cn.zenrevik.mod.mvcache;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;

class MVCacheMgrImpl$9$1 extends MessageManager.Runner
{
  final MVCacheMgrImpl$9 outer;
  final String path;

  MVCacheMgrImpl$9$1(MVCacheMgrImpl$9 outer, String path)
  {
    this.outer = outer;
    this.path = path;
  }

  @Override
  public void call()
  {
    if ("MP4".equals(this.outer.format))
      ModMgr.getMVFileMgr().updateFile(this.outer.owner.music, "MP4L");
    ModMgr.getMVFileMgr().addFile(this.outer.owner.music, this.outer.format, this.path);
  }
}
