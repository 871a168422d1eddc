package cn.zenrevik.mod.localmgr;

import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.scanner.ScanFilter;
import cn.zenrevik.base.util.DirUtils;
import audioformat.AudioFormats;
import cn.zenrevik.service.kwplayer.codec.DecoderManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class DirectoryScanFilter
{
  public ScanFilter scanFilter = new ScanFilter();

  /**
   * Builds the set of file extensions to scan, each with a leading dot.
   */
  private void loadSupportFormats()
  {
    ArrayList localArrayList1 = DecoderManager.getSupportedExtensions();
    List localList = AudioFormats.getSupportedFormats();
    // Merges the decoder formats with the media-info audio types through a set, so each extension
    // appears once. If the media-info list is empty, only the decoder list is used.
    if ((localList != null) && (!localList.isEmpty()))
    {
      HashSet localHashSet = new HashSet();
      Iterator localIterator2 = localList.iterator();
      while (localIterator2.hasNext())
        localHashSet.add((String)localIterator2.next());
      Iterator localIterator3 = localArrayList1.iterator();
      while (localIterator3.hasNext())
        localHashSet.add((String)localIterator3.next());
      localArrayList1.clear();
      Iterator localIterator4 = localHashSet.iterator();
      while (localIterator4.hasNext())
        localArrayList1.add((String)localIterator4.next());
    }
    Iterator localIterator1 = localArrayList1.iterator();
    while (localIterator1.hasNext())
    {
      String str = (String)localIterator1.next();
      // Extensions may arrive with or without a dot. Both "mp3" and ".mp3" become ".mp3".
      if (!str.startsWith("."))
        this.scanFilter.getmFormats().add("." + str);
      else
        this.scanFilter.getmFormats().add(str);
    }
  }

  /**
   * Excludes system mounts, known app and media folders on primary storage, and the app's own
   * directories from the scan.
   */
  public void addDefaultIgnoreDirs()
  {
    addIgnoreDir("/mnt/shell");
    String str1 = DirUtils.getDirectory(0);
    // When primary storage has no path, every ignore entry after this point is skipped, including
    // the root system paths.
    if (TextUtils.isEmpty(str1))
      return;
    addIgnoreDir(str1 + "DCIM");
    addIgnoreDir(str1 + "Android/data/com.aispeech.lyra.daemon");
    addIgnoreDir(str1 + "LOST.DIR");
    addIgnoreDir(str1 + "mediaringtone");
    addIgnoreDir(str1 + "91PandaReader");
    addIgnoreDir(str1 + "CamScanner");
    addIgnoreDir(str1 + "NengApps");
    addIgnoreDir(str1 + "RMS");
    addIgnoreDir(str1 + "YYFarm");
    addIgnoreDir(str1 + "bugtogo");
    addIgnoreDir(str1 + "byread");
    addIgnoreDir(str1 + "cardiotrainer");
    addIgnoreDir(str1 + "gameloft");
    addIgnoreDir(str1 + "goweatherlog");
    addIgnoreDir(str1 + "tencehnt");
    addIgnoreDir(str1 + "tigermap");
    addIgnoreDir(str1 + "viva2");
    addIgnoreDir(str1 + "droidhen");
    addIgnoreDir(str1 + "iReader");
    addIgnoreDir(str1 + "openfeint");
    addIgnoreDir(str1 + "Tencent/");
    addIgnoreDir(str1 + "netease/vopen");
    addIgnoreDir(str1 + "Mstore/TempImage");
    addIgnoreDir(str1 + "DUOMIcache");
    addIgnoreDir(str1 + "Mstore/TempImage");
    addIgnoreDir(str1 + "Recorder");
    addIgnoreDir(str1 + "Ringtones");
    addIgnoreDir(str1 + "MIUI/ringtone");
    addIgnoreDir(str1 + "iflytek");
    addIgnoreDir("/storage_int");
    addIgnoreDir("/cache");
    addIgnoreDir("/config");
    addIgnoreDir("/data");
    addIgnoreDir("/dev");
    addIgnoreDir("/etc");
    addIgnoreDir("/init");
    addIgnoreDir("/proc");
    addIgnoreDir("/sys");
    addIgnoreDir("/system");
    addIgnoreDir("/tmp");
    addIgnoreDir("/root");
    addIgnoreDir("/sbin");
    // When the legacy emulated path exists, /storage/emulated/0 is excluded, so that the same
    // storage is not scanned twice.
    if (new File("/storage/emulated/legacy").exists())
      addIgnoreDir("/storage/emulated/0");
    addIgnoreDir(DirUtils.getDirectory(7));
    addIgnoreDir(DirUtils.getDirectory(3));
    addIgnoreDir(DirUtils.getDirectory(4));
    addIgnoreDir(DirUtils.getDirectory(6));
    addIgnoreDir(DirUtils.getDirectory(8));
    addIgnoreDir(DirUtils.getDirectory(14));
    addIgnoreDir(DirUtils.getDirectory(11));
    addIgnoreDir(DirUtils.getDirectory(13));
    addIgnoreDir(DirUtils.getDirectory(5));
  }

  public void addIgnoreDir(String paramString)
  {
    // Removes one trailing slash and lowercases the path. For example, "X/Tencent/" is stored as
    // "x/tencent".
    if (paramString.endsWith("/"))
      paramString = paramString.substring(0, -1 + paramString.length());
    this.scanFilter.getIgnoreDirs().add(paramString.toLowerCase());
  }

  public void addIgnoreFile(String paramString)
  {
    this.scanFilter.getIgnoreFiles().add(paramString.toLowerCase());
  }

  public boolean accept(Music paramMusic)
  {
    if (paramMusic == null)
      return false;
    // A track is accepted when duration checking is off or its duration is unknown (zero or less).
    // Otherwise it must be at least the minimum song duration.
    return (!this.scanFilter.isCheckDuration()) || (paramMusic.duration <= 0) || (paramMusic.duration >= this.scanFilter.getMinSongDuration());
  }

  /**
   * The first flag turns duration checking on; the second adds the default ignore directories.
   * reset comes first so that earlier rules do not carry over.
   */
  public void configure(boolean paramBoolean1, boolean paramBoolean2)
  {
    reset();
    if (paramBoolean2)
      addDefaultIgnoreDirs();
    this.scanFilter.setIsCheckDuration(paramBoolean1);
    // Skipping small files is tied to duration checking, so turning the check off also turns off
    // that skip.
    if (!paramBoolean1)
      this.scanFilter.setIsSkipMinFile(false);
    loadSupportFormats();
  }

  public void reset()
  {
    this.scanFilter.getIgnoreDirs().clear();
    this.scanFilter.getIgnoreFiles().clear();
    this.scanFilter.getmFormats().clear();
  }
}
