/*
 * Response of the plugin version check, holding server status, message, and the update list with
 * its display style. refreshUpdateListStatus then prepares each item on a worker thread against
 * the installed packages. It drops null items, decides whether a patch applies, records the
 * installed version, normalizes names and fixes the download file name.
 */
package com.tencent.sota.bean;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.tencent.sota.utils.PackageUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 描述：SOTA 插件识别响应 JavaBean
 * <p>
 * 插件版本检查及下载
 */

@Keep
public class SotaPluginResponseBean {

    public String traceId;
    public int status;
    public String message;
    public DataBean data;

    @Keep
    public static class DataBean {
        public SotaDisplayStyleBean displayStyle;
        public List<SotaUpdateItemBean> upgradeList;
    }

    @NonNull
    private List<String> getPackageNameList() {
        // Reached only after refreshUpdateListStatus has confirmed that data and upgradeList are
        // non-null; null items are skipped here and removed later in the loop.
        List<String> packageNameList = new ArrayList<>(data.upgradeList.size());
        for (SotaUpdateItemBean item : data.upgradeList) {
            if (item != null) {
                packageNameList.add(item.pkgName);
            }
        }
        return packageNameList;
    }

    @WorkerThread
    public void refreshUpdateListStatus(Application ctx) {
        if (data != null) {
            List<SotaUpdateItemBean> upgradeList = data.upgradeList;
            if (upgradeList != null && !upgradeList.isEmpty()) {
                final List<String> packageNameList = getPackageNameList();
                // Installed package info is fetched in one call for all names rather than per
                // item.
                Map<String, PackageInfo> pkgInfoMap = PackageUtil.getPackageInfoMap(ctx, packageNameList);

                // An explicit iterator lets null entries be removed during the loop, so the list
                // must support removal.
                for (Iterator<SotaUpdateItemBean> iterator = upgradeList.iterator(); iterator.hasNext(); ) {
                    SotaUpdateItemBean item = iterator.next();
                    if (item == null) {
                        iterator.remove();
                    } else {
                        PackageInfo pInfo = pkgInfoMap.get(item.pkgName);
                        // A package that is not installed, or has no versionName, gets an empty
                        // current version.
                        String verInfo = pInfo != null ? pInfo.versionName : "";
                        verInfo = TextUtils.isEmpty(verInfo) ? "" : verInfo;

                        // Patch status is worked out before normalizePkgInfo, so the installed APK
                        // is found by the raw package name. The file name built afterwards uses
                        // the normalized name and version.
                        item.refreshPatchStatus(ctx);
                        item.setCurrentVersion(verInfo);

                        item.normalizePkgInfo();
                        item.updateDownloadFileName();
                    }
                }
            }
        }
    }

}
