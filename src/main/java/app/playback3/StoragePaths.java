/*
 * Maps integer type codes to app directory paths, mostly under the primary external storage root
 * plus the "/kwmusiccar" folder. The path is returned with a trailing separator, after creating
 * the directory if it is missing. Types 9 and 19 instead read dev_mount lines from etc/vold.fstab
 * under the system root to find a secondary storage mount. Static fields are computed once at
 * class load. The mount list and the type-9 result are shared between calls, and the type-9 path
 * is cached after its first lookup.
 */
package app.playback3;

import android.os.Environment;
import android.text.TextUtils;

import cn.zenrevik.base.util.DirectoryUtils;
import cn.zenrevik.kwmusiccar.KwApp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import app.config2.PreferenceStore;

public class StoragePaths {
    /**
     * Folder appended to the external root by most types.
     */
    private static String appDirName = "/kwmusiccar";
    /**
     * Either "/kwmusiccar/" or "/kwmusiccar/.", so type 20 yields a folder named "mvcache" or
     * ".mvcache" inside it.
     */
    private static final String appDirPrefix;

    private static String externalRoot = Environment.getExternalStorageDirectory().getAbsolutePath();

    /**
     * Root plus a trailing separator, compared against mount points in type 19.
     */
    private static final String externalRootWithSeparator;

    /**
     * Null until type 9 is first requested, then the cached result, which may be empty.
     */
    private static String cachedSdcardPath = null;

    private static File voldFstabFile;

    /**
     * Raw dev_mount lines filled by loadVoldMounts and read only by type 9.
     */
    private static ArrayList<String> voldMounts;

    static {
        String str = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
        externalRootWithSeparator = str;
        // The cache directory is hidden unless a "kuwo.zhp" marker file exists.
        appDirPrefix = appDirName + File.separator + (new File(str + File.separator + "kuwo.zhp").exists() ? "" : ".");
        voldFstabFile = new File(Environment.getRootDirectory().getAbsoluteFile() + File.separator + "etc" + File.separator + "vold.fstab");
        voldMounts = new ArrayList<>();
    }

    /**
     * Replaces the shared list with untrimmed dev_mount lines, so lines with leading spaces are
     * not matched here.
     */
    private static void loadVoldMounts() throws IOException {
        voldMounts.clear();
        BufferedReader bufferedReader = new BufferedReader(new FileReader(voldFstabFile));
        while (true) {
            String readLine = bufferedReader.readLine();
            if (readLine != null) {
                if (readLine.startsWith("dev_mount")) {
                    voldMounts.add(readLine);
                }
            } else {
                bufferedReader.close();
                voldMounts.trimToSize();
                return;
            }
        }
    }

