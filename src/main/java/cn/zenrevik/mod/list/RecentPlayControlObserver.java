/*
 * Records each played track at the head of the recent-play list. It skips ads, waits until list
 * loading is done and ignores playback from the recent list itself. It then deletes the track from
 * that list, reinserts it at index 0 through ModMgr.getSeldaTia() and trims the tail to
 * RecentPlaySeldaTia.maxRecentSize. The isLoadComplete flag it reads and sets belongs to its
 * owner.
 */
package cn.zenrevik.mod.list;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.ext.PlayControlObserver;
import cn.zenrevik.mod.mobilead.audioad.TencentAudioAdMgr;

import java.util.ArrayList;

class RecentPlayControlObserver extends PlayControlObserver
{
  final RecentPlaySeldaTia owner;

  RecentPlayControlObserver(RecentPlaySeldaTia paramRecentPlaySeldaTia)
  {
    this.owner = paramRecentPlaySeldaTia;
  }

  @Override
  public void IPlayControlObserver_Play(Music paramMusic)
  {
    // The ad check looks at the player's current track, not the argument, so any play event is
    // dropped while an ad is what is playing.
    if (TencentAudioAdMgr.isAdMusic(ModMgr.getPlayControl().getNowPlayingMusic()))
      return;
    // Lets recording begin once the module itself reports init complete, even if
    // IListObserver_initComplete has not set the flag yet.
    if ((!this.owner.isLoadComplete) && (ModMgr.getSeldaTia().isInitComplete()))
      this.owner.isLoadComplete = true;
    if (!this.owner.isLoadComplete)
    {
      LogMgr.debug("RecentPlaySeldaTia", "[IPlayControlObserver_Play] mIsPlLoadComplete = false");
      return;
    }
    if (paramMusic == null)
    {
      LogMgr.error("RecentPlaySeldaTia", "[IPlayControlObserver_Play] music = null");
      return;
    }
    MusicList localMusicList1 = ModMgr.getPlayControl().getNowPlayingList();
    // Playing from the recent list would otherwise reorder the very list being played, so that
    // case is left alone.
    if ((localMusicList1 != null) && (localMusicList1.getType() == ListType.LIST_RECENTLY_PLAY))
    {
      LogMgr.debug("RecentPlaySeldaTia", "[IPlayControlObserver_Play] now playing list is recent");
      return;
    }
    // Deleting before inserting at index 0 moves an already-listed track to the front instead of
    // listing it twice; a failed insert is only logged and trimming still runs.
    ModMgr.getSeldaTia().deleteMusic(ListType.LIST_RECENTLY_PLAY.getName(), paramMusic);
    ArrayList localArrayList = new ArrayList();
    localArrayList.add(paramMusic);
    if (-1 == ModMgr.getSeldaTia().insertMusic(ListType.LIST_RECENTLY_PLAY.getName(), localArrayList, 0))
      LogMgr.error("RecentPlaySeldaTia", "[IPlayControlObserver_Play] insert music failed");
    MusicList localMusicList2 = ModMgr.getSeldaTia().getList(ListType.LIST_RECENTLY_PLAY);
    if (localMusicList2 == null)
    {
      LogMgr.error("RecentPlaySeldaTia", "[IPlayControlObserver_Play] list is null");
      return;
    }
    // Example: a size of 103 with a limit of 100 gives 3, so three entries are deleted starting at
    // index 100, the oldest ones at the tail.
    int i = localMusicList2.size() - RecentPlaySeldaTia.maxRecentSize;
    LogMgr.debug("RecentPlaySeldaTia", "[IPlayControlObserver_Play] need erase num = " + i);
    if ((i > 0) && (!ModMgr.getSeldaTia().deleteMusicRange(ListType.LIST_RECENTLY_PLAY.getName(), localMusicList2.size() - i, i)))
      LogMgr.error("RecentPlaySeldaTia", "[IPlayControlObserver_Play] delete failed");
  }
}
