/*
 * Builds the ScanFilter given to the native scanner: ignored directories and files, accepted file
 * extensions and the minimum-duration setting. configure is the entry point. It clears the
 * previous lists, optionally adds the default ignore set, sets the duration flags, then loads the
 * formats. accept is applied afterwards to each parsed track, and ignored paths are stored
 * lowercased.
 */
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
   * Merges the decoder's extensions with the AudioFormats list through a HashSet, which drops
   * duplicates and any order, then stores each with a leading dot: "mp3" becomes ".mp3" and
   * ".flac" stays as is. If the AudioFormats list is null or empty, the decoder list is used
   * unmerged.
   */
  private void loadSupportFormats()
  {
    ArrayList localArrayList1 = DecoderManager.getSupportedExtensions();
    List localList = AudioFormats.getSupportedFormats();
    if ((localList != null) && (!localList.isEmpty()))
    {
      HashSet localHashSet = new HashSet();
      Iterator localIterator2 = localList.iterator();
      while (localIterator2.hasNext())
        localHashSet.add((String)localIterator2.next());
      Iterator localIterator3 = localArrayList1.iterator();
      while (localIterator3.hasNext())
        localHashSet.add((String)localIterator3.next());
      // The merged set is written back into the list returned by getSupportedExtensions, which the
      // dot pass below then reads.
      localArrayList1.clear();
      Iterator localIterator4 = localHashSet.iterator();
      while (localIterator4.hasNext())
        localArrayList1.add((String)localIterator4.next());
    }
    Iterator localIterator1 = localArrayList1.iterator();
    while (localIterator1.hasNext())
    {
      String format = (String)localIterator1.next();
      if (!format.startsWith("."))
        this.scanFilter.getmFormats().add("." + format);
      else
        this.scanFilter.getmFormats().add(format);
    }
  }

  public void addDefaultIgnoreDirs()
  {
    addIgnoreDir("/mnt/shell");
    String storageRoot = DirUtils.getDirectory(0);
    // Without a storage root only /mnt/shell is ignored; the absolute system paths and the
    // DirUtils directories further down are skipped as well.
    if (TextUtils.isEmpty(storageRoot))
      return;
    // Entries are built by plain concatenation, so the root is expected to end with a separator.
    addIgnoreDir(storageRoot + "DCIM");
    addIgnoreDir(storageRoot + "Android/data/com.aispeech.lyra.daemon");
    addIgnoreDir(storageRoot + "LOST.DIR");
    addIgnoreDir(storageRoot + "mediaringtone");
    addIgnoreDir(storageRoot + "91PandaReader");
    addIgnoreDir(storageRoot + "CamScanner");
    addIgnoreDir(storageRoot + "NengApps");
    addIgnoreDir(storageRoot + "RMS");
    addIgnoreDir(storageRoot + "YYFarm");
    addIgnoreDir(storageRoot + "bugtogo");
    addIgnoreDir(storageRoot + "byread");
    addIgnoreDir(storageRoot + "cardiotrainer");
    addIgnoreDir(storageRoot + "gameloft");
    addIgnoreDir(storageRoot + "goweatherlog");
    addIgnoreDir(storageRoot + "tencehnt");
    addIgnoreDir(storageRoot + "tigermap");
    addIgnoreDir(storageRoot + "viva2");
    addIgnoreDir(storageRoot + "droidhen");
    addIgnoreDir(storageRoot + "iReader");
    addIgnoreDir(storageRoot + "openfeint");
    addIgnoreDir(storageRoot + "Tencent/");
    addIgnoreDir(storageRoot + "netease/vopen");
    addIgnoreDir(storageRoot + "Mstore/TempImage");
    addIgnoreDir(storageRoot + "DUOMIcache");
    addIgnoreDir(storageRoot + "Mstore/TempImage");
    addIgnoreDir(storageRoot + "Recorder");
    addIgnoreDir(storageRoot + "Ringtones");
    addIgnoreDir(storageRoot + "MIUI/ringtone");
    addIgnoreDir(storageRoot + "iflytek");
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

  /**
   * Expects a non-null path; strips a single trailing slash and lowercases, so "/Music/" is stored
   * as "/music" while "/a//" keeps one slash.
   */
  public void addIgnoreDir(String dir)
  {
    if (dir.endsWith("/"))
      dir = dir.substring(0, -1 + dir.length());
    this.scanFilter.getIgnoreDirs().add(dir.toLowerCase());
  }

  public void addIgnoreFile(String path)
  {
    this.scanFilter.getIgnoreFiles().add(path.toLowerCase());
  }

  public boolean accept(Music music)
  {
    if (music == null)
      return false;
    // A track passes when the duration check is off, when its duration is unknown (zero or
    // negative), or when it reaches the minimum: with a minimum of 60, durations 0 and 60 pass and
    // 45 fails.
    return (!this.scanFilter.isCheckDuration()) || (music.duration <= 0) || (music.duration >= this.scanFilter.getMinSongDuration());
  }

  public void configure(boolean checkDuration, boolean addDefaultIgnores)
  {
    // Reset comes first so ignore lists and formats from a previous scan do not accumulate; ignore
    // entries a caller adds must come after this call.
    reset();
    if (addDefaultIgnores)
      addDefaultIgnoreDirs();
    this.scanFilter.setIsCheckDuration(checkDuration);
    // With the duration check off, the skip-small-file option is turned off too.
    if (!checkDuration)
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
