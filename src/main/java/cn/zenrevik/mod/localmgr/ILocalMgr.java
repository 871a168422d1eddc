/*
 * Module contract for the local music library: adding tracks from a Uri, a Music object or into a
 * list, looking up lists by name and type, grouping by album, artist and folder, removing an entry
 * by index, starting a scan of given directories and telling whether one is running.
 */
package cn.zenrevik.mod.localmgr;

import android.net.Uri;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.core.modulemgr.IModuleBase;

import java.util.List;

public abstract interface ILocalMgr extends IModuleBase
{
  public abstract void addFromUri(Uri uri);

  public abstract void addMusic(Music music);

  public abstract boolean addMusicsToList(MusicList list, List musics, boolean addToList);

  public abstract List getAlbums();

  public abstract List getArtists();

  public abstract List getFolders();

  public abstract MusicList getListByName(String name);

  public abstract MusicList getListWithType(String name, ListType type);

  public abstract MusicList getLocalList();

  public abstract void refresh();

  public abstract void release();

  public abstract void removeMusicAt(MusicList list, int deleteIndex);

  public abstract void startScan(List dirs, boolean checkDuration);

  public abstract boolean isScanning();
}
