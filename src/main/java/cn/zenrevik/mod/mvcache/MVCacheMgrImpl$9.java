/*
 * Builds a path in DirUtils directory 21 from music.rid and format (for rid 42 and "MP4" it ends
 * in "42_MP4.mp4"). It then queues registration before the success notification and writes no file
 * itself.
 */
package cn.zenrevik.mod.mvcache;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;

class MVCacheMgrImpl$9
  implements Runnable
{
  Music music;
  String format;
  MVCacheMgrImpl owner;

  @Override
  public void run()
  {
    String path = DirUtils.getDirectory(21) + this.music.rid + "_" + this.format + ".mp4";
    MessageManager.getMessageManager().asyncRun(new MVCacheMgrImpl$9$1(this, path));
    MessageManager.getMessageManager().asyncNotify(MessageID.OBSERVER_MVCACHE, new MVCacheMgrImpl$9$2(this, path));
  }
}
