/*
 * Uploads a file to object storage through a process-wide singleton that fetches temporary
 * credentials once and then reuses them. When no CosInfo is cached, upload() first calls the
 * backend through CosServer, checks the reply, builds a CosXmlSimpleService from the temporary
 * keys and region, and then starts the transfer; later calls go straight to the transfer. init()
 * fills in the app info that goes into the request body and the storage path, so it belongs before
 * the first upload(). A failed transfer clears the cached CosInfo, so the next upload fetches
 * fresh credentials.
 */
package com.tencent.taes.cos;

import android.content.Context;

import com.google.gson.GsonBuilder;
import com.qq.tacs.svc.tcloudpassinfosvc.pojo.AppInfo;
import com.qq.tacs.svc.tcloudpassinfosvc.pojo.CosInfo;
import com.qq.tacs.svc.tcloudpassinfosvc.pojo.CosInfoReq;
import com.qq.tacs.svc.tcloudpassinfosvc.pojo.CosInfoResp;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.CosXmlSimpleService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.transfer.COSXMLUploadTask;
import com.tencent.cos.xml.transfer.TransferConfig;
import com.tencent.cos.xml.transfer.TransferManager;
import com.tencent.qcloud.core.auth.QCloudCredentialProvider;
import com.tencent.qcloud.core.auth.QCloudCredentials;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;
import com.tencent.taes.TaesLog2;
import com.tencent.taes.cloudres.tools.ApplicationHelper;
import com.tencent.taes.util.PackageUtils;
import com.tencent.taes.util.SingleObserver;
import com.tencent.taes.util.network.RetrofitFactory;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class CosUploadManager {
    private static final String TAG = "CosUploadManager";
    /**
     * Sent as the requested duration and also added to the signing start time, which is in whole
     * seconds, so the request and the local signature use the same span.
     */
    private static final int DURATION = 129600;
    /**
     * Shared by all uploads; the constructor sets its version and init() sets the rest.
     */
    private com.qq.tacs.svc.tcloudpassinfosvc.pojo.AppInfo appInfo = new AppInfo();
    private CosXmlSimpleService cosXmlService;
    /**
     * Cached credentials and bucket info; null means the next upload must fetch them first.
     */
    private CosInfo cosInfo;

    private CosUploadManager() {
        appInfo.setVersion(PackageUtils.getAppVersionName(ApplicationHelper.getContext()));
    }

    private Observable<CosInfo> getCosInfo() {
        return RetrofitFactory.getTaaGsonRetrofit(CosServer.URL)
                .create(CosServer.class)
                .getCosInfo(getRequestBody())
                .map(model -> {
                    // There are two levels of status: the envelope's status must be 0 with data
                    // present, and then the payload's errCode must be 0. Any other case throws a
                    // RuntimeException carrying the matching message, which Rx delivers to
                    // onError.
                    if (model.getStatus() == 0 && model.getData() != null) {
                        CosInfoResp data = model.getData();
                        if (data.getErrCode() == 0) {
                            return data.getCosInfo();
                        }
                        throw new RuntimeException(data.getErrMsg());
                    }
                    throw new RuntimeException(model.getMessage());
                });
    }

    public static CosUploadManager getInstance() {
        return Singleton.sInstance;
    }

    /**
     * serializeNulls() keeps null fields in the JSON as explicit nulls instead of dropping them,
     * for example an app name that init() never set.
     */
    private RequestBody getRequestBody() {
        CosInfoReq req = new CosInfoReq();
        req.setDuration(DURATION);
        req.setAppInfo(appInfo);
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                new GsonBuilder().serializeNulls().create().toJson(req));
    }

    private void initCosXmlService(Context context, CosInfo cosInfo) {
        this.cosInfo = cosInfo;
        String secretId = cosInfo.getTempAssessKey();
        String secretKey = cosInfo.getTempSecretKey();
        String token = cosInfo.getTempToken();
        //用于计算签名的过期开始时刻
        long keyStartTime = System.currentTimeMillis() / 1000;
        //用于计签名的过期结束时刻
        long keyExpireTime = keyStartTime + DURATION;
        // These credentials are fixed when created; the provider returns this same object on every
        // call.
        SessionQCloudCredentials credentialFactory = new SessionQCloudCredentials(secretId, secretKey, token,
                keyStartTime, keyExpireTime);
        QCloudCredentialProvider provider = new CredentialProvider(credentialFactory);

        //初始化 CosXmlServiceConfig
        CosXmlServiceConfig.Builder builder = new CosXmlServiceConfig.Builder();
        builder.setRegion(cosInfo.getReginName());
        builder.isHttps(true);
        CosXmlServiceConfig serviceConfig = builder.builder();
        cosXmlService = new CosXmlSimpleService(context, serviceConfig, provider);
    }

    private void innerUpload(File file, UploadListener listener) {
        // A new TransferManager is made for each upload, and all of them share the one
        // cosXmlService.
        TransferConfig transferConfig = new TransferConfig.Builder().build();
        //初始化 TransferManager
        TransferManager transferManager = new TransferManager(cosXmlService, transferConfig);
        // The object key is rootDir/appName/fileName; for example, rootDir "r", app "app" and file
        // "a.zip" give "r/app/a.zip".
        String cosPath = cosInfo.getRootDir() + "/" + appInfo.getAppName() + "/" + file.getName();
        // upload() returns the task at once, and progress and results arrive later through the
        // listeners set next; progress is complete/target, so 512 of 2048 bytes gives 0.25.
        COSXMLUploadTask cosxmlTask = transferManager.upload(cosInfo.getBucketName(),
                cosPath, file.getAbsolutePath(), null);
        //设置进度回调
        cosxmlTask.setCosXmlProgressListener((complete, target) -> listener.onProgress((float) ((double) complete / target)));
        //设置返回结果回调
        cosxmlTask.setCosXmlResultListener(new CosXmlResultListener() {
            @Override
            public void onFail(CosXmlRequest cosXmlRequest,
                               CosXmlClientException cliEx,
                               CosXmlServiceException serEx) {
                // A client error takes precedence over a service error; if both are null, onError
                // is skipped but onCompleted still runs.
                if (cliEx != null) {
                    listener.onError(cliEx);
                } else if (serEx != null) {
                    listener.onError(serEx);
                }
                // Clearing the cache makes the next upload() fetch new credentials and rebuild the
                // service.
                cosInfo = null;
                listener.onCompleted();
            }

            @Override
            public void onSuccess(CosXmlRequest cosXmlRequest,
                                  CosXmlResult result) {
                // In both transfer callbacks onCompleted comes last, while a failed credential
                // fetch in upload() reports only onError.
                listener.onSuccess(file);
                listener.onCompleted();
            }
        });

    }

    /**
     * Stored on the shared appInfo and used by the next request body and storage path; the cached
     * cosInfo is not cleared, so no new fetch is triggered.
     */
    public void init(String wecarId, String channelId, String appName) {
        appInfo.setWecarId(wecarId);
        appInfo.setChannelId(channelId);
        appInfo.setAppName(appName);
    }

    public void upload(Context context, File file, UploadListener listener) {
        if (cosInfo == null) {
            TaesLog2.d(TAG, "从服务器获取密钥...");
            // subscribeOn(io) moves the request off the caller's thread, and with no observeOn,
            // onNext and onError run on an io thread, so initCosXmlService and innerUpload run
            // there too.
            getCosInfo()
                    .subscribeOn(Schedulers.io())
                    .subscribe(new SingleObserver<CosInfo>() {
                        @Override
                        public void onError(Throwable e) {
                            listener.onError(e);
                        }

                        @Override
                        public void onNext(CosInfo info) {
                            TaesLog2.d(TAG, "密钥获取成功，初始化Cos实例...");
                            initCosXmlService(context, info);
                            innerUpload(file, listener);
                        }

                    });
        } else {
            innerUpload(file, listener);
        }

    }

    /**
     * Holder idiom: the instance is created the first time Singleton is touched, which only
     * getInstance does, and the JVM guards that initialization.
     */
    private static class Singleton {
        private static CosUploadManager sInstance = new CosUploadManager();
    }

    /**
     * Wraps one fixed set of session credentials and hands the same object back on every
     * getCredentials call.
     */
    private static class CredentialProvider implements QCloudCredentialProvider {
        private SessionQCloudCredentials credentials;

        CredentialProvider(SessionQCloudCredentials credentials) {
            this.credentials = credentials;
        }

        public void refresh() {
        }

        @Override
        public QCloudCredentials getCredentials() {
            return credentials;
        }
    }
}
