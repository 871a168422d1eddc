/*
 * Resolves colours, dimensions and drawables by app resource ID. When a skin archive is loaded, it
 * looks up the same entry name and type in the skin's Resources; it returns the app's own value
 * when no skin is loaded or the skin lacks the entry. installSkin loads an archive by adding its
 * path to a fresh AssetManager through reflection and wrapping that with the app's display metrics
 * and configuration; useDefaultSkin drops it. The skin Resources field is volatile, so a skin
 * installed on a worker thread becomes visible to getters on other threads. The getters fill in
 * the application context themselves if installSkin has not run.
 */
package app.skin;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;

import java.lang.reflect.Method;

import app.log.LogManager;
import cn.zenrevik.kwmusiccar.KwApp;

public class SkinResources {
   private static final String TAG = "d";
   private Context context;
   private String skinPackageName;
   private volatile Resources skinResources;

   /**
    * True when PackageManager cannot read package info from the file, for example when it is
    * missing or is not a package archive.
    */
   public static boolean isInvalidSkinArchive(Context context, String apkPath) {
      PackageManager pm = context.getPackageManager();
      PackageInfo info = pm.getPackageArchiveInfo(apkPath, 1);
      return info == null;
   }

   private Resources getSkinResources() {
      return this.skinResources;
   }

   private Resources getAppResources() {
      return this.context.getResources();
   }

   /**
    * The app colour is read first, so an ID unknown to the app throws even with a skin loaded. For
    * example, skin_title_bar_bk is looked up as a "color" entry in the skin package. getIdentifier
    * gives 0 when the entry is absent, and the NotFoundException thrown by getColor(0) returns the
    * app colour.
    */
   public int getColor2(int resId) {
      if (this.context == null) {
         this.context = KwApp.getInstance().getApplicationContext();
      }

      int originColor = this.getAppResources().getColor(resId);
      Resources skinResources = this.getSkinResources();
      if (skinResources == null) {
         return originColor;
      } else {
         String resName = this.getAppResources().getResourceEntryName(resId);
         int skinId = this.getSkinResources().getIdentifier(resName, "color", this.skinPackageName);

         try {
            originColor = this.getSkinResources().getColor(skinId);
            return originColor;
         } catch (Resources.NotFoundException e) {
            return originColor;
         }
      }
   }

   /**
    * Values are pixel offsets, so fractional pixels are truncated.
    */
   public int getDimen(int resId) {
      if (this.context == null) {
         this.context = KwApp.getInstance().getApplicationContext();
      }

      Resources skinRes = this.getSkinResources();
      Resources appReg = this.getAppResources();
      int ret = appReg.getDimensionPixelOffset(resId);
      if (skinRes == null) {
         return ret;
      } else {
         String resName = appReg.getResourceEntryName(resId);
         int skinId = skinRes.getIdentifier(resName, "dimen", this.skinPackageName);
         // Like colours and drawables, a missing dimension keeps the app value.
         try {
            ret = skinRes.getDimensionPixelOffset(skinId);
         } catch (NoSuchMethodError e) {
         } catch (Exception e) {
         }

         return ret;
      }
   }

   /**
    * API levels below 22 use the one-argument getDrawable, and later levels use the two-argument
    * form with no theme. A null result or any Exception falls through to the app drawable, while
    * other Throwables are rethrown.
    */
   public Drawable getDrawable(int resId) {
      if (this.context == null) {
         this.context = KwApp.getInstance().getApplicationContext();
      }

      Resources skinRes = this.getSkinResources();
      Resources appRes = this.getAppResources();
      if (skinRes == null) {
         return appRes.getDrawable(resId);
      } else {
         String resName = appRes.getResourceEntryName(resId);
         int skinId = skinRes.getIdentifier(resName, "drawable", this.skinPackageName);

         Drawable ret;
         try {
            if (Build.VERSION.SDK_INT < 22) {
               ret = skinRes.getDrawable(skinId);
            } else {
               ret = skinRes.getDrawable(skinId, null);
            }

            if (ret != null) {
               return ret;
            }
         } catch (NoSuchMethodError | Exception e) {
         } catch (Throwable e) {
            appRes.getDrawable(resId);
            throw e;
         }

         ret = appRes.getDrawable(resId);
         return ret;
      }
   }

   /**
    * Returns the skin Resources object itself, so callers using it directly get no per-entry
    * fallback to the app's values.
    */
   public Resources getResources() {
      return this.skinResources == null ? this.getAppResources() : this.skinResources;
   }

   /**
    * If the archive cannot be read, or the reflective load fails, the previous skin Resources stay
    * in use. The context is replaced in every case.
    */
   public void installSkin(Context context, String skinPath) {
      this.context = context;
      PackageManager pm = context.getPackageManager();
      PackageInfo info = pm.getPackageArchiveInfo(skinPath, 1);
      if (info == null) {
         LogManager.info(TAG, "skin info is null,installSkin skin cancel");
      } else {
         this.skinPackageName = info.packageName;
         LogManager.info(TAG, "installSkin: " + this.skinPackageName);

         try {
            AssetManager assetManager = AssetManager.class.newInstance();
            Method addAssetPath = assetManager.getClass().getMethod("addAssetPath", String.class);
            addAssetPath.invoke(assetManager, skinPath);
            Resources appRes = this.getAppResources();
            this.skinResources = new Resources(assetManager, appRes.getDisplayMetrics(), appRes.getConfiguration());
         } catch (Exception e) {
            LogManager.info(TAG, "skin install fail");
         }
      }
   }

   /**
    * Clearing the field makes every getter return the app's own values.
    */
   public void useDefaultSkin() {
      LogManager.info(TAG, "useDefaultSkinl");
      this.skinResources = null;
   }
}
