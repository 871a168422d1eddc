/*
 * Keeps the app's active skin pack and its day/night ("deep") mode, and serves colours, dimensions
 * and drawables through a SkinResources that reads from an installed skin archive or falls back to
 * the app's own resources. init must run first: it registers a built-in default pack plus packs
 * described by skin.conf files in the assets "skin" folder, restores the saved pack, and, for the
 * default pack, picks deep mode from the saved mode type, the system night setting or the hour of
 * day. Choosing another pack copies its files from assets into a skin directory on a worker thread
 * and installs the archive there. Mode changes are saved to preferences and announced through
 * MessageManager.
 */
package app.skin;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import app.log.LogManager;
import app.log.LogUtil;

import app.bus.Event;
import app.bus.MessageId;
import app.bus.MessageManager;

import app.base.task.CacheListener;
import app.base.task.ClearListener;
import app.base.task.RepeatListener;

import app.holder.SlotHolder;

import app.ui.facade.UiBridge;

import app.config2.PreferenceStore;

import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.DebugUtils;
import cn.zenrevik.base.util.DeviceUtils2;
import cn.zenrevik.base.util.DirectoryUtils;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.TimeReceiverUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.util.AppSettings;
import cn.zenrevik.mod.skin.SkinPack;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SkinManager {
   private static SkinManager instance = new SkinManager();
   private SkinPack defaultSkinPack;
   private SkinPack currentSkinPack;
   private String currentSkinPath = null;
   private List<SkinPack> skinPacks;
   private Context context = null;
   private SkinResources skinResources = new SkinResources();
   /**
    * Only changed by switchDeepMode, and only while the default pack is current.
    */
   private boolean deepMode = false;
   private boolean initialized = false;
   /**
    * Mode type shared with listeners: -1 follows the clock (deep from 18:00 to 05:59), 2 follows
    * the system night setting, 1 forces deep mode and any other value forces day mode.
    */
   public static int skinModeType = -1;
   /**
    * Rechecks the clock-based mode on each clear event, but only while the mode type is -1. It is
    * added in init and removed in release.
    */
   private Event skinListener = new ClearListener() {
      @Override
      public void onClear() {
         if (SkinManager.skinModeType == -1) {
            SkinManager.getInstance().autoSwitchDeepMode();
         }
      }
   };

   private SkinManager() {
   }

   public static SkinManager getInstance() {
      return instance;
   }

   public void switchSkinMode(boolean isDeepMode, int autoType) {
      this.switchDeepMode(isDeepMode, autoType, false);
   }

   /**
    * Acts only while the default pack is current; with any other pack it just logs, and the mode,
    * mode type and preferences stay as they were. Outside first-install init it saves autoType
    * under key_skin_deep_mode, which init and applySkinModeIfUnset later read. It then hands the
    * new deepMode to setRepeat on the RepeatListener subscriber passed for slotH.
    */
   private void switchDeepMode(boolean isDeepMode, int autoType, boolean isFirstInstallInit) {
      if (this.currentSkinPack != this.defaultSkinPack) {
         LogManager.info("SkinMgr", "switchDeepMode skinPack changed!!!, deepMode=" + isDeepMode + " skinType=" + autoType + " fromFirstInstallInit=" + isFirstInstallInit);
      } else {
         this.deepMode = isDeepMode;
         DeviceUtils2.skinDeepMode = isDeepMode ? 1 : 0;
         if (!isFirstInstallInit) {
            LogManager.info(
               "SkinMgr",
               "switchDeepMode deepMode=" + isDeepMode + " skinType=" + autoType + " " + DebugUtils.throwableToString(new Throwable())
            );
            PreferenceStore.putInt("appconfig", "key_skin_deep_mode", autoType, true);
         }

         skinModeType = autoType;
         MessageManager.getInstance().removeMessageSubscriber(SlotHolder.slotH, new MessageManager.TypedSubscriber<RepeatListener>() {
            @Override
            public void call() {
               ob.setRepeat(SkinManager.this.deepMode);
            }
         });
      }
   }

   private void initFromContext(Context context) {
   }

   public static boolean isSystemNightMode() {
      return UiBridge.instance.getSkinSettings().isNightMode();
   }

   /**
    * Runs applySkinMode only when forced or when no mode type has been saved yet; initSource is
    * used as the mode type itself.
    */
   public void applySkinModeIfUnset(int initSource, boolean force) {
      if (force || !PreferenceStore.contains("appconfig", "key_skin_deep_mode")) {
         this.applySkinMode(initSource);
      }
   }

   /**
    * The saved mode type is reloaded even when nothing switches, with the AppSettings day/night
    * index as its default. It only switches in system-following mode: for example, with type 2,
    * deepMode false and the system in night mode, it calls switchSkinMode(true, 2).
    */
   public void updateByConfigChange() {
      boolean isDeepMode = isSystemNightMode();
      LogManager.debug("SkinMgr", " m:updateByConfigChange isSystemNightMode:" + isDeepMode + " isDeepMode: " + this.deepMode);
      boolean isContains = PreferenceStore.contains("appconfig", "key_skin_deep_mode");
      skinModeType = PreferenceStore.getInt("appconfig", "key_skin_deep_mode", AppSettings.INSTANCE.getDayNightModelIndex());
      LogManager.debug("SkinMgr", "skinModeType:" + skinModeType + " hasKey:" + isContains);
      if (skinModeType == 2 && this.deepMode != isDeepMode) {
         this.switchSkinMode(isDeepMode, 2);
      }
   }

   /**
    * Nothing happens when the pack equals the current one. skinPack must not be null, because its
    * match type is read. The default pack (match type 1) is saved as the marker string that init
    * treats as "use default", and other packs are saved by key. The return value is false on every
    * path.
    */
   public boolean setCurrentSkin(SkinPack skinPack) {
      if (this.currentSkinPack == null || !this.currentSkinPack.equals(skinPack)) {
         this.currentSkinPack = skinPack;
         if (this.currentSkinPack.getMatchType() == 1) {
            PreferenceStore.putString("skin", "key_skin_path", "DEFULAT_SKIN_PATH", false);
         } else {
            PreferenceStore.putString("skin", "key_skin_path", this.currentSkinPack.getKey(), false);
         }

         this.applyCurrentSkin();
      }

      return false;
   }

   public int getThemeValue(boolean isTabOrTitleTheme) {
      return UiBridge.instance.getSkinSettings().getThemeValue(isTabOrTitleTheme);
   }

   /**
    * With no archive path (the default pack), it drops the skin resources at once on the calling
    * thread. Otherwise the worker thread re-extracts the pack from assets with forceReinstall and
    * then installs it. Both branches finish by calling onRepeatChanged on the RepeatListener
    * subscriber. The runnable reads currentSkinPack and currentSkinPath when it runs, not when it
    * is queued.
    */
   private void applyCurrentSkin() {
      this.currentSkinPath = this.getSkinPath(this.currentSkinPack);
      if (!TextUtils.isEmpty(this.currentSkinPath)) {
         KwThreadPool.runThread(KwThreadPool.JobType.IMMEDIATELY, new Runnable() {
            @Override
            public void run() {
               SkinManager.this.prepareSkin(SkinManager.this.currentSkinPack, true);
               SkinManager.this.skinResources.installSkin(SkinManager.this.context, SkinManager.this.currentSkinPath);
               MessageManager.getInstance().removeMessageSubscriber(SlotHolder.slotH, new MessageManager.TypedSubscriber<RepeatListener>() {
                  @Override
                  public void call() {
                     ob.onRepeatChanged();
                  }
               });
            }
         });
      } else {
         this.skinResources.useDefaultSkin();
         MessageManager.getInstance().removeMessageSubscriber(SlotHolder.slotH, new MessageManager.TypedSubscriber<RepeatListener>() {
            @Override
            public void call() {
               ob.onRepeatChanged();
            }
         });
      }
   }

   /**
    * Needs an update when the copied archive cannot be read as a package, when the thumbnail
    * folder (the pack's url under its directory) is missing or FileUtils.getUnusedSize is not
    * positive, or when the stored skin.conf's order differs from the pack's. The files are laid
    * out under the skin directory as key/desc for the archive, key/skin.conf for the config and
    * key/url for the thumbnails.
    */
   public boolean needsUpdate(SkinPack skinPack) {
      boolean ret = false;
      String skinPathName = skinPack.getKey();
      String parentPath = DirectoryUtils.getDirectory(13) + skinPathName + "/";
      String picName = skinPack.getDesc();
      File localPackageFile = new File(parentPath, picName);
      File localConfigFile = new File(parentPath, "skin.conf");
      String unzipPath = parentPath + skinPack.getUrl();
      File unzipFolder = new File(unzipPath);
      if (SkinResources.isInvalidSkinArchive(this.context, localPackageFile.getAbsolutePath())) {
         LogUtil.logInfoMessage("SkinMgr", "皮肤包无效，需要更新");
         return true;
      } else {
         SkinPack oldSkinPack = null;

         // A missing or unreadable skin.conf leaves oldSkinPack null, which the check below treats
         // as a version mismatch.
         try {
            oldSkinPack = parseSkinPack(new FileInputStream(localConfigFile));
         } catch (Exception e) {
         }

         if (unzipFolder.exists() && FileUtils.getUnusedSize(unzipPath, false) > 0L) {
            if (oldSkinPack != null && oldSkinPack.getOrder() == skinPack.getOrder()) {
               ret = false;
            } else {
               LogUtil.logInfoMessage("SkinMgr", "版本不一致，需要更新");
               ret = true;
            }

            return ret;
         } else {
            LogUtil.logInfoMessage("SkinMgr", "缩略图异常，需要更新");
            return true;
         }
      }
   }

   /**
    * The one-time directory wipe applies when the app versionCode is above 4000. Its flag is set
    * only after a delete reports success, so a failed delete is retried on the next call. Because
    * the flag is global, only one pack's directory is wiped.
    */
   public boolean prepareSkin(SkinPack skinPack, boolean forceReinstall) {
      String skinPathName = skinPack.getKey();
      String parentPath = DirectoryUtils.getDirectory(13) + skinPathName + "/";
      LogUtil.logError("SkinMgr", "skinPathName: " + skinPathName);
      if (DeviceUtils2.versionCode > 4000 && !PreferenceStore.getBoolean("", "skin_dirs_deleted_v4100", false) && FileUtils.deleteFile(parentPath)) {
         PreferenceStore.putBoolean("", "skin_dirs_deleted_v4100", true, false);
      }

      // With forceReinstall it always re-extracts. Otherwise it extracts only when needsUpdate
      // says so, and returns true when nothing was needed.
      return !forceReinstall && !this.needsUpdate(skinPack) ? true : this.extractSkinPack(skinPack);
   }

   /**
    * The resource getters delegate to SkinResources, which returns the app's own value when no
    * skin is installed or the skin lacks the entry.
    */
   public int getColor(int id) {
      return this.skinResources.getColor2(id);
   }

   public SkinPack getCurrentSkinPack() {
      return this.currentSkinPack;
   }

   public int getDimen(int id) {
      return this.skinResources.getDimen(id);
   }

   public Resources getResources() {
      return this.skinResources.getResources();
   }

   public Drawable getDrawable(int id) {
      return this.skinResources.getDrawable(id);
   }

   public boolean isDeepMode() {
      return this.deepMode;
   }

   /**
    * Copies the archive (desc) and skin.conf from assets skin/<key>/ into the skin directory, then
    * replaces the thumbnail folder with the files listed in assets skin/<key>/<url>. Each step
    * runs only if the one before it succeeded, and the first failed thumbnail copy ends the loop.
    * The result is the last copy's outcome, and any exception gives false.
    */
   private boolean extractSkinPack(SkinPack skinPack) {
      boolean bRet = false;
      String key = skinPack.getKey();
      String parentPath = DirectoryUtils.getDirectory(13) + key + "/";
      String picName = skinPack.getDesc();
      File localPackageFile = new File(parentPath, picName);
      File localConfigFile = new File(parentPath, "skin.conf");
      String unzipPath = parentPath + skinPack.getUrl();
      File unzipFolder = new File(unzipPath);
      File skinPathFold = new File(parentPath);
      // mkdir creates only the last level, so the skin base directory must already exist for the
      // copies below to work.
      if (!skinPathFold.exists()) {
         skinPathFold.mkdir();
      }

      try {
         String assetsSkinDir = "skin/" + key + "/";
         boolean copied = FileUtils.writeStreamToFile(localPackageFile, this.context.getAssets().open(assetsSkinDir + picName), true);
         if (copied) {
            copied = FileUtils.writeStreamToFile(localConfigFile, this.context.getAssets().open(assetsSkinDir + "skin.conf"), true);
         }

         if (copied) {
            String assetsSkinThumbDir = assetsSkinDir + skinPack.getUrl();
            String[] fileNames = this.context.getAssets().list(assetsSkinThumbDir);
            // When the assets thumbnail folder is empty or missing, the existing thumbnail folder
            // is left alone and the result stays true.
            if (fileNames != null && fileNames.length > 0) {
               // The old folder is removed first so that files no longer in assets do not linger.
               FileUtils.deleteFile(unzipPath);
               unzipFolder.mkdir();

               for (String fileName : fileNames) {
                  copied = FileUtils.writeStreamToFile(
                     new File(unzipPath + "/" + fileName), this.context.getAssets().open(assetsSkinThumbDir + "/" + fileName), true
                  );
                  if (!copied) {
                     break;
                  }
               }
            }
         }

         bRet = copied;
      } catch (Exception e) {
         LogManager.errorWithThrowable("SkinMgr", " m:coye2SD ", e.fillInStackTrace());
      }

      return bRet;
   }

   /**
    * Appends the packs parsed from each skin/<name>/skin.conf in assets after the default pack. A
    * parse that returns null is left out.
    */
   private void initSystemSkins(Context context) {
      SkinPack skinPack = null;
      String[] skinPackages = null;

      try {
         // If the listing fails, skinPacks keeps only the default pack.
         skinPackages = context.getResources().getAssets().list("skin");
      } catch (Exception e) {
      }

      if (skinPackages != null && skinPackages.length > 0) {
         List<SkinPack> tempSkinPacks = new ArrayList<>();

         for (String skinPackage : skinPackages) {
            LogUtil.logError("SkinMgr", "path: " + skinPackage);

            try {
               skinPack = parseSkinPack(context.getAssets().open("skin/" + skinPackage + "/skin.conf"));
            } catch (Exception e) {
               LogManager.errorWithThrowable("SkinMgr", " m:initSystemSkin 1 ", e);
            }

            if (skinPack != null) {
               try {
                  tempSkinPacks.add(skinPack);
               } catch (Exception e) {
                  LogManager.error("SkinMgr", " m:initSystemSkin 2 " + e.getMessage());
               }
            }
         }

         this.skinPacks.addAll(tempSkinPacks);
      }
   }

   /**
    * Reads the whole stream in 512-byte chunks, decodes it with the platform default charset and
    * parses it as JSON. Any error is logged and yields null. Closing the buffered stream also
    * closes the stream it wraps.
    */
   private SkinPack parseSkinPack(InputStream in) {
      SkinPack skin = null;
      BufferedInputStream bis = null;

      try {
         bis = new BufferedInputStream(in);
         ByteArrayOutputStream byteOut = new ByteArrayOutputStream();

         int size;
         for(byte[] buff = new byte[512]; (size = bis.read(buff)) != -1; byteOut.write(buff, 0, size)) {
         }

         String json = byteOut.toString();
         skin = SkinPackParser.parse(json);
      } catch (Exception e) {
         LogManager.errorWithThrowable("SkinMgr", " m:getSkinPack ", e);
      } finally {
         if (bis != null) {
            try {
               bis.close();
            } catch (IOException e) {
            }
         }
      }

      return skin;
   }

   /**
    * Returns null for a null or default (match type 1) pack. Otherwise the archive path is built
    * from currentSkinPack's key and desc; the argument is used only for the null and type checks.
    */
   private String getSkinPath(SkinPack skinPack) {
      return skinPack != null && skinPack.getMatchType() != 1
         ? DirectoryUtils.getDirectory(13) + this.currentSkinPack.getKey() + "/" + this.currentSkinPack.getDesc()
         : null;
   }

   /**
    * Later calls only log, because the initialized flag keeps the first context and pack list.
    * When the saved key matches no pack, setCurrentSkin is never called, so the current pack stays
    * null and the day/night setup below is skipped.
    */
   public void init(Context context) {
      if (this.initialized) {
         LogManager.debug("SkinMgr", "already inited, skip");
      } else {
         this.context = context;
         this.defaultSkinPack = new SkinPack();
         this.defaultSkinPack.setMatchType(1);
         this.defaultSkinPack.setThumbUrl("默认皮肤");
         this.skinPacks = new ArrayList<>();
         this.skinPacks.add(0, this.defaultSkinPack);
         this.initSystemSkins(context);
         this.initFromContext(context);
         this.initialized = true;
         String cookieSkinPath = UiBridge.instance.getSkinSettings().getSkinPath();
         if (!"DEFULAT_SKIN_PATH".equals(cookieSkinPath) && !TextUtils.isEmpty(cookieSkinPath)) {
            for(SkinPack skinPack : this.skinPacks) {
               if (cookieSkinPath.equals(skinPack.getKey())) {
                  this.setCurrentSkin(skinPack);
                  break;
               }
            }
         } else {
            this.setCurrentSkin(this.defaultSkinPack);
         }

         // The day/night mode applies only to the default pack, matching the guard in
         // switchDeepMode.
         if (this.currentSkinPack == this.defaultSkinPack) {
            skinModeType = PreferenceStore.getInt("appconfig", "key_skin_deep_mode", AppSettings.INSTANCE.getDayNightModelIndex());
            boolean isFirstInstall = !PreferenceStore.contains("appconfig", "key_skin_deep_mode");
            // Clock mode with key_setting_skin_ver still 0 is migrated once to system-following
            // mode 2, and the version is then marked as 1. After that, clock mode uses the hour
            // and registers a time-change receiver.
            if (skinModeType == -1) {
               if (PreferenceStore.getInt("appconfig", "key_setting_skin_ver", 0) == 0) {
                  boolean isDeepMode = isSystemNightMode();
                  this.switchDeepMode(isDeepMode, 2, isFirstInstall);
                  PreferenceStore.putInt("appconfig", "key_setting_skin_ver", 1, false);
                  LogManager.info("SkinMgr", "updateVer1");
               } else {
                  // Field 11 is Calendar.HOUR_OF_DAY (0 to 23). For example, hour 5 and hour 18
                  // give deep mode, and hour 6 and hour 17 give day mode.
                  int hour = Calendar.getInstance().get(11);
                  this.switchDeepMode(hour < 6 || hour >= 18, -1, isFirstInstall);
                  TimeReceiverUtils.registerTimeChangeReceiver(KwApp.getInstance());
               }
            } else if (skinModeType == 2) {
               boolean isDeepMode = isSystemNightMode();
               this.switchDeepMode(isDeepMode, 2, isFirstInstall);
            } else {
               // Type 1 gives deep mode and any other saved type gives day mode; the type itself
               // is kept as it is.
               this.switchDeepMode(skinModeType == 1, skinModeType, isFirstInstall);
            }
         }

         MessageManager.getInstance().addMessageListener(SlotHolder.skinListenerSlot, this.skinListener);
      }
   }

   /**
    * Undoes the time receiver and skin listener registrations made by init.
    */
   public void release() {
      TimeReceiverUtils.unregisterTimeChangeReceiver(KwApp.getInstance());
      MessageManager.getInstance().removeMessageListener(SlotHolder.skinListenerSlot, this.skinListener);
   }

   /**
    * Makes the same choice as init, but through switchSkinMode, so the type is always saved.
    */
   public void applySkinMode(int autoType) {
      if (autoType == -1) {
         int hour = Calendar.getInstance().get(11);
         this.switchSkinMode(hour < 6 || hour >= 18, -1);
      } else if (autoType == 2) {
         boolean isDeepMode = isSystemNightMode();
         this.switchSkinMode(isDeepMode, 2);
      } else {
         this.switchSkinMode(autoType == 1, autoType);
      }
   }

   /**
    * In clock mode it acts only when the hour's result differs from deepMode. For example, at
    * 18:00 with day mode showing, the subscriber handed to removeSubscriber calls
    * switchSkinMode(true, -1), and CacheListeners on typeSlot21 receive onCacheToggled(true).
    */
   public void autoSwitchDeepMode() {
      if (skinModeType == -1) {
         int hour = Calendar.getInstance().get(11);
         LogManager.info("SkinMgr", StringUtils.format(" autoSwitchDeepMode Hour:%s", hour));
         boolean nightMode = hour < 6 || hour >= 18;
         if (this.deepMode != nightMode) {
            final boolean isDeepMode = nightMode;
            MessageManager.getInstance().removeSubscriber(new MessageManager.Subscriber() {
               @Override
               public void call() {
                  SkinManager.this.switchSkinMode(isDeepMode, -1);
               }
            });
            MessageManager.getInstance().subscribeMessage(MessageId.typeSlot21, new MessageManager.TypedSubscriber<CacheListener>() {
               @Override
               public void call() {
                  ob.onCacheToggled(isDeepMode);
               }
            });
         }
      }
   }
}
