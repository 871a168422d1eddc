/*
 * Checks for a newer app build, offers it in a dialog, then downloads, checks and installs it.
 * asynCheckUpdate attaches this object as a config observer once and calls updateServerConfig.
 * That call either reports completion at once (a cached server config exists or a request is in
 * flight) or fetches a Base64 config whose HTTP callback decodes and caches it on a worker thread.
 * The first completion notice reloads the stored prompt record, reads "NewestSoft" and may show a
 * confirm dialog. Accepting it enqueues a DownloadManager request, and the matching completion
 * broadcast leads to a signature comparison and the package installer.
 */
package cn.zenrevik.mod.upgrade;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import cn.zenrevik.application.App;
import cn.zenrevik.base.cache.CacheCategoryNames;
import cn.zenrevik.base.cache.CacheMgr;
import cn.zenrevik.base.crypt.Base64Coder;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.http.IHttpNotify;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.UrlManagerUtils;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IConfigMgrObserver;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.util.KwToastUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.HashSet;

/**
 * DownloadManager first appears in API level 9, which is the level this class is marked for.
 */
@TargetApi(9)
public class UpgradeManagerImpl implements IConfigMgrObserver, IHttpNotify {

    private static final String TAG = "UpgradeManagerImpl";

    private static final String CACHE_CAT_CONFIG = "CONFIG_CACHE";
    private static final String CACHE_KEY_CONFIG = "app_config_server";
    /**
     * Compared against mPromptedTimes, which grows only when the user declines a prompt raised by
     * the automatic check; at 3 the automatic prompt stops.
     */
    private static final long MAX_PROMPT_TIMES = 3;

    /**
     * Refilled from "NewestSoft" by parseNewestInfo on each handled completion notice.
     */
    private AppUpgradeInfo mUpInfoNewest = new AppUpgradeInfo();
    /**
     * The version the user is prompted about, persisted under "NewestSoft-prompt" together with
     * its declined-prompt counter.
     */
    private AppUpgradeInfo mUpInfoPrompt = new AppUpgradeInfo();
    /**
     * Lets asynCheckUpdate do its work only once per instance.
     */
    private volatile boolean mIsChecked = false;
    /**
     * Only the first completion notice is handled; later ones return early.
     */
    private volatile boolean mIsNotified = false;
    /**
     * Computed from the stored prompt record before the newest info is parsed; checkPrompt goes on
     * only if it was already true.
     */
    private boolean mShouldPrompt = false;

    /**
     * Downloads the apk through the system DownloadManager and registers itself for the completion
     * broadcast. When its own request succeeds, it starts the installer.
     */
    static class DownloadReceiver extends BroadcastReceiver {

        /**
         * Id returned by enqueue; completion broadcasts carrying any other id are ignored. It
         * stays 0 until a request is enqueued.
         */
        protected long lRqstId = 0;

        /**
         * Receives the COLUMN_LOCAL_URI value. A "file:" URI is used as-is for the installer
         * intent and its path is used for the signature check; any other value is treated as a
         * plain file path. Returns false without launching anything when the input is empty or the
         * signatures differ.
         */
        private boolean installApk(String url) {
            if (TextUtils.isEmpty(url)) {
                LogMgr.info(TAG, "[DownloadReceiver.installApk] bad params");
                return false;
            }

            LogMgr.debug(TAG, "[DownloadReceiver.installApk] url = " + url);

            String apkPath = url.startsWith("file:") ? Uri.parse(url).getPath() : url;
            if (!hasSameSignatures(apkPath)) {
                LogMgr.info(TAG, "[DownloadReceiver.installApk] apk signature mismatch");
                return false;
            }

            Intent installIntent = new Intent("android.intent.action.VIEW");
            // Starting an activity from the application context, rather than from an Activity,
            // requires FLAG_ACTIVITY_NEW_TASK.
            installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (url.startsWith("file:")) {
                installIntent.setDataAndType(Uri.parse(url.toString()),
                        "application/vnd.android.package-archive");
            } else {
                installIntent.setDataAndType(Uri.fromFile(new File(url)),
                        "application/vnd.android.package-archive");
            }
            App.getInstance().startActivity(installIntent);
            LogMgr.info(TAG, "[DownloadReceiver.installApk] run apk finished");
            return true;
        }

