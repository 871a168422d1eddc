/*
 * Runnable that runs the owner's notifyCacheResult with the stored format.
 */
package cn.zenrevik.mod.mvcache;

class MVCacheMgrImpl$10 implements Runnable
{
  String format;
  MVCacheMgrImpl owner;

  @Override
  public void run()
  {
    this.owner.notifyCacheResult(this.format);
  }
}
