/*
 * Collects diagnostic information into one JSON object, writes it to a text file and uploads that
 * file. report works on an RxJava io thread. It adds a version section, registers a loader for an
 * account section, writes the current JSON text to a file under the external cache directory, then
 * hands the file to CosUploadManager. The account listener also fills wecarId, channel, deviceId
 * and userId, which name the file and initialise the uploader. setTaskId, setAppName and any put
 * calls therefore belong before report.
 */
package com.tencent.taes.inforeport;

import android.content.pm.PackageInfo;
import android.os.Build;

import androidx.annotation.Keep;

import com.tencent.taes.TaesLog2;
import com.tencent.taes.cos.CosFileName;
import com.tencent.taes.cos.CosUploadManager;
import com.tencent.taes.cos.UploadListener;
import com.tencent.taes.framework.APIResult;
import com.tencent.taes.framework.TAESFrameworkManager;
import com.tencent.taes.framework.listener.TAESCommonListener;
import com.tencent.taes.local.TAESPalHelper;
import com.tencent.taes.remote.api.account.IAccountApi;
import com.tencent.taes.remote.api.account.bean.DebugInfo;
import com.tencent.taes.remote.api.account.bean.LoginStatus;
import com.tencent.taes.remote.api.account.bean.LoginUser;
import com.tencent.taes.remote.api.account.bean.Model;
import com.tencent.taes.remote.api.account.bean.UserInfo;
import com.tencent.taes.util.ContextHolder;
import com.tencent.taes.util.GsonProvider;
import com.tencent.taes.util.GsonUtils;
import com.tencent.taes.util.PackageUtils;
import com.tencent.taes.util.SingleObserver;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class InfoReport {

    private static final String TAG = "InfoReport";
    private String taskId;
    /**
     * wecarId, channel, deviceId and userId are set only by the account callback and stay null
     * until it runs. They feed the file name and the upload settings.
     */
    private String wecarId;
    private String channel;
    private String deviceId;
    private String userId;
    private String appName;
    /**
     * Root of the report. Sections go under top-level keys, namely the version section, the
     * account section and anything added through put.
     */
    private JSONObject jsonObject = new JSONObject();

    /**
     * 初始化Account组件上报信息
     */
    private void initAccountInfo() {
        // The Account API is read only inside this callback. If the API, its account, the debug
        // info or the wecarId result is missing, the callback returns early with no account
        // section. wecarId may already have been set by then.
        TAESFrameworkManager.getInstance().registerCompLoadListener("Account", new TAESCommonListener() {
            @Override
            public void onSuccess() {
                APIResult<IAccountApi> result = TAESFrameworkManager.getInstance().getApi("Account", IAccountApi.class, null);
                if (result == null || !result.isSuccess() || result.data == null || result.data.getWeCarAccount() == null) {
                    return;
                }
                wecarId = result.data.getWeCarAccount().getWeCarId();
                DebugInfo debugInfo = GsonUtils.fromJson(result.data.getAccountDebugInfo(), DebugInfo.class);
                if (debugInfo == null) {
                    return;
                }
                Model wecarIdResult = debugInfo.getWecarIdResult();
                if (wecarIdResult == null) {
                    return;
                }
                // This local object shadows the field. It becomes the account section and is
                // attached to the report only at the end, through InfoReport.this.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("wecarId", wecarId);
                    jsonObject.put("wecarId注册状态", wecarIdResult.getErrorCode());
                    jsonObject.put("wecarId注册信息", wecarIdResult.getInfo());
                } catch (JSONException ignored) {
                }

                String userAccount = debugInfo.getUserAccount();
                LoginStatus loginStatus = null;
                UserInfo userInfo = null;
                if (userAccount != null) {
                    LoginUser loginUser = GsonProvider.getInstance().fromJson(userAccount, LoginUser.class);
                    if (loginUser != null) {
                        loginStatus = loginUser.getLoginStatus();
                        userInfo = loginUser.getUserInfo();
                    }
                }
                String loginUserInfo;
                // Four outcomes. User details present gives the nickname and userId, and also sets
                // the userId field. The other three are logged in without details, not logged in,
                // or login status unreadable.
                if (loginStatus != null) {
                    if (loginStatus.hasLoginUser()) {
                        if (userInfo != null) {
                            String nickname = userInfo.getNickname();
                            userId = userInfo.getUserid();
                            loginUserInfo = "nickName: " + nickname + ", userId = " + userId;
                        } else {
                            loginUserInfo = "账号登录但无详细信息";
                        }
                    } else {
                        loginUserInfo = "用户未登录";
                    }
                } else {
                    loginUserInfo = "获取用户信息失败";
                }
                channel = result.data.getWeCarAccount().getChannel();
                deviceId = TAESPalHelper.getInstance().getDeviceId();
                // These keys and the final attachment share one try, so a JSONException on any of
                // them leaves the whole account section out of the report.
                try {
                    jsonObject.put("userAccount", loginUserInfo);
                    jsonObject.put("appAuthStatus", debugInfo.getAppAuthStatus());
                    jsonObject.put("accountEnv", debugInfo.getAccountEnv());
                    jsonObject.put("weChatAuthString", debugInfo.getWeChatAuthString());
                    jsonObject.put("palStatus", debugInfo.getPalStatus());
                    jsonObject.put("palVersion", debugInfo.getPalVersion().toString());
                    jsonObject.put("palChannel", debugInfo.getPalChannel());
                    jsonObject.put("palDeviceId", debugInfo.getPalDeviceId());
                    jsonObject.put("palVin", debugInfo.getPalVin());
                    InfoReport.this.jsonObject.put("账号信息", jsonObject);
                } catch (JSONException ignored) {
                }
            }

            @Override
            public void onFail(int errorCode, String msg) {
                TaesLog2.debug(TAG, "TAESCommonListener onFail errorCode:" + errorCode + " msg:" + msg);
            }

        });
    }

    /**
     * Any exception from the package lookup or a JSON put propagates into report's Observable.
     * That stops the chain before account registration, file writing and upload.
     */
    private void initVersionInfo() throws Exception {
        PackageInfo packageInfo = ContextHolder.getContext().getPackageManager().getPackageInfo(ContextHolder.getContext().getPackageName(), 0);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("VersionName", packageInfo.versionName);
        jsonObject.put("VersionCode", packageInfo.versionCode);
        jsonObject.put("TaesVersion", TAESFrameworkManager.getInstance().getTAESVersion());
        jsonObject.put("型号", Build.BRAND + " " + Build.MODEL);
        this.jsonObject.put("版本信息", jsonObject);
    }

    /**
     * Adds or replaces a top-level section. It appears in the uploaded file only if called before
     * report writes the file.
     */
    public void put(String key, JSONObject value) {
        try {
            this.jsonObject.put(key, value);
        } catch (JSONException ignored) {
        }
    }

    public void report() {
        // Steps run in this order on an io thread: version section, account listener registration,
        // file write, then upload of the emitted file in doOnNext.
        Observable.create((ObservableOnSubscribe<File>) emitter -> {
            initVersionInfo();
            initAccountInfo();
            File file = writeToFile();
            emitter.onNext(file);
        }).doOnNext((Consumer<File>) file -> {
            uploadToCos(file);
        }).subscribeOn(Schedulers.io()).subscribe(new SingleObserver<>());
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * 上传文件到COS
     */
    private void uploadToCos(File file) {
        // Reinitialised on each upload with the current wecarId, channel and appName. These are
        // null if the account callback has not run or if setAppName was never called.
        CosUploadManager.getInstance().init(wecarId, channel, appName);
        CosUploadManager.getInstance().upload(ContextHolder.getContext(), file, new UploadListener() {
            @Override
            public void onError(Throwable e) {
                TaesLog2.error(TAG, "上传失败：", e);
            }

            @Override
            public void onProgress(float progress) {
                // Truncates to one decimal rather than rounding. For example, progress 0.4567
                // becomes "45.67", which is cut one digit past the point to "45.6".
                String s = String.valueOf(progress * 100);
                TaesLog2.debug(TAG, "上传进度：" + s.substring(0, s.indexOf('.')+2) + "%");
            }

            @Override
            public void onSuccess(File uploadedFile) {
                TaesLog2.debug(TAG, "上传成功：" + file.getName());
                // Only the file handed back on success is deleted. On error nothing is removed
                // here, so the report stays in the cache directory.
                uploadedFile.delete();
            }

            @Override
            public void onCompleted() {
            }
        });
    }

    /**
     * 记录信息
     */
    private File writeToFile() throws IOException {
        // The file name comes from this CosFileName: the task id, the fixed key "VerInfo", the
        // account fields, the package name and the app version.
        CosFileName cosFileName = new CosFileName.Builder()
                .taskId(taskId)
                .key0("VerInfo")
                .channel(channel)
                .wecarId(wecarId)
                .userId(userId)
                .deviceId(deviceId)
                .pkgName(ContextHolder.getContext().getPackageName())
                .appVer(PackageUtils.getAppVersionName(ContextHolder.getContext()))
                .build();
        File file = new File(ContextHolder.getContext().getExternalCacheDir().getAbsolutePath() +
                "/info/" + cosFileName + ".txt");
        // mkdirs creates the info directory on first use. If the file already exists,
        // FileOutputStream truncates it, so an earlier report with the same name is overwritten.
        file.getParentFile().mkdirs();
        file.createNewFile();
        FileOutputStream fileOutputStream = new FileOutputStream(file);
        OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream);
        BufferedWriter writer = new BufferedWriter(outputStreamWriter);
        // Writes the text from toString using the platform default charset. Closing the
        // BufferedWriter also closes the wrapped writer and stream.
        writer.write(toString());
        writer.flush();
        writer.close();
        return file;
    }

    /**
     * Used only in the file name, so it has to be set before report runs.
     */
    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }


    @Override
    public String toString() {
        // Passes the JSON object's string form, not the object itself, to GsonUtils.toJson.
        // writeToFile stores whatever that returns.
        return GsonUtils.toJson(this.jsonObject.toString());
    }
}