        /**
         * Compares the signing certificates as sets, so order and repeats do not matter. For
         * example, archive {A} against app {A} gives true, while {A,B} against {A} gives false.
         * Missing package info, empty signature arrays or any exception all give false, which
         * stops the install.
         */
        private static boolean hasSameSignatures(String apkPath) {
            if (TextUtils.isEmpty(apkPath)) {
                return false;
            }
            try {
                Context ctx = App.getInstance();
                PackageManager pm = ctx.getPackageManager();
                PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
                PackageInfo self = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_SIGNATURES);
                if (archive == null || archive.signatures == null || archive.signatures.length == 0
                        || self == null || self.signatures == null || self.signatures.length == 0) {
                    return false;
                }
                return new HashSet<Signature>(Arrays.asList(archive.signatures))
                        .equals(new HashSet<Signature>(Arrays.asList(self.signatures)));
            } catch (Exception ex) {
                LogMgr.logException(TAG, ex);
                return false;
            }
        }

        /**
         * The boolean only tells whether url and name were non-empty. Exceptions inside the try
         * block are logged and the method still returns true.
         */
        public boolean download(String url, String name) {
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(name)) {
                LogMgr.info(TAG, "[DownloadReceiver.download] bad params");
                return false;
            }

            try {
                DownloadManager dlMgr = (DownloadManager) App.getInstance().getSystemService(
                        Context.DOWNLOAD_SERVICE);
                Uri dlUrl = Uri.parse(url);
                DownloadManager.Request dlRqst = new DownloadManager.Request(dlUrl);

                // 显示文件名称
                dlRqst.setTitle("酷我新版");
                // 覆盖漫游时的限制
                dlRqst.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
                        | DownloadManager.Request.NETWORK_WIFI);
                dlRqst.setAllowedOverRoaming(true);
                MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
                dlRqst.setMimeType(mimeTypeMap.getMimeTypeFromExtension(".apk"));
                dlRqst.setVisibleInDownloadsUi(true);
                // 内容将显示在通知栏
                dlRqst.setShowRunningNotification(true);
                dlRqst.setDestinationInExternalPublicDir( "/download/", name);
                IntentFilter intentFilter =
                        new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
                // Registered before enqueue so that the completion broadcast for this request is
                // not missed. onReceive unregisters the receiver once its own id completes.
                App.getInstance().registerReceiver(this, intentFilter);

