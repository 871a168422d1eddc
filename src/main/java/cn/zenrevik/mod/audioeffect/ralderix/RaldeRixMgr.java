/*
 * Connects the app to a native sound-effect library: it unpacks the bundled config zip when
 * needed, registers callbacks, and reads effect lists back as KwRaldeRixItem objects. init checks
 * whether directory 22 already has files; if so it calls _init directly, otherwise a pool thread
 * copies and unzips the asset first and calls _init only if that worked. The list getters convert
 * native arrays into item objects and keep them in cache fields, asking the native side again
 * while a cache is null or empty. setRaldeRix and closeRaldeRix store the chosen type and id in
 * the SEC_SUPER_SOUND preference file and pass them to the play proxy. Every public method except
 * inited first checks FeatureUtils.isSupported(6).
 */
package cn.zenrevik.mod.audioeffect.ralderix;

import android.util.Pair;
import android.util.SparseArray;

import cn.zenrevik.application.App;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.preference.MultiProcessSp;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.FeatureUtils;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.base.util.ZipUtils;
import cn.zenrevik.mod.audioeffect.EffectManager;
import cn.zenrevik.mod.audioeffect.ralderix.bean.KwRaldeRixItem;
import cn.zenrevik.mod.audioeffect.ralderix.bean.KwRaldeRixTagItem;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.service.MainService;
import cn.zenrevik.service.PlayProxy;

