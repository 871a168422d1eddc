/*
 * Reduces an update list and its display style to one record for outside display. The record holds
 * the main app's version and package, readable total sizes, and whether any item downloads as a
 * patch.
 */
package com.tencent.sota.bean;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.tencent.sota.utils.FileSizeUtil;

import java.util.List;

@Keep
public class SotaExternalBean {
    public String extraTitle = ""; // 更新标题
    public String extraVersion = ""; // 对外展示的新版本
    public String extraPkgName = ""; // 对外展示的包名
    public String extraReleaseNote = ""; // 对外展示更新内容
    public String extraPatchFileSize = ""; // 增量更新文件大小
    public String extraFullFileSize = ""; // 全量更新文件大小
    public boolean isPatch = false; // 是否为增量升级标志

    public static SotaExternalBean createBean(@NonNull SotaDisplayStyleBean displayBean, @NonNull List<SotaUpdateItemBean> upgradeList) {
        // An empty list yields the all-default bean and ignores the display style.
        if (upgradeList.isEmpty()) {
            return new SotaExternalBean();
        }
        SotaExternalBean bean = new SotaExternalBean();
        long fullSize = 0;
        long patchSize = 0;
        boolean isPatch = false;
        boolean foundDefault = false;
        for (SotaUpdateItemBean itemBean : upgradeList) {
            fullSize += itemBean.fileSize;
            if (itemBean.isPatch()) {
                isPatch = true;
            }

            // The first item whose appType is 0 supplies version and package name; the loop goes
            // on, so fullSize counts every item.
            if (itemBean.isDefaultAppType() && !foundDefault) {
                bean.extraVersion = itemBean.pkgVer;
                bean.extraPkgName = itemBean.pkgName;
                foundDefault = true;
            }
        }

        // Falls back to the first item when no default-type item exists or when its version or
        // name is empty.
        if (TextUtils.isEmpty(bean.extraVersion) || TextUtils.isEmpty(bean.extraPkgName)) {
            bean.extraVersion = upgradeList.get(0).pkgVer;
            bean.extraPkgName = upgradeList.get(0).pkgName;
        }

        if (isPatch) {
            // The patch total uses patch sizes for patch items and full sizes for the rest. For
            // example, item A is a patch with a 2 MB patch of a 30 MB APK and item B is a full 10
            // MB APK: patch gives 12 MB and full gives 40 MB.
            for (SotaUpdateItemBean itemBean : upgradeList) {
                patchSize += itemBean.isPatch() ? itemBean.patchFileSize : itemBean.fileSize;
            }
        }

        bean.extraTitle = displayBean.releaseTitle;
        bean.extraReleaseNote = displayBean.releaseNote;
        bean.extraPatchFileSize = FileSizeUtil.formatFileSize(patchSize);
        bean.extraFullFileSize = FileSizeUtil.formatFileSize(fullSize);
        // Derived from patchSize rather than the loop flag, so patch items whose summed sizes are
        // all zero report false.
        bean.isPatch = patchSize > 0;

        return bean;
    }
}