                // The stored id is what onReceive matches against.
                lRqstId = dlMgr.enqueue(dlRqst);
            } catch (Exception ex) {
                LogMgr.logException(TAG, ex);
            }
            LogMgr.info(TAG, "[DownloadReceiver.download] request id = " + lRqstId);
            return true;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                // Defaults to 0 when the extra is absent.
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);

                // Broadcasts for other downloads leave the receiver registered and waiting.
                if (id != lRqstId)
                    return;

                // Each download call registers once, and the matching completion unregisters once.
                App.getInstance().unregisterReceiver(this);
                LogMgr.debug(TAG, "[DownloadReceiver.onReceive] download complete");

                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(id);
                DownloadManager dlMgr = (DownloadManager) App.getInstance().getSystemService(
                        Context.DOWNLOAD_SERVICE);
                Cursor c = dlMgr.query(query);
                // An empty cursor means the download record is gone, so nothing is installed.
                if (!c.moveToFirst()) {
                    c.close();
                    return;
                }

                int state = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                LogMgr.debug(TAG, "download state:" + state);
                // Only a successful download is installed. The cursor is closed before installApk
                // runs.
                if (state == DownloadManager.STATUS_SUCCESSFUL) {
                    String fileName = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));

                    c.close();
                    installApk(fileName);
                }
                else if (state == DownloadManager.STATUS_FAILED) {
                    LogMgr.debug(TAG, "download apk faild");
                    c.close();
                }
            }
        }
    }
    // //////////////////////////////////////////////////////////////////////////////////

    private FileConfig mSvrConf;
    /**
     * Loaded in init from the path built by getUserConfFile.
     */
    private FileConfig mDefConf;
    /**
     * Non-null while a config request is outstanding. HTTP callbacks for any other session are
     * ignored by comparing against it, and it is cleared after the result is handled.
     */
    private HttpSession mUpdateSession;
    /**
     * A single receiver instance serves every download accepted from the prompt dialog.
     */
    DownloadReceiver mBrdcstRcv = new DownloadReceiver();
    /**
     * True while an update or no-update dialog is showing; both popup methods return early while
     * it is set.
     */
    private Boolean mIsPrompting = false;
    /**
     * Clears the prompting flag when a dialog is cancelled.
     */
    DialogInterface.OnCancelListener mOnDlgCancelListener = new DialogInterface.OnCancelListener() {

        @Override
        public void onCancel(DialogInterface dialog) {
            onPromptingDialogClosed();
        }
    };

    /**
     * Load failures are only logged. Both fields still hold the freshly created FileConfig
     * objects, so later code never sees null configs.
     */
    public void init() {
        mSvrConf = new FileConfig();
        mDefConf = new FileConfig();

        // The server config text comes from the cache and may be empty or missing, in which case
        // the config stays empty. The default config is read from directory 10 as default.config.
        if (!loadSettingText(mSvrConf, getServerConfFile())) {
            LogMgr.info(TAG, "[init] load server config failed");
        }
        LogMgr.debug(TAG, String.format("[init] server config group num = %d", mSvrConf.getGroupNum()));
        if (!loadSetting(mDefConf, getUserConfFile())) {
            LogMgr.info(TAG, "[init] load default config failed");
        }
        LogMgr.debug(TAG, String.format("[init] default config group num = %d", mDefConf.getGroupNum()));
    }

    /**
     * Returns false for an empty path or a missing file, otherwise the result of conf.load.
     * Exceptions are logged and give false, and the stream is closed in the finally block whenever
     * it was opened.
     */
    protected boolean loadSetting(FileConfig conf, String file) {
        if (TextUtils.isEmpty(file))
            return false;

        File f = new File(file);
        if (!f.exists())
            return false;

        boolean ret = false;
        FileInputStream iss = null;

        try {
            iss = new FileInputStream(f);
            ret = conf.load(iss);
        } catch (Exception ex) {
            LogMgr.printStackTrace(ex);
        } finally {
            if (iss != null) {
                try {
                    iss.close();
                } catch (Exception ex) {
                    iss = null;
                }
            }

        }

        return ret;
    }

    /**
     * Parses in-memory text; getBytes uses the platform default charset. Empty text gives false
     * without calling load.
     */
    private boolean loadSettingText(FileConfig conf, String text) {
        if (TextUtils.isEmpty(text))
            return false;
        try {
            return conf.load(new ByteArrayInputStream(text.getBytes()));
        } catch (Exception ex) {
            LogMgr.printStackTrace(ex);
            return false;
        }
    }

    /**
     * The file name is appended directly to the directory string, with no separator added.
     */
    protected String getUserConfFile() {
        StringBuilder sb = new StringBuilder();
        sb.append(DirUtils.getDirectory(10));
        sb.append("default.config");

        return sb.toString();
    }

    /**
     * Despite the name, this returns the cached config text that analysisUpdateResult stored, not
     * a file path.
     */
    protected String getServerConfFile() {
        CacheMgr cacheMgr = CacheMgr.getInstance();
        return cacheMgr.getString(CACHE_CAT_CONFIG, CACHE_KEY_CONFIG);
    }


    /**
     * An update is skipped while a request is in flight, and also while a cached server config
     * exists. The cache item is written only by a successful update.
     */
    protected boolean isNeedUpdateServerConfig() {
        if (mUpdateSession != null)
            return false;

        CacheMgr cacheMgr = CacheMgr.getInstance();

        return !cacheMgr.hasItem(CACHE_CAT_CONFIG, CACHE_KEY_CONFIG);
    }

    /**
     * Returns false only when "NewestSoft" cannot be loaded or is invalid, and true otherwise,
     * even when nothing newer exists. Example: installed 1.2.0, stored record 1.3.0 already
     * declined 3 times, newest 1.4.0; the record is replaced with 1.4.0 and a count of 0, so
     * prompting resumes. If the newest version were 1.3.0, the stored count of 3 would be kept.
     */
    protected boolean parseNewestInfo() {

        if (!mUpInfoNewest.load("NewestSoft")) {
            LogMgr.debug(TAG, "[parseNewestInfo] loadMv server conf failed");
            return false;
        }
        if (!mUpInfoNewest.isValid()) {
            LogMgr.debug(TAG, "[parseNewestInfo] server conf is invalid");
            return false;
        }

        if (mUpInfoNewest.isValid() && compareVersion(mUpInfoNewest.mVersion, DeviceUtils.versionName) > 0) {
            // 当前版本小于服务器版本时备份服务器配置，并重置提示次数
            if (!mUpInfoPrompt.isValid()
                    || compareVersion(mUpInfoNewest.mVersion, mUpInfoPrompt.mVersion) > 0) {
                // The prompt record becomes the same object as mUpInfoNewest, so resetting the
                // counter here changes both.
                mUpInfoPrompt = mUpInfoNewest;
                mUpInfoPrompt.mPromptedTimes = 0;

                if (!mUpInfoPrompt.save("NewestSoft-prompt")) {
                    LogMgr.debug(TAG, "[parseNewestInfo] save new upgrade conf failed");
                }
            }
        }

        return true;
    }

    /**
     * Positive when the first argument is the higher version. Either argument being empty gives
     * -1, so an empty version never counts as newer. A fixed prefix is stripped and the rest is
     * split on dots. Example: "1.2.10" against "1.2.9" gives 1 at the third segment.
     */
    public static int compareVersion(String oldStr, String newStr) {
        if (TextUtils.isEmpty(newStr) || TextUtils.isEmpty(oldStr)) {
            return -1;
        }
        oldStr = oldStr.replace("kwplayercar_ar_", "");
        newStr = newStr.replace("kwplayercar_ar_", "");
        String[] oldStrs = oldStr.split("\\.");
        String[] newStrs = newStr.split("\\.");

        final int oldLen = oldStrs.length;
        final int newLen = newStrs.length;
        // The segment count decides before any values are compared: "1.3" against "1.2.9" gives -1
        // because 2 segments are fewer than 3.
        if (oldLen < newLen) {
            return -1;
        } else if (oldLen > newLen) {
            return 1;
        } else {
            if (oldLen == newLen) {
                for (int i = 0; i < oldLen; i++) {
                    int oldVer = 0, newVer = 0;
                    try {
                        // A non-numeric segment counts as 0, so "1.2.a" equals "1.2.0".
                        oldVer = Integer.parseInt(oldStrs[i]);
                    } catch (NumberFormatException ex) {
                        oldVer = 0;
                    }
                    try {
                        newVer = Integer.parseInt(newStrs[i]);
                    } catch (NumberFormatException ex) {
                        newVer = 0;
                    }
                    if (oldVer < newVer) {
                        return -1;
                    } else if (oldVer > newVer) {
                        return 1;
                    }
                }
            }
        }

        return 0;
    }

    /**
     * Requires a valid record whose version is above the installed one, fewer than
     * MAX_PROMPT_TIMES declined prompts, and an available network. All four must hold.
     */
    private boolean isShouldPromptInstall() {
        if (!mUpInfoPrompt.isValid()) {
            LogMgr.debug(TAG, "[isShouldPrompt] invalid");
            return false;
        }

        // 服务器版本不高于当前版本时不提示
        if (compareVersion(mUpInfoPrompt.mVersion, DeviceUtils.versionName) <= 0) {
            LogMgr.debug(TAG, "[isShouldPrompt] version is less than current version");
            return false;
        }
        // 提示次数超过指定次数时不再提示
        if (mUpInfoPrompt.mPromptedTimes >= MAX_PROMPT_TIMES) {
            LogMgr.debug(TAG, "[isShouldPrompt] prompted times >= " + MAX_PROMPT_TIMES);
            return false;
        }

        if (!NetworkStateUtil.isAvailable()) {
            LogMgr.debug(TAG, "[isShouldPrompt] network is not avaliable");
            return false;
        }

        return true;
    }

    /**
     * Recomputes the decision because parseNewestInfo may have replaced the record or reset its
     * counter since mShouldPrompt was first set.
     */
    protected boolean checkPrompt() {
        if (!mShouldPrompt) {
            LogMgr.debug(TAG, "[checkPrompt] no prompt 0");
            return false;
        }

        mShouldPrompt = isShouldPromptInstall();
        if (!mShouldPrompt) {
            LogMgr.debug(TAG, "[checkPrompt] no prompt 1");
            return false;
        }

        // Passing true makes a declined dialog count toward MAX_PROMPT_TIMES.
        popupPromptInstall(mUpInfoPrompt.createInstallerName(), true);

        return true;
    }

    /**
     * When no request is needed, completion is still reported as success so the observer flow goes
     * on using stored data.
     */
    public synchronized void updateServerConfig() {
        if (!isNeedUpdateServerConfig()) {
            LogMgr.debug(TAG, "[updateServerConfig] not need update server config");
            notifyUpdateFinish(true);
            return;
        }

        String url = UrlManagerUtils.getUpdateConfigUrl();

        LogMgr.debug(TAG, String.format("[updateServerConfig] request url: %s", url));
        mUpdateSession = new HttpSession(10000);
        LogMgr.error(TAG, "update url:" + url);
        // If the request cannot be started, the session is cleared so that a later call can try
        // again, and failure is reported.
        if (!mUpdateSession.getAsync(url, this)) {
            LogMgr.error(TAG, "[updateServerConfig] call asyncGet failed");
            mUpdateSession = null;
            notifyUpdateFinish(false);
        }

        return;
    }

    /**
     * Base64-decodes the response, reads the bytes as GBK, re-encodes the text as UTF-8 and parses
     * it into a temporary config. mSvrConf is replaced only after a successful parse, so a bad
     * response keeps the previous config. Returns true only when the config was also serialized
     * and cached; exceptions give false.
     */
    private boolean analysisUpdateResult(String resp) {
        if (TextUtils.isEmpty(resp)) {
            LogMgr.error(TAG, "[analysisUpdateResult] emtpy param");
            return false;
        }

        String result;
        boolean success = false;

        ByteArrayInputStream inStream = null;
        ByteArrayOutputStream outStream = null;
        try {
            result = new String(Base64Coder.decode(resp), "gbk");
            if (TextUtils.isEmpty(result)) {
                LogMgr.error(TAG, "[analysisUpdateResult] emtpy string after decode");
                return false;
            }

            byte[] dat = result.getBytes("utf-8");

            inStream = new ByteArrayInputStream(dat);
            FileConfig tmpConf = new FileConfig();

            if (!tmpConf.load(inStream)) {
                LogMgr.error(TAG, "[analysisUpdateResult] load config failed");
                return false;
            }

            // Replaced before saving, so mSvrConf holds the new config even if the save below
            // fails.
            mSvrConf = tmpConf;
            LogMgr.debug(TAG,
                    String.format("[analysisUpdateResult] load config success, group num = %d",
                            tmpConf.getGroupNum()));

            outStream = new ByteArrayOutputStream();
            success = mSvrConf.save(outStream);
            if (success) {

                // The cached text is what getServerConfFile returns on the next init, and its
                // presence makes isNeedUpdateServerConfig return false until the cache item is
                // gone.
                CacheMgr cmgr = CacheMgr.getInstance();
                cmgr.putString(CACHE_CAT_CONFIG,
                        CacheCategoryNames.CATEGORY_CONFIG_TYPE.getExpireSeconds(),
                        CacheCategoryNames.CATEGORY_CONFIG_TYPE.getRetainCount(),
                        CACHE_KEY_CONFIG, outStream.toString());
            }
            LogMgr.debug(TAG, "[analysisUpdateResult] save config ret = " + success);

        } catch (Exception ex) {
            LogMgr.logException(TAG, ex);
        } finally {
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (Exception ex) {
                    outStream = null;
                }
            }
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (Exception ex) {
                    inStream = null;
                }
            }
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (Exception ex) {
                    outStream = null;
                }
            }
        }

        return success;
    }

    private void onPromptingDialogClosed() {
        synchronized (mIsPrompting) {
            mIsPrompting = false;
        }
    }

    /**
     * The flag is claimed under the lock before the dialog is scheduled through asyncRun with
     * 1000, so a second call made meanwhile returns early. Accepting starts the download and
     * leaves the flag set, so later popups in this instance return early. Declining clears the
     * flag, and only when bCalcAbortTimes is true does it also increment and persist the counter.
     */
    private void popupPromptInstall(final String saveName, final boolean bCalcAbortTimes) {
        synchronized (mIsPrompting) {
            if (mIsPrompting)
                return;
            mIsPrompting = true;
        }

        MessageManager.getInstance().asyncRun(1000,
                new MessageManager.Runner() {

                    public void call() {
                        DialogUtils.showConfirmDialog(MainActivity.getInstance(), "更新", mUpInfoPrompt.mHint,
                                "确定", "取消", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            mBrdcstRcv.download(mUpInfoPrompt.mUrl, saveName);
                                        } else {
                                            if (bCalcAbortTimes) {
                                                mUpInfoPrompt.mPromptedTimes ++;
                                                mUpInfoPrompt.save("NewestSoft-prompt");
                                            }
                                            mIsPrompting = false;
                                        }
                                    }
                                }).setCancelable(false);
                    }
                });
    }

    /**
     * Shown at once on the calling thread, with no delay, and it clears the flag when dismissed.
     */
    private void popupPromptNoUpgrade() {
        synchronized (mIsPrompting) {
            if (mIsPrompting)
                return;
            mIsPrompting = true;
        }

        DialogUtils
                .showMessageDialog(MainActivity.getInstance(), "检查更新", "您当前使用的是最新版本", "确定",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                onPromptingDialogClosed();
                            }
                        }).setCancelable(false);
    }

    /**
     * Delivered to every observer attached to OBSERVER_CONF, which includes this object once
     * asynCheckUpdate has run.
     */
    private void notifyUpdateFinish(final boolean bSuccess) {
        MessageManager.getInstance().asyncNotify(
                MessageID.OBSERVER_CONF, new MessageManager.Caller<IConfigMgrObserver>() {

                    public void call() {
                        ob.IConfigMgrObserver_UpdateFinish(bSuccess);
                    }
                });
    }

    /*
     * (non-Javadoc)
     * @see cn.zenrevik.base.http.IHttpNotify#IHttpNotifyStart(cn.zenrevik.base.http.HttpSession,
     * int, cn.zenrevik.base.http.HttpResult)
     */
    public void IHttpNotifyStart(HttpSession session, int startPos, HttpResult result) {
        // 不关注HTTP通道的更详细状态
    }

    /*
     * (non-Javadoc)
     * @see cn.zenrevik.base.http.IHttpNotify#IHttpNotifyProgress(cn.zenrevik.base.http
     * .HttpSession, int, int, byte[], int)
     */
    public void IHttpNotifyProgress(HttpSession session, int bytesWritten, int totalSize,
            byte[] buffer, int startPos) {
        // 不关注HTTP通道的更详细状态，只关注最终结果
    }

    /*
     * (non-Javadoc)
     * @see cn.zenrevik.base.http.IHttpNotify#IHttpNotifyFinish(cn.zenrevik.base.http
     * .HttpSession, cn.zenrevik.base.http.HttpResult)
     */
    public void IHttpNotifyFinish(HttpSession session, final HttpResult result) {

        // Responses from sessions other than the current one are dropped.
        if (session != mUpdateSession)
            return;

        // Decoding, parsing and caching run on a pool thread rather than on the HTTP callback
        // thread.
        KwThreadPool.runThread(KwThreadPool.JobType.NORMAL, new Runnable() {

            @Override
            public void run() {
                boolean sucess = false;
                if (result.isOk()) {
                    sucess = analysisUpdateResult(result.dataToString());
                } else {
                    LogMgr.error(TAG, String.format("[IHttpNotifyFinish] update finish but failed: "
                            + " %s", result.errorMessage));
                }

                notifyUpdateFinish(sucess);
                // Cleared only after notifying. Until then isNeedUpdateServerConfig keeps
                // returning false.
                mUpdateSession = null;
            }
        });
    }

    /*
     * (non-Javadoc)
     * @see
     * cn.zenrevik.base.http.IHttpNotify#IHttpNotifyFailed(cn.zenrevik.base.http.HttpSession
     * , cn.zenrevik.base.http.HttpResult)
     */
    public void IHttpNotifyFailed(HttpSession session, HttpResult result) {
        // Failure reports no parsing; observers are told false and the session is cleared so that
        // a later update can start.
        if (session != mUpdateSession)
            return;

        LogMgr.error(TAG, String.format("[IHttpNotifyFailed] update failed: " + " %s", result.errorMessage));
        notifyUpdateFinish(false);
        mUpdateSession = null;
    }

    /*
     * (non-Javadoc)
     * @see cn.zenrevik.core.observers.IConfigMgrObserver#
     * IConfigMgrObserver_RealTimeSave()
     */
    public void IConfigMgrObserver_RealTimeSave() {

    }

    /*
     * (non-Javadoc)
     * @see cn.zenrevik.core.observers.IConfigMgrObserver#
     * IConfigMgrObserver_ItemChanged(java.lang.String, java.lang.String)
     */
    public void IConfigMgrObserver_ItemChanged(String key, String value) {

    }

    /**
     * bSuccess is only logged, because the decision rests on the stored and newest records. The
     * order matters: mShouldPrompt comes from the stored record before parseNewestInfo runs. So a
     * newer version recorded for the first time here is not prompted in this instance, unless a
     * valid stored record was already due for a prompt.
     */
    public void IConfigMgrObserver_UpdateFinish(boolean bSuccess) {

        LogMgr.debug(TAG, "[IConfigMgrObserver_UpdateFinish] bSuccess = " + bSuccess);

        if (mIsNotified) {
            LogMgr.debug(TAG, "[IConfigMgrObserver_UpdateFinish] already notified. ingore.");
            return;
        }
        mIsNotified = true;

        if (!mUpInfoPrompt.load("NewestSoft-prompt")) {
            LogMgr.debug(TAG, "[IConfigMgrObserver_UpdateFinish] loadMv local conf failed");
        }
        LogMgr.debug(TAG, "[IConfigMgrObserver_UpdateFinish] local conf: " + mUpInfoPrompt.toString());

        mShouldPrompt = isShouldPromptInstall();
        parseNewestInfo();
        LogMgr.debug(TAG, "[IConfigMgrObserver_UpdateFinish] server conf: " + mUpInfoNewest.toString());

        checkPrompt();
    }

    /**
     *<br>功能简述:添加版本更新接口
     */
    public synchronized void asynCheckUpdate() {

        if (mIsChecked)
            return;

        mIsChecked = true;

        // Attached before updateServerConfig so that even the immediate completion notice reaches
        // this object.
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_CONF, this);

        updateServerConfig();
    }

    /**
     * 程序手动检测版本升级接口.
     */
    public synchronized boolean manualCheckUpdate() {
        // Ignores the declined-prompt counter and mShouldPrompt, and uses only the stored record's
        // version. With no network it shows a toast and still returns the computed result. The
        // popup passes false, so declining here does not use up automatic prompts.
        boolean hasUpdate = true;

        if (!mUpInfoPrompt.isValid()) {
            LogMgr.debug(TAG, "[manualCheckUpdate] invalid");
            hasUpdate = false;
        }
        // 服务器版本小于等于当前版本时不提示
        else if (compareVersion(mUpInfoPrompt.mVersion, DeviceUtils.versionName) <= 0) {
            LogMgr.debug(TAG, "[manualCheckUpdate] version is less than current version");
            hasUpdate = false;
        }

        if (!NetworkStateUtil.isAvailable()) {
            KwToastUtil.showToast(App.getInstance().getString(R.string.network_error));
        } else {
            if (hasUpdate) {
                popupPromptInstall(mUpInfoPrompt.createInstallerName(), false);
            } else {
                popupPromptNoUpgrade();
            }
        }
        return hasUpdate;
    }
    
    /**
     * The same version test as manualCheckUpdate, with no network check and no dialog.
     */
    public synchronized boolean isHasUpdate() {
        boolean hasUpdate = true;

        if (!mUpInfoPrompt.isValid()) {
            LogMgr.debug(TAG, "[manualCheckUpdate] invalid");
            hasUpdate = false;
        }
        // 服务器版本小于等于当前版本时不提示
        else if (compareVersion(mUpInfoPrompt.mVersion, DeviceUtils.versionName) <= 0) {
            LogMgr.debug(TAG, "[manualCheckUpdate] version is less than current version");
            hasUpdate = false;
        }
        return hasUpdate;
    }
}
