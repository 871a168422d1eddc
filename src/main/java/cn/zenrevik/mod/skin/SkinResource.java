/*
 * Resolves colors, dimensions and drawables by taking a host resource ID's entry name and looking
 * up a resource of the same name and type in a separately loaded skin APK. When no skin is loaded
 * or the lookup fails, the host value is returned instead. installSkin reads the archive's package
 * name and builds a Resources object over it. useDefaultSkin drops that object, so every getter
 * returns host values again. Each getter first fills in a missing context from the application
 * instance, because host resources are always read before any skin lookup.
 */
package cn.zenrevik.mod.skin;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;

import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.kwmusiccar.KwApp;

/**
 * desc    :   皮肤资源索引工具然，负责皮肤包资源管理，完成对皮肤包资源调用
 */
public class SkinResource {
    private static final String TAG = "SkinResource";
    /**
     * Set by installSkin; if it is still null when a getter runs, the application context is used.
     */
    private Context context;

    private String skinPackageName;                 //皮肤包名
    /**
     * Null means no skin is active, and getters and getResources then use the host resources only.
     */
    private Resources skinResources;                //皮肤资源

    private Resources getSkinResources() {
        return skinResources;
    }

    private Resources getSystemResources() {
        return context.getResources();
    }

    /**
     * 判断皮肤包信息是否无法读取（读取不到时返回 true）
     */
    public static boolean isSkinValid(Context context, String skinPath) {
        // Parses the archive without installing it; a null result means the file could not be read
        // as a package.
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(skinPath, PackageManager.GET_ACTIVITIES);
        return info == null;

    }

    public int getColor(int id) {
        if (context == null) {
            context = KwApp.getInstance().getApplicationContext();
        }
        Resources systemResources = getSystemResources();
        // The host color is read first so it can be returned unchanged when no skin is loaded or
        // the skin has no entry of that name.
        int color = systemResources.getColor(id);
        Resources skinResources = getSkinResources();
        if (skinResources == null) {
            return color;
        }
        String pkgName = skinPackageName;
        // Matching is by entry name rather than numeric ID: a host color named text_primary maps
        // to the color text_primary in skinPackageName, whatever ID the skin gave it.
        String name = systemResources.getResourceEntryName(id);
        int colorId = skinResources.getIdentifier(name, "color", pkgName);
        try {
            // getIdentifier returns 0 when the name is absent, which makes getColor throw
            // NotFoundException; the empty catch keeps the host color.
            color = skinResources.getColor(colorId);
        } catch (Resources.NotFoundException e) {
        }
        return color;
    }

    public int getDimensionPixelOffset(int id) {
        if (context == null) {
            context = KwApp.getInstance().getApplicationContext();
        }
        Resources skinResources = getSkinResources();
        Resources systemResources = getSystemResources();
        int originValue = systemResources.getDimensionPixelOffset(id);
        if (skinResources == null) {
            return originValue;
        }
        String pkgName = skinPackageName;
        String name = systemResources.getResourceEntryName(id);
        int dimensId = skinResources.getIdentifier(name, "dimen", pkgName);
        try {
            originValue = skinResources.getDimensionPixelOffset(dimensId);
        } catch (NoSuchMethodError | Exception e) {
            // Like getColor, a missing skin dimension keeps the host value.
        }
        return originValue;
    }

    /**
     * 获取皮肤下Drawable资源
     */
    public Drawable getDrawable(int id) {
        Drawable drawable;
        if (context == null) {
            context = KwApp.getInstance().getApplicationContext();
        }
        Resources skinResources = getSkinResources();
        Resources systemResources = getSystemResources();
        if (skinResources == null) {
            return systemResources.getDrawable(id);
        }
        String pkgName = skinPackageName;
        String name = systemResources.getResourceEntryName(id);
        int resId = skinResources.getIdentifier(name, "drawable", pkgName);
        try {
            // From API 22 on, the two-argument getDrawable is called with a null theme; older
            // releases use the single-argument form.
            if (Build.VERSION.SDK_INT < 22) {
                drawable = skinResources.getDrawable(resId);
            } else {
                drawable = skinResources.getDrawable(resId, null);
            }
            if (drawable != null) {
                return drawable;
            }
        } catch (NoSuchMethodError | Exception e) {
        }
        //如果皮肤包找不到资源，就读系统资源
        drawable = systemResources.getDrawable(id);
        return drawable;
    }

    public String getResourceEntryName(int resId) {
        // Names always come from the host resources, so this gives the same key the getters use
        // for skin lookups.
        return getSystemResources().getResourceEntryName(resId);
    }

    /**
     * 获取Skin资源，未安装皮肤时返回系统资源
     */
    public Resources getResources() {
        return skinResources == null ? getSystemResources() : skinResources;
    }

    public void installSkin(Context context, String skinApkPath) {
        this.context = context;
        // The context is stored before the package check, so later getters use it even when
        // installation is cancelled.
        PackageInfo info = this.context.getPackageManager().getPackageArchiveInfo(skinApkPath, PackageManager.GET_ACTIVITIES);
        if (info == null) {
            KwLog.info(TAG, "skin info is null,installSkin skin cancel");
            return;
        }
        this.skinPackageName = info.packageName;               //获得皮肤包的包名
        KwLog.info(TAG, "installSkin: " + skinPackageName);
        AssetManager assetManager = null;
        try {
            //获取的资源管理器
            assetManager = AssetManager.class.newInstance();
            //Assets资源管理器添加资源路径
            assetManager.getClass().getMethod("addAssetPath", String.class)
                    .invoke(assetManager, skinApkPath);
            Resources systemResources = getSystemResources();
            //把皮肤包的资源转为skin资源
            skinResources = new Resources(assetManager, systemResources.getDisplayMetrics(), systemResources.getConfiguration());
        } catch (Exception e) {
            // By this point skinPackageName has already been replaced, while skinResources keeps
            // whatever value it had before.
            KwLog.info(TAG, "skin install fail");
        }
    }

    public void useDefaultSkin() {
        KwLog.info(TAG, "useDefaultSkinl");
        // Only the Resources object is cleared; skinPackageName stays but is not read while
        // skinResources is null.
        skinResources = null;
    }
}
