/*
 * One updatable package as sent by the server: its full APK and optional patch, each with hash and
 * size. The server fields are filled first; refreshPatchStatus then sets mIsPatch, and most
 * getters choose between patch and full values on that flag. Download files sit in the update
 * manager's directory, named package_version with .patch or .apk. The name pair must stay the same
 * across download, verification and deletion.
 */
package com.tencent.sota.bean;

import android.app.Application;
import android.support.annotation.Keep;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.tencent.sota.SotaUpdateManager;
import com.tencent.sota.utils.FileHashUtil;
import com.tencent.sota.utils.PackageUtil;
import com.tencent.sota.utils.PkgNameNormalizer;
import com.tencent.sota.utils.log.SotaLogUtil;

import java.io.File;

public class SotaUpdateItemBean {
    @Keep
    public String pkgName; // 包名

    @Keep
    public String pkgVer; // APK版本号

    @Keep
    public String fileUrl; // 服务器地址

    @Keep
    public String fileSha256; // 完整安装包文件hash

    @Keep
    public long fileSize; // 完整安装包文件大小

    @Keep
    public String patchFileUrl; // 增量文件服务器地址

    @Keep
    public String patchFileSha256; // 增量文件hash

    @Keep
    public long patchFileSize; // 增量文件大小,为 0 显示不需要增量更新

    @Keep
    public String oldFileSha256; // 旧安装包文件hash

    @Keep
    public String diffAlgorithm; // 差分更新使用算法

    @Keep
    public int appType;// app类型(0:默认)

    @Keep
    public String statTag;


    /////////////////////////////////////////////////////////////////////////////
    // 内部使用
    //////////////////////////////////////////////////////////////////////////
    @Keep
    public volatile String mCurrentVersion; // 当前的版本号

    @Keep
    private volatile boolean mIsPatch; // 是否为增量下载

    @Keep
    private volatile String mDownloadFileName; // 下载的文件名称


    //////////////////////////////////////////////////////
    // Sota 内部使用
    //////////////////////////////////////////////////////

    @WorkerThread
    public void refreshPatchStatus(Application ctx) {
        // Cleared first, so any failed check below leaves the item on the full APK path.
        this.mIsPatch = false;
        String sourceApkPath = PackageUtil.getSourceApkPath(ctx, pkgName);
        if (!TextUtils.isEmpty(sourceApkPath)) {
            // A patch is chosen only if the server sent a usable patch and the installed APK
            // hashes to oldFileSha256, the base the patch expects.
            if (hasValidPatch()) {
                File oldApk = new File(sourceApkPath);
                if (oldApk.exists()) {
                    String oldHash = FileHashUtil.getFileSha256(oldApk);
                    if (oldHash.equals(oldFileSha256)) {
                        SotaLogUtil.d("SOTA_TAES", "SotaUpdateItemBean.refreshPatchStatus: isPatch");
                        this.mIsPatch = true;
                    }
                }
            }
        }
    }

    void normalizePkgInfo() {
        // Changes the name pair used in every file path, so it runs before updateDownloadFileName.
        this.pkgName = PkgNameNormalizer.normalize(this.pkgName);
        this.pkgVer = PkgNameNormalizer.normalize(this.pkgVer);
    }

    void updateDownloadFileName() {
        final String postfix = mIsPatch ? ".patch" : ".apk";
        // For example, pkgName com.a.b, pkgVer 1.2 and a patch give com.a.b_1.2.patch.
        mDownloadFileName = pkgName + "_" + pkgVer + postfix;
    }

    public boolean isPatch() {
        return mIsPatch;
    }

    public boolean isDownloadedFileValid() {
        String dir = SotaUpdateManager.getInstance().getDir();
        // Always checks the full APK name whatever mIsPatch is. Size is compared first, so a
        // partial file is never hashed.
        File file = new File(dir + "/" + pkgName + "_" + pkgVer + ".apk");
        if (file.exists()) {
            return fileSize == file.length() && fileSha256.equals(FileHashUtil.getFileSha256(file));
        }
        return false;
    }

    public boolean isFullFileComplete() {
        String dir = SotaUpdateManager.getInstance().getDir();
        File file = new File(dir + "/" + pkgName + "_" + pkgVer + ".apk");
        if (file.exists()) {
            // Size-only check of the full APK; it skips hashing and so does not detect wrong
            // content of the right length.
            return fileSize == file.length();
        }
        return false;
    }

