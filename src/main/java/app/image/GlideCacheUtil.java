/*
 * Collects static helpers around Glide: clearing memory and disk caches, reporting disk cache
 * size, passing low-memory signals, and building ImageRequestBuilder wrappers tied to a view,
 * fragment, activity or context. A null or destroyed host falls back to the application context,
 * because Glide cannot start a load for a destroyed activity. A shared circular CornerTransform is
 * built lazily and sized from the top activity's resources once one exists. Size-tier codes map to
 * Glide size multipliers, with tier 3 as the default.
 */
package app.image;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.imageloader.skin.ImageRequestBuilder;
import app.playback3.ActivityTracker;

import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.kwmusiccar.KwApp;

import com.bumptech.glide.Glide;

import java.io.File;

public class GlideCacheUtil{
    /**
     * -1 means the transform size has not yet been read from resources.
     */
    private static int cachedSize = -1;
    private static CornerTransform circleTransform;

    public static void clearMemory(Context context) {
        Glide glide = getGlide(orAppContext(context));
        if (glide!=null) {
            glide.clearMemory();
        }
    }

    public static long getCacheSize(Context context) {
        context = orAppContext(context);
        // image_manager_disk_cache is Glide's default disk cache folder, so the internal and
        // external copies are added together.
        long sp = FileUtils.getDirSize(new File(context.getCacheDir() + "/" + "image_manager_disk_cache"));
        sp += FileUtils.getDirSize(new File(context.getExternalCacheDir() + "/" + "image_manager_disk_cache"));
        return sp;
    }

    private static Glide getGlide(Context context) {
        Glide glide = null;
        // Returns null when Glide fails to initialise, and every caller checks for that before
        // use.
        try {
            glide = Glide.get(context);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return glide;
    }

    public static CornerTransform getCircleTransform() {
        // Until a top activity is found, each call rebuilds the transform with the fallback size
        // of 24. After the size is cached, the existing instance is reused.
        if (null == circleTransform || -1 == cachedSize) {
            int size = 24;
            if (-1 == cachedSize) {
                Activity activity = ActivityTracker.getInstance().getTopActivity();
                if (null != activity) {
                    size = activity.getResources().getDimensionPixelOffset(2131100507);
                    cachedSize = size;
                }
            } else {
                size = cachedSize;
            }
            circleTransform = new CornerTransform(size);
        }

        return circleTransform;
    }

    @NonNull
    public static ImageRequestBuilder getActivityManager(@NonNull Activity activity) {
        return null != activity && !activity.isDestroyed()?new ImageRequestBuilder(Glide.with(activity)):new ImageRequestBuilder(Glide.with(getAppContext()));
    }

    @NonNull
    public static ImageRequestBuilder getContextManager(Context context) {
        context = orAppContext(context);
        // FragmentActivity is tested before Activity because it is a subclass, so a
        // FragmentActivity takes the fragment-activity path.
        return context instanceof FragmentActivity? getFragmentActivityManager((FragmentActivity)context): (context instanceof Activity? getActivityManager((Activity)context): new ImageRequestBuilder(Glide.with(context)));
    }

    @NonNull
    public static ImageRequestBuilder getViewManager(@NonNull View view) {
        return null == view?new ImageRequestBuilder(Glide.with(getAppContext())):new ImageRequestBuilder(Glide.with(view));
    }

    private static Context getAppContext() {
        return KwApp.getInstance();
    }

    @NonNull
    public static ImageRequestBuilder getFragmentManager(@NonNull Fragment fragment) {
        return null == fragment?new ImageRequestBuilder(Glide.with(getAppContext())):new ImageRequestBuilder(Glide.with(fragment));
    }

    @NonNull
    public static ImageRequestBuilder getFragmentActivityManager(@NonNull FragmentActivity fragmentActivity) {
        return null != fragmentActivity && !fragmentActivity.isDestroyed()?new ImageRequestBuilder(Glide.with(fragmentActivity)):new ImageRequestBuilder(Glide.with(getAppContext()));
    }

    public static KwRequestOptions createOptions(int imageSize) {
        KwRequestOptions options = new KwRequestOptions();
        float sizeMultiplier;
        // Tier 2 gives 0.85, tier 3 gives 0.7, tier 4 gives 0.5, and any other code keeps full
        // size.
        switch(imageSize) {
            case 2:
                sizeMultiplier = 0.85F;
                break;
            case 3:
                sizeMultiplier = 0.7F;
                break;
            case 4:
                sizeMultiplier = 0.5F;
                break;
            default:
                sizeMultiplier = 1.0F;
        }

        options.sizeMultiplier(sizeMultiplier);
        return options;
    }

    public static void handleLowMemory(Context context) {
        Glide glide = getGlide(orAppContext(context));
        if (glide != null) {
            glide.onLowMemory();
        }

    }

    public static void handleTrimMemory(Context context, int level) {
        Glide glide = getGlide(orAppContext(context));
        if (glide != null) {
            glide.onTrimMemory(level);
        }

    }

    public static void clearDiskCache(final Context context) {
        // Glide requires clearDiskCache to run off the main thread, so it goes to the thread pool.
        KwThreadPool.submit(KwThreadPool.JobType.IMMEDIATELY, new Runnable() {
            public void run() {
                // Unlike the other calls, this uses Glide.get directly, so an initialisation
                // exception is not caught here.
                Glide.get(orAppContext(context)).clearDiskCache();
            }
        });
    }

    public static int getDefaultDimension() {
        return 160;
    }

    public static KwRequestOptions getDefaultOptions() {
        // Tier 3 gives a 0.7 size multiplier.
        return createOptions(3);
    }

    private static Context orAppContext(Context context) {
        return null == context ? getAppContext() : context;
    }

    public static void preload(Context context) {
    }

}
