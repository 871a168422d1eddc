/*
 * Chooses which installed speech service package the SDK binds to, using manifest meta-data read
 * through PackageManager. getSpeechServerPackage picks the speech package when its vr_ver_code is
 * 220 or more. Otherwise it picks the car package if that is installed and either the caller is
 * that package or its meta-data marks it as the system speech type. In every other case it falls
 * back to the speech package, even when that package is not installed.
 */
package com.tencent.wecarspeech.clientsdk.impl;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.wecarspeech.clientsdk.utils.AppUtils;
import com.tencent.wecarspeech.clientsdk.utils.log.ClientLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 语音助手选择类，用于决定连接哪个语音服务包
 */
public class SpeechServerTool {
    private static final String WECAR_PKG = "com.tencent.wecar";
    private static final String ASR_PKG = "com.tencent.wecarspeech";
    private static final String META_SPEECH_TYPE = "vr_speech_type";

    private static class APPItem implements Serializable {
        private String pkgName; //包名
        private int priority; //优先级

        APPItem(String pkgName, int priority) {
            this.pkgName = pkgName;
            this.priority = priority;
        }

        @Override
        public String toString() {
            return "package = " + pkgName + ", priority = " + priority;
        }
    }

    private static final List<APPItem> appItems = new ArrayList<APPItem>();

    static {
        // The speech package gets priority 600 and the car package 500.
        appItems.add(new APPItem(ASR_PKG, 600));
        appItems.add(new APPItem(WECAR_PKG, 500));
    }

    /**
     * For example, with verCode 210 and the car package installed with vr_speech_type "system",
     * the car package is returned; with verCode 220 or more, the speech package wins whatever the
     * car package says.
     */
    public static String getSpeechServerPackage(Context context) {
        int verCode = getVrVerCode(context);
        // 优先使用wecarspeech
        if (verCode >= 220) {
            ClientLog.i("SpeechServerTool", ASR_PKG + " is installed, verCode = " + verCode);
            return ASR_PKG;
        }

        // 如果wecar存在，并且当前包为wecar或wecar是系统语音服务，则连接wecar
        if (AppUtils.isAPPInstalled(context, WECAR_PKG)) {
            ClientLog.i("SpeechServerTool", WECAR_PKG + " is installed");
            // 如果当前包为wecar，则不受到是否为系统APP影响
            // 如果当前包不为wecar，则需要识别wecar的系统APP标识
            if (isCurrentPackageWecar(context) || hasSystemSpeechType(context)) {
                return WECAR_PKG;
            }
        }

        // 这进一步的if语句只是为了显示log，如果wecar不存在/非系统app，优先使用wecarspeech
        if (AppUtils.isAPPInstalled(context, ASR_PKG)) {
            ClientLog.i("SpeechServerTool", ASR_PKG + " is installed, verCode = " + verCode);
        } else {
            ClientLog.i("SpeechServerTool", ASR_PKG + " is not installed");
        }

        return ASR_PKG;
    }

    /**
     * Returns -1 when wecarspeech is not installed or declares no meta-data, and a missing key
     * gives 0.
     */
    public static int getVrVerCode(Context context) {
        int verCode = -1;
        try {
            ApplicationInfo vrInfo = context.getPackageManager()
                    .getApplicationInfo(ASR_PKG, PackageManager.GET_META_DATA);
            Bundle bundle = vrInfo.metaData;
            if (bundle != null) {
                verCode = bundle.getInt("vr_ver_code");
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package leaves -1, which is below 220, so the caller goes on to the car
            // package checks.
            e.printStackTrace();
        }

        return verCode;
    }

    private static boolean isCurrentPackageWecar(Context context) {
        // Compares the calling app's own package name, so the car package itself binds to its own
        // service without the system type check.
        return WECAR_PKG.equals(context.getPackageName());
    }

    /**
     * Only the exact meta-data value "system" counts. Missing meta-data gives false.
     */
    public static boolean hasSystemSpeechType(Context context) {
        try {
            ApplicationInfo wecarInfo = context.getPackageManager()
                    .getApplicationInfo(WECAR_PKG, PackageManager.GET_META_DATA);
            Bundle bundle = wecarInfo.metaData;
            String value = bundle != null ? bundle.getString(META_SPEECH_TYPE) : null;
            if ("system".equals(value)) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A missing car package counts the same as a non-system type and gives false.
            e.printStackTrace();
        }

        return false;
    }
}
