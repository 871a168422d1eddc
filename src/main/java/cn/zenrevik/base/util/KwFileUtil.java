/*
 * Derives display names from file paths and maps a content Uri back to a file on disk.
 * getFileBaseName takes the last path segment, drops the extension through stripFileExtension,
 * then drops anything up to the first colon. getFilePathFromUri scans the installed packages'
 * providers for one whose authority equals the Uri's. When that provider's class is androidx
 * FileProvider, it calls the library's getPathStrategy and PathStrategy.getFileForUri through
 * reflection, with access checks turned off, and returns the resolved absolute path, or null when
 * no step succeeds.
 */
package cn.zenrevik.base.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class KwFileUtil extends KwmFileUtils {

    /**
     * 文件路径获取文件名
     *
     * @param path 文件路径
     * @return 文件名
     */
    public static String getFileBaseName(String path) {
        // An empty or null path gives "" rather than null.
        if (TextUtils.isEmpty(path))
            return "";
        String basePath = path;
        int start = basePath.lastIndexOf(File.separator);
        int end = basePath.length();
        // start > 0 leaves a path whose only separator is the leading one, or one ending in a
        // separator, unchanged: "/x.mp3" and "/a/b/" come back whole, extension included. Example:
        // "/a/b/1:song.mp3" takes "1:song.mp3", strips it to "1:song", and the colon step below
        // leaves "song".
        if (start > 0 && start != end - 1) {
            basePath = basePath.substring(start + 1, basePath.length());
            // stripFileExtension returns "" for a segment with no dot, so "/a/b/readme" yields "".
            basePath = stripFileExtension(basePath);
            // 去掉第一个冒号及其之前的部分
            int pos = basePath.indexOf(":");
            // A colon at index 0 or as the last character is kept, so ":x" and "x:" stay as they
            // are.
            if (pos > 0 && pos < basePath.length() - 1) {
                basePath = basePath.substring(pos + 1);
            }
        }
        return basePath;
    }

    /**
     * 去掉文件的扩展名
     *
     * @param path 文件路径
     * @return 去掉扩展名后的文件名，没有扩展名时返回空字符串
     */
    public static String stripFileExtension(String path) {
        if (TextUtils.isEmpty(path))
            return "";

        // Only the last dot counts: "a.b.mp3" gives "a.b" and ".hidden" gives "".
        int nPos = path.lastIndexOf(".");
        String tmp = "";
        if (nPos != -1) {
            tmp = path.substring(0, nPos);
        }
        return tmp;
    }

    /**
     * 通过Uri获取文件路径
     */
    public static String getFilePathFromUri(Context context, Uri uri) {
        // Without an authority there is nothing to compare with a provider, so null comes back
        // before PackageManager is queried.
        if (context == null || uri == null || TextUtils.isEmpty(uri.getAuthority())) {
            return null;
        }
        try {
            PackageManager pm = context.getPackageManager();
            // GET_PROVIDERS fills PackageInfo.providers; without it those arrays would be null and
            // nothing could match.
            List<PackageInfo> packs = pm.getInstalledPackages(PackageManager.GET_PROVIDERS);
            if (packs != null) {
                String fileProviderClassName = FileProvider.class.getName();
                for (PackageInfo pack : packs) {
                    ProviderInfo[] providers = pack.providers;
                    if (providers != null) {
                        for (ProviderInfo provider : providers) {
                            if (uri.getAuthority().equals(provider.authority)) {
                                // Class names are compared ignoring case. A provider with the
                                // matching authority but another class ends the search in this
                                // package without resolving anything.
                                if (provider.name.equalsIgnoreCase(fileProviderClassName)) {
                                    try {
                                        //androidx.core.content.FileProvider
                                        Method getPathStrategy = FileProvider.class.getDeclaredMethod("getPathStrategy", Context.class, String.class);
                                        // getPathStrategy is declared in FileProvider itself, so
                                        // getDeclaredMethod finds it; setAccessible lets the call
                                        // pass its access modifier, and the null target below
                                        // invokes it as a static method.
                                        getPathStrategy.setAccessible(true);
                                        // The strategy is built for the Uri's authority using the
                                        // caller's Context.
                                        Object strategy = getPathStrategy.invoke(null, context, uri.getAuthority());
                                        if (strategy != null) {
                                            // androidx.core.content.FileProvider 的成员内部类 PathStrategy的 getFileForUri 方法
                                            String PathStrategyStringClass = FileProvider.class.getName() + "$PathStrategy";
                                            // PathStrategy is looked up by its binary name as a
                                            // nested class of FileProvider, and its getFileForUri
                                            // is opened the same way.
                                            Class<?> PathStrategy = Class.forName(PathStrategyStringClass);
                                            Method getFileForUri = PathStrategy.getDeclaredMethod("getFileForUri", Uri.class);
                                            getFileForUri.setAccessible(true);
                                            // Only a File result counts; any other result falls
                                            // through to the break below.
                                            Object fileObject = getFileForUri.invoke(strategy, uri);
                                            if (fileObject instanceof File) {
                                                String filePath = ((File) fileObject).getAbsolutePath();
                                                return filePath;
                                            }
                                        }
                                    } catch (NoSuchMethodException e) {
                                        e.printStackTrace();
                                    } catch (InvocationTargetException e) {
                                        e.printStackTrace();
                                    } catch (IllegalAccessException e) {
                                        e.printStackTrace();
                                    } catch (ClassNotFoundException e) {
                                        e.printStackTrace();
                                    } catch (NullPointerException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // The break ends the scan of this package's providers only. The
                                // outer loop keeps checking the remaining packages, and each
                                // reflection failure above is printed and passed over, so a later
                                // package declaring the same authority is still tried.
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when no provider resolved the Uri or an exception escaped the scan.
        return null;
    }
}
