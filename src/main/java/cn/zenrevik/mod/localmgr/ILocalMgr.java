package cn.zenrevik.mod.localmgr;

import android.net.Uri;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.core.modulemgr.IModuleBase;

import java.util.List;

/**
 * Module interface for local music: adding tracks, grouping them into lists, and scanning the
 * device.
 */
public abstract interface ILocalMgr extends IModuleBase
{
  public abstract void addFromUri(Uri paramUri);

  public abstract void addMusic(Music paramMusic);

  public abstract boolean addMusicsToList(MusicList paramMusicList, List paramList, boolean paramBoolean);

  public abstract List getAlbums();

  public abstract List getArtists();

  public abstract List getFolders();

  public abstract MusicList getListByName(String paramString);

  public abstract MusicList getListWithType(String paramString, ListType paramListType);

  public abstract MusicList getLocalList();

  public abstract void refresh();

  public abstract void release();

  public abstract void removeMusicAt(MusicList paramMusicList, int paramInt);

  /**
   * The list gives the roots to scan, and the flag turns on duration filtering, as in
   * DirectoryScanner.startScan2.
   */
  public abstract void startScan(List paramList, boolean paramBoolean);

  public abstract boolean isScanning();
}
