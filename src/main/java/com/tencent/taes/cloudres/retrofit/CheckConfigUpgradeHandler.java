/*
 * Asks the server whether locally known cloud config files have newer versions, and turns the
 * server's list into download tasks. checkConfigUpgrade builds a request from VersionManager's
 * current config versions plus client info, posts it through CloudResRetrofitHelper, validates the
 * envelope and passes the data to the listener. The listener must be set before checkConfigUpgrade
 * runs, or the outcome is dropped. generateDownloadInfos takes a config list, such as one from the
 * response, and builds DownloadInfo entries under the cloud config directory. It skips any name
 * that would resolve outside that directory.
 */
package com.tencent.taes.cloudres.retrofit;

import com.tencent.taes.cloudres.bean.CheckConfigUpgradeReq;
import com.tencent.taes.cloudres.bean.CheckConfigUpgradeRsp;
import com.tencent.taes.cloudres.bean.ConfigListBean;
import com.tencent.taes.cloudres.bean.TDFModel;
import com.tencent.taes.cloudres.download.DownloadInfo;
import com.tencent.taes.cloudres.log.LogUtils;
import com.tencent.taes.cloudres.persist.VersionManager;
import com.tencent.taes.cloudres.retrofit.api.CloudResApi;
import com.tencent.taes.cloudres.tools.ClientInfoCollector;
import com.tencent.taes.cloudres.tools.GsonUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class CheckConfigUpgradeHandler {
    private static final String TAG = "CheckConfigUpgradeHandler";

    public interface Listener {
        void onCheckConfigUpgradeComplete(CheckConfigUpgradeRsp pCheckConfigUpgradeRsp);

        void onCheckConfigUpgradeError(Throwable throwable);
    }

    /**
     * Read on the io scheduler thread when a result arrives; if it is null, both success and error
     * are ignored.
     */
    private Listener mListener = null;

    public CheckConfigUpgradeHandler() {

    }

    /**
     * Each locally recorded config becomes one check item carrying name, version and SHA-256. A
     * null version list yields an empty list, and the request is still sent with no items.
     */
    private List<CheckConfigUpgradeReq.CheckItemsBean> buildCheckItemsBean() {
        List<CheckConfigUpgradeReq.CheckItemsBean> result = new ArrayList<>();
        List<ConfigListBean> versions = VersionManager.getInstance().getCloudConfigVersions();
        if(versions != null) {
            for (ConfigListBean item : versions) {
                CheckConfigUpgradeReq.CheckItemsBean resVerBean = new CheckConfigUpgradeReq.CheckItemsBean();
                resVerBean.setConfigFileName(item.getConfigFileName());
                resVerBean.setConfigFileVer(item.getConfigFileVer());
                resVerBean.setFileSha256(item.getFileSha256());
                result.add(resVerBean);
            }
        }
        return result;
    }

    private CheckConfigUpgradeReq buildRequestBean() {
        CheckConfigUpgradeReq requestBean = new CheckConfigUpgradeReq();
        requestBean.setClientInfo(ClientInfoCollector.getClientInfo());
        // Both upgrade checks and event reports send "v2" as apiVer.
        requestBean.setApiVer("v2");
        requestBean.setCheckItems(buildCheckItemsBean());
        return requestBean;
    }

    /**
     * The JSON is built at call time, so it reflects the versions VersionManager holds at that
     * moment. A fresh Retrofit and API proxy are created on every call.
     */
    private Observable<TDFModel<CheckConfigUpgradeRsp>> createCheckConfigUpgrade() {
        final String reqJson = GsonUtils.toJson(buildRequestBean());
        LogUtils.d(TAG, "createCheckConfigUpgrade, reqJson = " + reqJson);
        MediaType type = MediaType.parse("application/json");
        RequestBody body = RequestBody.create(type, reqJson);
        CloudResApi cloudResApi = CloudResRetrofitHelper.getTaaHttpRetrofit().create(CloudResApi.class);
        return cloudResApi.checkConfigUpgrade(body);
    }


    /**
     * subscribeOn(trampoline) runs the subscription, and so the HTTP call, on the thread that
     * invoked this method. That thread blocks until the response arrives. Problems found in
     * doOnNext are thrown and reach onError instead of onNext. observeOn(io) then delivers
     * listener callbacks on an RxJava io thread.
     */
    public void checkConfigUpgrade() {
        createCheckConfigUpgrade()
                .subscribeOn(Schedulers.trampoline())
                .doOnNext(new Consumer<TDFModel<CheckConfigUpgradeRsp>>() {
                    @Override
                    public void accept(TDFModel<CheckConfigUpgradeRsp> ret) throws Exception {
                        // Status 0 is the only accepted value; any other status, a null envelope
                        // or null data becomes an error.
                        if(ret == null) {
                            LogUtils.d(TAG, "checkConfigUpgrade = null");
                            throw new Exception("checkConfigUpgrade is null");
                        }else if(ret.getStatus() != 0) {
                            throw new Exception("checkConfigUpgrade.getData.getStatus = " + ret.getStatus() + "msg = " + ret.getMessage());
                        }else if(ret.getData() == null) {
                            throw new Exception("CheckConfigUpgradeRsp data is null");
                        }
                    }
                })
                .observeOn(Schedulers.io())
                .subscribe(new Observer<TDFModel<CheckConfigUpgradeRsp>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }
                    @Override
                    public void onNext(TDFModel<CheckConfigUpgradeRsp> rsp) {
                        // getData() is non-null here because doOnNext rejected null data.
                        if (mListener != null) {
                            LogUtils.d(TAG, "CheckConfigUpgradeRsp = " + GsonUtils.toJson(rsp.getData()));
                            mListener.onCheckConfigUpgradeComplete(rsp.getData());
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        if (mListener != null) {
                            mListener.onCheckConfigUpgradeError(e);
                        }
                    }
                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * configList must not be null because it is iterated directly. The id is SHA-256 followed by
     * the file name, so two entries with the same hash and name share one id.
     */
    public List<DownloadInfo> generateDownloadInfos(List<ConfigListBean> configList) {
        List<DownloadInfo> downloadInfos = new ArrayList<>();
        String basePath = VersionManager.getInstance().getConfigPathHolder().getCloudConfigPath();
        for (ConfigListBean item : configList) {
            // Example: with base "/d/cfg/", the name "../x" resolves to "/d/x", which fails the
            // prefix test, so that entry is skipped. An empty name resolves to the base itself and
            // is also skipped.
            if (!isInsideDir(basePath, basePath + item.getConfigFileName())) {
                LogUtils.d(TAG, "generateDownloadInfos skip, fileName = " + item.getConfigFileName());
                continue;
            }
            DownloadInfo downloadInfo = new DownloadInfo();
            downloadInfo.setId(item.getFileSha256() + item.getConfigFileName());
            downloadInfo.setSha256(item.getFileSha256());
            downloadInfo.setVersion(item.getConfigFileVer());
            downloadInfo.setName(item.getConfigFileName());
            downloadInfo.setUrl(item.getFileUrl());
            downloadInfo.setContentLength(item.getFileSize());
            // Type 1 marks config downloads; the resource handler uses 2.
            downloadInfo.setType(1);
            downloadInfo.setStatTag(item.getStatTag());
            downloadInfo.setLocalPath(basePath + downloadInfo.getName());
            downloadInfos.add(downloadInfo);
        }
        return downloadInfos;
    }

    /**
     * Both paths are made canonical so that ".." and symlinks are resolved before comparison. A
     * separator is appended to the base so that "/d/cfg2/a" does not count as inside "/d/cfg". An
     * IOException counts as outside, so the caller skips the entry.
     */
    private static boolean isInsideDir(String basePath, String filePath) {
        try {
            String base = new File(basePath).getCanonicalPath();
            String target = new File(filePath).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
}
