/*
 * Registers a finished cache file with the MV file manager for the owner's music. For format "MP4"
 * it first calls updateFile with "MP4L", then always calls addFile with the format and path.
 */
package cn.zenrevik.mod.mvcache;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;

class MVCacheMgrImpl$5 extends MessageManager.Runner
{
  final MVCacheMgrImpl owner;
  final String format;
  final String path;

  MVCacheMgrImpl$5(MVCacheMgrImpl owner, String format, String path)
  {
    this.owner = owner;
    this.format = format;
    this.path = path;
  }

  @Override
  public void call()
  {
    if ("MP4".equals(this.format))
      ModMgr.getMVFileMgr().updateFile(this.owner.music, "MP4L");
    ModMgr.getMVFileMgr().addFile(this.owner.music, this.format, this.path);
  }
}