    /**
     * Returns a new list of trimmed dev_mount lines; the finally block closes the reader even when
     * reading throws.
     */
    private static ArrayList<String> readVoldMounts() throws IOException {
        File file = new File(Environment.getRootDirectory().getAbsoluteFile() + File.separator + "etc" + File.separator + "vold.fstab");
        BufferedReader bufferedReader = new BufferedReader(new FileReader(file));
        ArrayList<String> arrayList = new ArrayList<>();
        try {
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine != null) {
                    String trim = readLine.trim();
                    if (trim.startsWith("dev_mount")) {
                        arrayList.add(trim);
                    }
                } else {
                    return arrayList;
                }
            }
        } finally {
            bufferedReader.close();
        }
    }

    /**
     * An unknown type code leaves path empty, so the method returns an empty string.
     */
    public static String getDirectory(int type) {
        String path = "";
        switch (type) {
            case 24:
                // "holidaySkin" is appended directly to the result of DirectoryUtils for code 1.
                path = DirectoryUtils.getDirectory(1);
                path = path + "holidaySkin";
                break;
            case 0:
                path = externalRoot;
                break;
            case 1:
                path = externalRoot + appDirName;
                break;
            case 2:
                path = externalRoot + appDirName + "/Song";
                // A non-empty "save_path" preference in "download" replaces the default Song
                // folder.
                String savePath = PreferenceStore.getString("download", "save_path", null);
                if (!TextUtils.isEmpty(savePath))
                    path = savePath;
                break;
            case 3:
                path = externalRoot + appDirName + "/Cache";
                break;
            case 4:
                path = externalRoot + appDirName + "/Lyrics";
                break;
            case 5:
                // Taken from the app context's database location for "playlist", not from external
                // storage.
                path = KwApp.getInstance().getApplicationContext().getDatabasePath("playlist").getPath();
                break;
            case 6:
                path = externalRoot + appDirName + "/codecs";
                break;
            case 7:
                path = externalRoot + appDirName + "/playcache";
                break;
            case 8:
                path = externalRoot + appDirName + "/crash";
                break;
            case 9:
                // The second mount entry is returned as is, without creating it.
                if (cachedSdcardPath == null) {
                    // Set before loading so that a read error or a short file is not retried;
                    // later calls return the cached empty string.
                    cachedSdcardPath = "";
                    try {
                        loadVoldMounts();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return "";
                    }
                    if (voldMounts.size() > 1) {
                        // Fields are split on tabs and the third is the mount point, e.g.
                        // "dev_mount\tsdcard\t/mnt/extsd" gives "/mnt/extsd".
                        String[] split = voldMounts.get(1).split("\t");
                        if (split.length > 2) {
                            cachedSdcardPath = split[2];
                        }
                    }
                }
                return cachedSdcardPath;
            case 10:
                path = externalRoot + appDirName + "/setting";
                break;
            case 11:
                path = externalRoot + appDirName + "/log";
                break;
            case 12:
                path = externalRoot + appDirName + "/offlinelog";
                break;
            case 13:
                path = externalRoot + appDirName + "/skin";
                break;
            case 14:
                path = externalRoot + appDirName + "/temp";
                break;
            case 15:
                path = externalRoot + appDirName + "/libs";
                break;
            case 16:
                path = externalRoot + appDirName + "/Song";
                break;
            case 17:
                path = externalRoot + appDirName + "/picture";
                break;
            case 18:
                path = externalRoot + appDirName + "/welcome";
                break;
            case 19: {
                ArrayList<String> mounts;
                try {
                    // Read fresh on each call; nothing is cached for this type.
                    mounts = readVoldMounts();
                } catch (IOException e) {
                    e.printStackTrace();
                    return "";
                }
                // Uses the first "sdcard" mount unless it is the primary external storage.
                if (mounts != null && mounts.size() > 1) {
                    mounts.trimToSize();
                    Iterator<String> it = mounts.iterator();
                    while (it.hasNext()) {
                        // Splits on a single space or tab, so field 1 is the label and field 2 the
                        // mount point.
                        String[] split = it.next().split(" |\t");
                        if (split.length > 2 && "sdcard".equals(split[1].toLowerCase())) {
                            String mountPath = split[2] + File.separator;
                            // Case-insensitive comparison; if the sdcard entry is the primary
                            // storage, path stays empty and the loop still stops.
                            if (!mountPath.toLowerCase().equals(externalRootWithSeparator.toLowerCase())) {
                                path = mountPath;
                            }
                            break;
                        }
                    }
                }
                break;
            }
            case 20:
                path = externalRoot + appDirPrefix + "mvcache";
                break;
            case 21:
                path = externalRoot + appDirName + "/mvDownload";
                break;
            case 22:
                path = externalRoot + appDirName + "/.adcache/res";
                break;
            case 23:
                path = externalRoot + appDirName + "/.adcache/log";
                break;
        }
        // An empty path is not given a separator.
        if (!TextUtils.isEmpty(path) && !path.endsWith(File.separator)) {
            path = path + File.separator;
        }
        // mkdirs also creates missing parent folders, and the returned path is the same whether or
        // not creation succeeds.
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path;
    }
}