    //////////////////////////////////////////////////////
    // For All
    //////////////////////////////////////////////////////

    /**
     * 重置该更新项的补丁标记
     * 调用后，getDownloadUrl()与getExpectedSha256()将返回全量APK的相关信息
     */
    public void resetPatchFlag() {
        // Changes only the flag: the file name is recomputed when next requested, and any patch
        // file already downloaded stays on disk.
        mIsPatch = false;
    }

    /**
     * 获取下载下来的文件sha256（兼顾全量跟补丁）
     *
     * @return sha256的字符串
     */
    public String getExpectedSha256() {
        return mIsPatch ? patchFileSha256 : fileSha256;
    }

    public File getDownloadFile() {
        // Recomputed on each call so the path follows the current mIsPatch and name fields.
        updateDownloadFileName();
        String dir = SotaUpdateManager.getInstance().getDir();
        return new File(dir + "/" + mDownloadFileName);
    }

    public String getDownloadFileName() {
        updateDownloadFileName();
        return mDownloadFileName;
    }

    /**
     * 获取期望的正常文件大小（兼顾全量跟补丁）
     *
     * @return 文件大小
     */
    public long getExpectedFileSize() {
        return mIsPatch ? patchFileSize : fileSize;
    }

    /**
     * 获取下载的Url
     *
     * @return url
     */
    public String getDownloadUrl() {
        return mIsPatch ? patchFileUrl : fileUrl;
    }

    @WorkerThread
    public boolean verifyDownloadedFile() {
        File file = getDownloadFile();
        String expectedSha256 = getExpectedSha256();
        // An empty expected hash fails verification; the patch or the full file is checked
        // according to mIsPatch.
        return !TextUtils.isEmpty(expectedSha256) &&
                file.exists() && expectedSha256.equals(FileHashUtil.getFileSha256(file));
    }

    public void deleteDownloadFile() {
        File currentDownloadFile = getDownloadFile();
        if (currentDownloadFile.exists()) {
            boolean ok = currentDownloadFile.delete();
            SotaLogUtil.d("SOTA_TAES", "UpgradeListBean.deleteCurrentDownloadFile: " + currentDownloadFile.getAbsolutePath() + " delete:" + ok);
        }
    }

    /**
     * 获取已下载的文件大小
     *
     * @return file size
     */
    public long getDownloadedSize() {
        File currentDownloadFile = getDownloadFile();
        if (currentDownloadFile.exists()) {
            return currentDownloadFile.length();
        }
        return 0L;
    }

    public boolean isDownloadComplete() {
        final long expectedSize = getExpectedFileSize();
        // Complete means exact length equality with the expected patch or full size; content is
        // not hashed.
        File currentDownloadFile = getDownloadFile();
        return currentDownloadFile.exists() && currentDownloadFile.length() == expectedSize;
    }

    public long getRemainingSize() {
        final long expectedSize = getExpectedFileSize();
        File currentDownloadFile = getDownloadFile();
        // Returns 0 when no file exists; otherwise it returns expected minus actual length, which
        // is negative if the file has grown past the expected size.
        return currentDownloadFile.exists() ? (expectedSize - currentDownloadFile.length()) : 0;
    }


    public boolean isDefaultAppType() {
        return appType == 0;
    }

    public File getFullApkFile() {
        String dir = SotaUpdateManager.getInstance().getDir();
        // Ignores mIsPatch, so it names the .apk file even while the item is in patch mode.
        return new File(dir + "/" + pkgName + "_" + pkgVer + ".apk");
    }

    public void deleteFullApkFile() {
        File fullFile = getFullApkFile();
        if (fullFile.exists()) {
            boolean deleted = fullFile.delete();
            SotaLogUtil.d("SOTA_TAES", "UpgradeListBean.deletedFile: " + fullFile.getAbsolutePath() + " delete:" + deleted);
        }
    }

    public String getPkgId() {
        // Same package_version stem as the download file names, without the extension.
        return pkgName + "_" + pkgVer;
    }

    public boolean hasValidPatch() {
        // The URL only has to begin with http, which https also satisfies.
        return patchFileSize > 0
                && !TextUtils.isEmpty(patchFileSha256)
                && !TextUtils.isEmpty(patchFileUrl)
                && patchFileUrl.startsWith("http");
    }

    void setCurrentVersion(String version) {
        // Stores an empty string instead of null.
        this.mCurrentVersion = TextUtils.isEmpty(version) ? "" : version;
    }
}