import com.tencent.qqmusic.ralderix.SSEQItem;
import com.tencent.qqmusic.ralderix.SSRecommendItem;
import com.tencent.qqmusic.ralderix.SSRecommendTagItem;
import com.tencent.qqmusic.ralderix.RaldeRixConfigure;
import com.tencent.qqmusic.ralderix.RaldeRixJni;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class RaldeRixMgr implements IRaldeRixMgr {
  private static final String TAG = "RaldeRixMgr";
  // 音效ID
  public static final String KEY_EFFECT_ID = "key_effect_id";
  // 音效类型
  public static final String KEY_EFFECT_TYPE = "key_effect_type";

  /**
   * Asset name. copyFile writes it into directory 1 under the same name and unzips it there.
   */
  private String zipFile = "raldeRixV3.zip";
  /**
   * Preference file used both by spListener for the native library's own keys and for the saved
   * effect type and id.
   */
  public static final String SEC_SUPER_SOUND = "sec_super_sound";

  /**
   * List caches, filled the first time a getter gets a non-empty native result. A null or empty
   * cache makes the next call ask the native side again.
   */
  private List<KwRaldeRixItem> recommendItems = null;
  private List<KwRaldeRixItem> basicItems = null;
  private List<KwRaldeRixTagItem> kwRaldeRixTagItems = null;
  /**
   * Children per tag id. getTagChildren stores only non-empty lists here.
   */
  private SparseArray<List<KwRaldeRixItem>> tagChildren = new SparseArray<>();


  private RaldeRixConfigure.UniteHttpRequest uniteHttpRequest = null;
  private RaldeRixConfigure.HTTPRequest httpRequest = null;

  /**
   * Only logs the type, id and result. Nothing in this class reads the result value.
   */
  private RaldeRixConfigure.SetEffectCallback effectCallback =
      new RaldeRixConfigure.SetEffectCallback() {
        @Override
        public void onSetEffectCallback(int type, int id, int result) {
          KwLog.info(TAG, "onSetEffectCallback " + type + " " + id + " " + result);
        }
      };
  private RaldeRixConfigure.Downloader downloader = null;
  private RaldeRixConfigure.CommonNotify commonNotify = null;
  /**
   * Maps the native log levels onto KwLog; critical messages go out at warn level.
   */
  private RaldeRixConfigure.RaldeRixLog raldeRixLog =
      new RaldeRixConfigure.RaldeRixLog() {
        @Override
        public void RaldeRixCriticalLog(String s) {
          KwLog.warn(TAG, s);
        }

        @Override
        public void RaldeRixInfoLog(String s) {
          KwLog.info(TAG, s);
        }

        @Override
        public void RaldeRixErrorLog(String s) {
          KwLog.error(TAG, s);
        }

        @Override
        public void RaldeRixDebugLog(String s) {
          KwLog.debug(TAG, s);
        }
      };
  /**
   * Stores the native library's key/value pairs in the multi-process SEC_SUPER_SOUND file, so
   * every process sees the same values. A missing key reads as null.
   */
  private RaldeRixConfigure.SPListener spListener =
      new RaldeRixConfigure.SPListener() {

        @Override
        public String getSP(String key) {
          return MultiProcessSp.getString(SEC_SUPER_SOUND, key, null);
        }

        @Override
        public void setSP(String key, String value) {
          MultiProcessSp.putString(SEC_SUPER_SOUND, key, value, false);
        }

        @Override
        public void deleteSP(String key) {
          // Deletion is done by writing null through setSP, not by a separate remove call.
          setSP(key, null);
        }
      };

  /**
   * The listeners and callbacks are handed over before ralderix_register_func, and the paths are
   * set before ralderix_init. The downloader, notifier and HTTP hooks are still null when handed
   * over.
   */
  private void _init() {
    KwLog.info(TAG, "_init");
    RaldeRixConfigure.setSPListener(spListener);

    RaldeRixConfigure.setRaldeRixLog(raldeRixLog); //1.设置日志

    RaldeRixConfigure.setCommonNotify(commonNotify); //2.设置通知

    RaldeRixConfigure.setDownloader(downloader); //3.设置下载器

    RaldeRixConfigure.setEffectCallback(effectCallback); //4.设置效果回调函数

    RaldeRixConfigure.setHTTPRequest(httpRequest); //5.设置网络请求方式

    RaldeRixConfigure.setUniteHTTPRequest(uniteHttpRequest); //6.设置网络请求方式（统一网络请求）

    RaldeRixJni.ralderix_register_func();

    RaldeRixJni.ralderix_init_path(DirUtils.getDirectory(22), DirUtils.getDirectory(23));

    RaldeRixJni.ralderix_init();
  }

  /**
   * Returns true only when directory 22 lists at least one entry. A missing or unreadable
   * directory makes list() return null, which counts as absent.
   */
  private boolean configExists() {
    final String path = DirUtils.getDirectory(22);
    File dir = new File(path);
    String[] files = dir.list();
    return files != null && files.length > 0;
  }

  /**
   * Streams the asset into directory 1 in 10240-byte chunks, then unzips it there. Returns true
   * only if the asset opened and the unzip threw nothing.
   */
  private boolean copyFile() {
    InputStream is = null;
    try {
      is = App.getApplication().getAssets().open(zipFile);
    } catch (Exception e) {
    }

    if (is != null) {
      byte[] buffer = new byte[10240];
      int read = 0;

      String dir = DirUtils.getDirectory(1);
      OutputStream os = null;
      try {
        os = new FileOutputStream(dir + zipFile);
      } catch (IOException e) {
      }

      if (os != null) {
        try {
          while ((read = is.read(buffer)) != -1) {
            os.write(buffer, 0, read);
          }
        } catch (IOException e) {
        }

        try {
          os.close();
        } catch (Exception e) {
        }
      }

      try {
        is.close();
      } catch (Exception e) {
      }

      // The existence check runs even when the output stream could not be opened. In that case a
      // zip left by an earlier run is unzipped instead.
      File file = new File(dir, zipFile);
      if (file.exists()) {
        try {
          ZipUtils.unzip(file.getAbsolutePath(), DirUtils.getDirectory(1));

          return true;
        } catch (Exception e) {
        }
      }
    }

    return false;
  }

  @Override
  public void init() {
    if (!FeatureUtils.isSupported(6)) {
      LogMgr.warn(TAG, "版本不支持，无法使用银河音效");
      return;
    }

    // When the config is already there, native setup runs on the caller's thread. Otherwise init
    // returns at once, and setup finishes later on the pool thread.
    if (configExists()) {
      _init();
    } else {
      KwThreadPool.runThread(
          KwThreadPool.JobType.IMMEDIATELY,
          new Runnable() {
            @Override
            public void run() {
              boolean result = copyFile();
              KwLog.info(TAG, "copyFile: " + result);
              // After a failed copy, _init is skipped and the native library stays uninitialised
              // for this call.
              if (result) {
                _init();
              }
            }
          });
    }
  }

  @Override
  public List<KwRaldeRixItem> getBasic() {
    if (!FeatureUtils.isSupported(6)) {
      LogMgr.warn(TAG, "版本不支持，无法使用银河音效");
      return null;
    }

    // The cache is rebuilt only while it is null or empty, so a non-empty list is returned without
    // calling the native side again.
    if (basicItems == null || basicItems.size() <= 0) {
      SSEQItem[] ssEQItems = RaldeRixJni.ralderix_get_eq_item_list();
      // On a null or empty native result the field keeps its old value, null or empty, and the
      // next call tries again.
      if (ssEQItems != null && ssEQItems.length > 0) {
        basicItems = new ArrayList<>();
        for (SSEQItem ssBasicItem : ssEQItems) {
          // Entries with id 0 or 10000 are left out. For example, native ids [0, 5, 10000, 7] give
          // a list holding 5 and 7.
          if (ssBasicItem.id != 0 && ssBasicItem.id != 10000) {
            KwRaldeRixItem kwRaldeRixItem = new KwRaldeRixItem();
            kwRaldeRixItem.id = ssBasicItem.id;
            kwRaldeRixItem.name = ssBasicItem.name;
            kwRaldeRixItem.typeId = ssBasicItem.type;
            basicItems.add(kwRaldeRixItem);
          }
        }
      }
    }
    return basicItems;
  }

  @Override
  public List<KwRaldeRixItem> getRecommend() {
    if (!FeatureUtils.isSupported(6)) {
      LogMgr.warn(TAG, "版本不支持，无法使用银河音效");
      return null;
    }

    if (recommendItems == null || recommendItems.size() <= 0) {
      SSRecommendItem[] recommendItemsItemArray =
          RaldeRixJni.ralderix_get_recommend_item_list();

      if (recommendItemsItemArray != null && recommendItemsItemArray.length > 0) {
        recommendItems = new ArrayList<>();
        for (SSRecommendItem item : recommendItemsItemArray) {
          KwRaldeRixItem temp = new KwRaldeRixItem();
          temp.id = item.id;
          temp.name = item.name;
          temp.desc = item.description;
          temp.typeId = item.type;
          temp.iconUrl = item.showIcon;
          temp.imageUrl = item.shareImageLink;
          recommendItems.add(temp);
        }
      }
    }

    return recommendItems;
  }

  @Override
  public List<KwRaldeRixTagItem> getRecommendTag() {
    if (!FeatureUtils.isSupported(6)) {
      LogMgr.warn(TAG, "版本不支持，无法使用银河音效");
      return null;
    }

    if (kwRaldeRixTagItems == null || kwRaldeRixTagItems.size() <= 0) {
      SSRecommendTagItem[] tagItems =
          RaldeRixJni.ralderix_get_recommend_tag_item_list();
      // Unlike getBasic, the list is created before the null check, so an empty native result
      // returns an empty list, not null. Because its size is 0, the next call queries again.
      kwRaldeRixTagItems = new ArrayList<>();
      if (tagItems != null && tagItems.length > 0) {

        for (SSRecommendTagItem item : tagItems) {
          KwRaldeRixTagItem temp = new KwRaldeRixTagItem();
          temp.id = item.id;
          temp.name = item.name;
          kwRaldeRixTagItems.add(temp);
        }
      }
    }
    return kwRaldeRixTagItems;
  }

  @Override
  public boolean inited() {
    return false;
  }

  @Override
  public void setRaldeRix(int type, int id) {
    if (!FeatureUtils.isSupported(6)) {
      LogMgr.warn(TAG, "版本不支持，无法使用银河音效");
      return;
    }

    // Both checks return before anything is saved, so neither the stored choice nor the player
    // changes.
    if (!UserInfoHelper.isCarVipUser()) {
      LogMgr.warn(TAG, "非车载VIP，无法使用银河音效");
      return;
    }

    // The choice is saved before the effect type is switched and the player is told, so
    // getRaldeRix can return it later even if no play proxy is available now.
    MultiProcessSp.putInt(SEC_SUPER_SOUND, KEY_EFFECT_ID, id, false);
    MultiProcessSp.putInt(SEC_SUPER_SOUND, KEY_EFFECT_TYPE, type, false);

    // closeRaldeRix acts only while the current effect type is 3, the value set here.
    EffectManager.setCurrentEffectType(3);
    PlayProxy service = MainService.getPlayProxy();
    // With no play proxy, the choice is only saved, and getRaldeRix still returns it.
    if (service != null) {
      service.setRaldeRix(type, id);
    }
  }

  @Override
  public Pair<Integer, Integer> getRaldeRix() {
    if (!FeatureUtils.isSupported(6)) {
      return null;
    }

    if (!UserInfoHelper.isCarVipUser()) {
      return null;
    }

    // Both values default to 0, so with nothing saved the pair is (0, 0). After closeRaldeRix it
    // is (saved type, 0).
    int id = MultiProcessSp.getInt(SEC_SUPER_SOUND, KEY_EFFECT_ID, 0);
    int type = MultiProcessSp.getInt(SEC_SUPER_SOUND, KEY_EFFECT_TYPE, 0);
    // first->type second ->id
    return new Pair<>(type, id);
  }

  @Override
  public List<KwRaldeRixItem> getTagChildren(int tagId) {
    if (!FeatureUtils.isSupported(6)) {
      LogMgr.warn(TAG, "版本不支持，无法使用银河音效");
      return null;
    }

    // Only non-empty lists count as a cache hit.
    List<KwRaldeRixItem> kwRaldeRixItems = tagChildren.get(tagId);
    if (kwRaldeRixItems != null && kwRaldeRixItems.size() > 0) {
      return kwRaldeRixItems;
    }

    SSRecommendItem[] itemArray =
        RaldeRixJni.ralderix_get_recommend_tag_child_item_list(tagId);
    if (itemArray != null && itemArray.length > 0) {
      kwRaldeRixItems = new ArrayList<>();
      for (SSRecommendItem item : itemArray) {
        KwRaldeRixItem temp = new KwRaldeRixItem();
        temp.id = item.id;
        temp.name = item.name;
        temp.desc = item.description;
        temp.typeId = item.type;
        temp.iconUrl = item.showIcon;
        temp.imageUrl = item.shareImageLink;
        kwRaldeRixItems.add(temp);
      }
    }

    // An empty or null native result is not cached and is asked for again each time. A null native
    // result makes this method return null.
    if (kwRaldeRixItems != null && kwRaldeRixItems.size() > 0) {
      tagChildren.put(tagId, kwRaldeRixItems);
    }
    return kwRaldeRixItems;
  }

  @Override
  public void closeRaldeRix() {
    if (!FeatureUtils.isSupported(6)) {
      LogMgr.warn(TAG, "版本不支持，无法使用银河音效");
      return;
    }

    // Returns early unless setRaldeRix made type 3 the current effect type. Unlike setRaldeRix, no
    // VIP check is made here.
    int type = EffectManager.getCurrentEffectType();

    if (type != 3) {
      KwLog.warn(TAG, "当前不是银河音效不需要修改");
      return;
    }

    // The saved type is kept and the id becomes 0. For example, a saved type 2 with id 15 becomes
    // type 2 with id 0, and the player gets setRaldeRix(2, 0).
    int oldType = MultiProcessSp.getInt(SEC_SUPER_SOUND, KEY_EFFECT_TYPE, 0);
    MultiProcessSp.putInt(SEC_SUPER_SOUND, KEY_EFFECT_ID, 0, false);
    MultiProcessSp.putInt(SEC_SUPER_SOUND, KEY_EFFECT_TYPE, oldType, false);

    PlayProxy service = MainService.getPlayProxy();
    if (service != null) {
      service.setRaldeRix(oldType, 0);
    }
  }
}
