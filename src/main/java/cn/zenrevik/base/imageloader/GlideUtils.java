/*
 * Static entry points for Glide: request managers wrapping Glide.with for an activity, fragment or
 * context, request options sized by a list-image size code, and clearing the disk cache. Many
 * methods are aliases: each options method either returns a new KwRequestOptions unchanged or goes
 * through getOptionsForSize, and with(...) delegates to getRequestManager.
 */
package cn.zenrevik.base.imageloader;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.zenrevik.base.imageloader.glide.KwRequestManager;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.thread.KwThreadPool;

import com.bumptech.glide.Glide;

public class GlideUtils {
    public static void clearDiskCache(final Context context) {
        // Glide's clearDiskCache must run off the main thread, so it is handed to the thread pool
        // as an immediate job.
        KwThreadPool.runThread(KwThreadPool.JobType.IMMEDIATELY, new Runnable() {

            @Override
            public void run() {
                Glide.get(context).clearDiskCache();
            }

        });
    }

    @NonNull
    public static KwRequestManager getRequestManager(@NonNull Activity activity) {
        // A FragmentActivity argument resolves to the more specific FragmentActivity overload
        // below, not to this one.
        return new KwRequestManager(Glide.with(activity));
    }

    @NonNull
    public static KwRequestManager getRequestManager(Context context) {
        return new KwRequestManager(Glide.with(context));
    }

    @NonNull
    public static KwRequestManager getRequestManager(@NonNull Fragment fragment) {
        return new KwRequestManager(Glide.with(fragment));
    }

    @NonNull
    public static KwRequestManager getRequestManager(@NonNull FragmentActivity activity) {
        return new KwRequestManager(Glide.with(activity));
    }

    public static KwRequestManager with(Context context) {
        return getRequestManager(context);
    }

    public static KwRequestManager with(@NonNull Fragment fragment) {
        return getRequestManager(fragment);
    }

    /**
     * Same result as getDefaultOptions: size code 3, a 160 override.
     */
    public static KwRequestOptions defaultOptions() {
        return getDefaultOptions();
    }

    /** Options for a list image size code (see getOptionsForSize). */
    public static KwRequestOptions createOptions(int listImageSize) {
        return getOptionsForSize(listImageSize);
    }

    public static KwRequestOptions getOptions(int listImageSize) {
        return getOptionsForSize(listImageSize);
    }

    /** Fresh options with the defaults and no size override. */
    public static KwRequestOptions newOptions() {
        return new KwRequestOptions();
    }

    public static KwRequestOptions requestOptions() {
        return new KwRequestOptions();
    }

    public static KwRequestOptions requestOptions(int listImageSize) {
        return getOptionsForSize(listImageSize);
    }

    public static KwRequestOptions createOptions() {
        return new KwRequestOptions();
    }

    public static KwRequestOptions getDefaultOptions() {
        return getOptionsForSize(3);
    }

    /**
     * Size code to square override: 1 gives 1000, 2 gives 200, 3 gives 160, 4 gives 100.
     */
    public static KwRequestOptions getOptionsForSize(int listImageSize) {
        KwRequestOptions requestOptions = new KwRequestOptions();
        int thumbnailSize = -1;
        switch (listImageSize) {
            case 1:
                thumbnailSize = 1000;
                break;
            case 2:
                thumbnailSize = 200;
                break;
            case 3:
                thumbnailSize = 160;
                break;
            case 4:
                thumbnailSize = 100;
                break;
        }
        // Any other code, e.g. 0 or 5, leaves the -1 sentinel, and the options come back with no
        // override.
        if (thumbnailSize != -1) {
            requestOptions.override(thumbnailSize);
        }
        return requestOptions;
    }
}
