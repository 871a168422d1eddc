/*
 * Eagerly created singleton whose constructor registers it for list messages and registers a
 * RecentPlayControlObserver for play-control messages, so both are attached as soon as the class
 * is initialized. Its only active list callback, IListObserver_initComplete, sets isLoadComplete.
 * That package-visible flag is checked by the play-control observer before it records recent
 * plays. The other list callbacks do nothing.
 */
package cn.zenrevik.mod.list;

import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IListObserver;
import cn.zenrevik.core.observers.ext.PlayControlObserver;

import java.util.List;

public final class RecentPlaySeldaTia
  implements IListObserver
{
  // most entries the recent-play list keeps; older ones are erased
  static int maxRecentSize = 100;
  private static RecentPlaySeldaTia instance = new RecentPlaySeldaTia();
  boolean isLoadComplete = false;
  /**
   * Field initializers run before the constructor body, so this observer already exists when the
   * constructor attaches it.
   */
  private PlayControlObserver playControlObserver = new RecentPlayControlObserver(this);

  private RecentPlaySeldaTia()
  {
    MessageManager.getInstance().attachMessage(MessageID.OBSERVER_LIST, this);
    MessageManager.getInstance().attachMessage(MessageID.OBSERVER_PLAYCONTROL, this.playControlObserver);
  }

  public static RecentPlaySeldaTia getInstance()
  {
    return instance;
  }

  @Override
  public void IListObserver_changeName(String paramString1, String paramString2)
  {
  }

  @Override
  public void IListObserver_deleteList(String paramString)
  {
  }

  @Override
  public void IListObserver_initComplete()
  {
    LogMgr.debug("RecentPlaySeldaTia", "[IListObserver_loadComplete]");
    this.isLoadComplete = true;
  }

  @Override
  public void IListObserver_insertList(String paramString)
  {
  }

  @Override
  public void IListObserver_insertOverflow(String paramString)
  {
  }

  @Override
  public void IListObserver_loadComplete()
  {
  }

  @Override
  public void IListObserver_startLoad()
  {
  }

  @Override
  public void IListObserver_updateMusic(String paramString, List paramList1, List paramList2)
  {
  }
}
