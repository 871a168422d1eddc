/*
 * Checks recorded cloud resources against the server and turns the returned resource list into
 * download tasks. buildRequestBean collects name, version and SHA-256 for each resource known to
 * VersionManager. createCheckResUpgrade posts that request as JSON, and checkResUpgrade
 * subscribes, validates the reply and hands the data to the listener. setListener has to come
 * before checkResUpgrade, or the outcome is ignored. generateDownloadInfos places each accepted
 * resource under the cloud resource directory and drops names that escape it.
 */
package com.tencent.taes.cloudres.retrofit;

import com.tencent.taes.cloudres.bean.CheckResUpgradeReq;
import com.tencent.taes.cloudres.bean.CheckResUpgradeRsp;
import com.tencent.taes.cloudres.bean.ResListBean;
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

public class CheckResUpgradeHandler {
    private static final String TAG = "CheckResUpgradeHandler";

    public interface Listener {
        void onCheckResUpgradeComplete(CheckResUpgradeRsp pCheckResUpgradeRsp);

        void onCheckResUpgradeError(Throwable throwable);
    }

    /**
     * If null when the reply arrives, results and errors are both discarded.
     */
    private Listener mListener = null;

    public CheckResUpgradeHandler() {
    }

    /**
     * A null version list gives an empty item list; the request is sent anyway with no items.
     */
    private List<CheckResUpgradeReq.CheckItemsBean> buildCheckItemsBean() {
        List<CheckResUpgradeReq.CheckItemsBean> result = new ArrayList<>();
        List<ResListBean> versions = VersionManager.getInstance().getCloudResVersions();
        if(versions != null) {
            for (ResListBean item : versions) {
                CheckResUpgradeReq.CheckItemsBean resVerBean = new CheckResUpgradeReq.CheckItemsBean();
                resVerBean.setResName(item.getResName());
                resVerBean.setResVer(item.getResVer());
                resVerBean.setFileSha256(item.getFileSha256());
                result.add(resVerBean);
            }
        }
        return result;
    }

    private CheckResUpgradeReq buildRequestBean() {
        CheckResUpgradeReq requestBean = new CheckResUpgradeReq();
        requestBean.setClientInfo(ClientInfoCollector.getClientInfo());
        requestBean.setApiVer("v2");
        requestBean.setCheckItems(buildCheckItemsBean());
        return requestBean;
    }

    /**
     * The request runs and blocks on the calling thread because of the trampoline scheduler.
     * Validation failures thrown in doOnNext are routed to onError. Listener callbacks arrive on
     * an io scheduler thread.
     */
    public void checkResUpgrade() {
        createCheckResUpgrade()
                .subscribeOn(Schedulers.trampoline())
                .doOnNext(new Consumer<TDFModel<CheckResUpgradeRsp>>() {
                    @Override
                    public void accept(TDFModel<CheckResUpgradeRsp> ret) throws Exception {
                        // Only a non-null envelope with status 0 and non-null data passes; every
                        // other case fails the chain.
                        if(ret == null) {
                            LogUtils.d(TAG, "CheckResUpgradeRsp = null");
                            throw new Exception("CheckResUpgradeRsp is null");
                        }else if(ret.getStatus() != 0) {
                            throw new Exception("CheckResUpgradeRsp.getStatus = " + ret.getStatus() + "msg = " + ret.getMessage());
                        }else if(ret.getData() == null) {
                            throw new Exception("CheckResUpgradeRsp data is null");
                        }
                    }
                })
                .observeOn(Schedulers.io())
                .subscribe(new Observer<TDFModel<CheckResUpgradeRsp>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }
                    @Override
                    public void onNext(TDFModel<CheckResUpgradeRsp> rsp) {
                        // Data cannot be null here, since doOnNext already threw for that case.
                        if (mListener != null) {
                            LogUtils.d(TAG, "CheckResUpgradeRsp = " + GsonUtils.toJson(rsp.getData()));
                            mListener.onCheckResUpgradeComplete(rsp.getData());
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        if (mListener != null) {
                            mListener.onCheckResUpgradeError(e);
                        }
                    }
                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Public, unlike the config version, so a caller can subscribe with its own schedulers. The
     * request JSON captures the resource versions at the moment of the call, and Retrofit and the
     * API proxy are rebuilt each time.
     */
    public Observable<TDFModel<CheckResUpgradeRsp>> createCheckResUpgrade() {
        final String reqJson = GsonUtils.toJson(buildRequestBean());
        LogUtils.d(TAG, "createCheckResUpgrade, reqJson = " + reqJson);
        MediaType type = MediaType.parse("application/json");
        RequestBody body = RequestBody.create(type, reqJson);
        CloudResApi cloudResApi = CloudResRetrofitHelper.getTaaHttpRetrofit().create(CloudResApi.class);
        return cloudResApi.checkResUpgrade(body);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * The id joins SHA-256 and resource name, and the local path is the cloud resource directory
     * plus the name. resList must be non-null.
     */
    public List<DownloadInfo> generateDownloadInfos(List<ResListBean> resList) {
        List<DownloadInfo> downloadInfos = new ArrayList<>();
        String basePath = VersionManager.getInstance().getConfigPathHolder().getCloudResPath();
        for (ResListBean item : resList) {
            // Example: with base "/d/res/", "sub/a" resolves to "/d/res/sub/a" and is kept, while
            // "../a" resolves to "/d/a" and is skipped.
            if (!isInsideDir(basePath, basePath + item.getResName())) {
                LogUtils.d(TAG, "generateDownloadInfos skip, resName = " + item.getResName());
                continue;
            }
            DownloadInfo downloadInfo = new DownloadInfo();
            downloadInfo.setId(item.getFileSha256() + item.getResName());
            downloadInfo.setSha256(item.getFileSha256());
            downloadInfo.setVersion(item.getResVer());
            downloadInfo.setName(item.getResName());
            downloadInfo.setUrl(item.getFileUrl());
            downloadInfo.setContentLength(item.getFileSize());
            // Type 2 marks resource downloads, versus 1 for config files.
            downloadInfo.setType(2);
            downloadInfo.setLocalPath(basePath + downloadInfo.getName());
            downloadInfo.setStatTag(item.getStatTag());
            downloadInfos.add(downloadInfo);
        }
        return downloadInfos;
    }

    /**
     * Canonical paths resolve ".." and links before the prefix test. The added separator stops a
     * sibling such as "/d/res2" from matching "/d/res". Any IOException makes the path count as
     * outside.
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
