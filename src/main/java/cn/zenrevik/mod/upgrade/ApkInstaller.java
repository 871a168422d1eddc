/*
 * Hands a downloaded APK to the system installer, and reads the signing certificates from an APK
 * file that is not installed. BaseUpgradeChecker calls getApkSignatures from isSignatureMatch
 * before it calls installApk, so an archive reaches the installer only after its first signature
 * has been compared with the running app's. Neither method throws: the first returns null, and the
 * second shows a toast and returns false.
 */
package cn.zenrevik.mod.upgrade;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import cn.zenrevik.kwmusiccar.ui.MainActivity;

import toast.Toaster;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ApkInstaller {
    // 获取指定 apk 文件 签名数据
    static Signature[] getApkSignatures(String apkFilePath) {
        // Stays null if any reflective step throws; the caller treats null as having no signatures
        // and refuses to install.
        Signature[] returnSignatures = null;
        try {
            // Reaches the hidden android.content.pm.PackageParser class through reflection. The
            // members it needs differ between API levels, which is why the code branches on
            // SDK_INT below.
            Class<?> pkgParserCls = Class.forName("android.content.pm.PackageParser");
            Constructor<?> constructor = pkgParserCls.getConstructor();
            Object pkgParser = constructor.newInstance();
            Method parsePackageMed = pkgParserCls.getDeclaredMethod("parsePackage", new Class<?>[]{File.class, int.class});
            Object pkgParserPkg = parsePackageMed.invoke(pkgParser, new File(apkFilePath), PackageManager.GET_SIGNATURES);
            // On P and later the certificates end up in the object held in mSigningDetails, and
            // its signatures field is read. collectCertificates takes a boolean here that is true
            // only above P, so on P itself false is passed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Method collectCertificatesMed = pkgParserCls.getDeclaredMethod("collectCertificates", new Class<?>[]{pkgParserPkg.getClass(), boolean.class});
                collectCertificatesMed.invoke(pkgParser, pkgParserPkg, Build.VERSION.SDK_INT > Build.VERSION_CODES.P);
                Field pkgSigningDetailsField = pkgParserPkg.getClass().getDeclaredField("mSigningDetails");
                pkgSigningDetailsField.setAccessible(true);
                Object pkSigningDetailsObj = pkgSigningDetailsField.get(pkgParserPkg);
                Field pkgSignaturesField = pkSigningDetailsObj.getClass().getDeclaredField("signatures");
                pkgSignaturesField.setAccessible(true);
                returnSignatures = (Signature[]) pkgSignaturesField.get(pkSigningDetailsObj);
            } else {
                // Below P, collectCertificates takes int flags and stores the result directly in
                // the package object's mSignatures field.
                Method collectCertificatesMed = pkgParserCls.getDeclaredMethod("collectCertificates", new Class<?>[]{pkgParserPkg.getClass(), int.class});
                collectCertificatesMed.invoke(pkgParser, pkgParserPkg, PackageManager.GET_SIGNATURES);
                // ==== 获取应用签名 ====
                Field pkgSignaturesField = pkgParserPkg.getClass().getDeclaredField("mSignatures");
                returnSignatures = (Signature[]) pkgSignaturesField.get(pkgParserPkg);
            }
        } catch (Throwable e) {
            // Catching Throwable means a missing method, a renamed field or a failed cast on
            // another platform version all end in a null return.
            e.printStackTrace();
        }
        return returnSignatures;
    }

    static boolean installApk(String apkPath) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri;
            File apkFile = new File(apkPath);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判断版本大于等于7.0
                // setFlags replaces the flags rather than adding to them, so on this branch the
                // intent carries only the read grant and not FLAG_ACTIVITY_NEW_TASK; it is started
                // from the main activity.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // "cn.zenrevik.kwmusiccar.fileprovider"即是在清单文件中配置的authorities
                uri = FileProvider.getUriForFile(MainActivity.getMainActivity(), "cn.zenrevik.kwmusiccar.fileprovider", apkFile);
            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                uri = Uri.fromFile(apkFile);
            }

            // The package-archive MIME type is what routes this VIEW intent to the system package
            // installer.
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            MainActivity.getMainActivity().startActivity(intent);
        } catch (Exception e) {
            // Any exception ends here, including a null main activity or a file outside the
            // provider's configured roots.
            Toaster.show("安装失败");
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
