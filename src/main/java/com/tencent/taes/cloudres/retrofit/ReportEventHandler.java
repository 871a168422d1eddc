/*
 * Collects tracked events in a bounded in-memory queue and uploads them in one request. trackEvent
 * appends an event. reportEvent sends a copy of the current queue and removes those events only
 * after the server returns status 0. On failure the events stay queued for the next reportEvent
 * call. When the queue is full, the oldest events are dropped.
 */
package com.tencent.taes.cloudres.retrofit;

import android.text.TextUtils;

import com.tencent.taes.cloudres.bean.ReportEventReq;
import com.tencent.taes.cloudres.bean.TDFModel;
import com.tencent.taes.cloudres.log.LogUtils;
import com.tencent.taes.cloudres.retrofit.api.CloudResApi;
import com.tencent.taes.cloudres.tools.ClientInfoCollector;
import com.tencent.taes.cloudres.tools.GsonUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Buffers tracked events in memory and uploads them together; sent events are removed only after a
 * successful report.
 */
public class ReportEventHandler {
    private static final String TAG = "ReportEventHandler";
    /**
     * When the queue already holds 200 events, each new event first drops the oldest one.
     */
    private static final int MAX_EVENT_SIZE = 200;//事件队列大小

    /**
     * Event codes passed as eventCode to trackEvent.
     */
    public static final String CODE_UPGRADE = "10000";
    public static final String CODE_DOWNLOAD_NO_SPACE_ERROR = "10001";
    public static final String CODE_DOWNLOAD_NETWORK_ERROR = "10002";
    public static final String CODE_DOWNLOAD_OTHER_ERROR = "10003";
    public static final String CODE_DOWNLOAD_WRONG_CHECKSUM_ERROR = "10004";
    public static final String CODE_DOWNLOAD_SUCCESS = "10005";

    /**
     * A concurrent queue, because trackEvent can add events while onNext removes sent ones on an
     * io thread.
     */
    private Queue<ReportEventReq.EventInfoBean> mEventInfos = new ConcurrentLinkedQueue<>();

    /**
     * Example: with 200 events queued, a new event polls the oldest and then offers the new one,
     * leaving 200.
     */
    private void addReportEvent(ReportEventReq.EventInfoBean eventInfo) {
        if (mEventInfos.size() >= MAX_EVENT_SIZE) {
            //队列最大只保留200个事件，将上报失败的事件丢弃。
            mEventInfos.poll();
        }
        mEventInfos.offer(eventInfo);
    }

    private ReportEventReq buildRequestBean(List<ReportEventReq.EventInfoBean> eventInfos) {
        ReportEventReq requestBean = new ReportEventReq();
        requestBean.setClientInfo(ClientInfoCollector.getClientInfo());
        requestBean.setApiVer("v2");
        requestBean.setEventInfos(eventInfos);
        return requestBean;
    }

    private Observable<TDFModel<String>> createReportEvent(List<ReportEventReq.EventInfoBean> eventInfos) {
        final String reqJson = GsonUtils.toJson(buildRequestBean(eventInfos));
        LogUtils.d(TAG, "createReportEvent, reqJson = " + reqJson);
        MediaType type = MediaType.parse("application/json");
        RequestBody body = RequestBody.create(type, reqJson);
        CloudResApi cloudResApi = CloudResRetrofitHelper.getTaaHttpRetrofit().create(CloudResApi.class);
        return cloudResApi.reportEvent(body);
    }

    public void reportEvent() {
        // A snapshot is sent; events added while the request is in flight stay queued after success.
        final List<ReportEventReq.EventInfoBean> eventList = new ArrayList<>(mEventInfos);
        // With nothing queued, no request is made.
        if (eventList.isEmpty()) {
            LogUtils.d(TAG, "reportEvent cancel, event list is empty");
            return;
        }
        // The trampoline scheduler makes the upload block the calling thread; success and error
        // handling then run on an io thread.
        createReportEvent(eventList)
                .subscribeOn(Schedulers.trampoline())
                .doOnNext(new Consumer<TDFModel<String>>() {
                    @Override
                    public void accept(TDFModel<String> ret) throws Exception {
                        // A status of 0 is all that is required; the reply's data is not checked.
                        if (ret == null) {
                            LogUtils.d(TAG, "CheckResUpgradeRsp = null");
                            throw new Exception("CheckResUpgradeRsp is null");
                        } else if (ret.getStatus() != 0) {
                            throw new Exception("CheckResUpgradeRsp.getStatus = " + ret.getStatus() + "msg = " + ret.getMessage());
                        }
                    }
                })
                .observeOn(Schedulers.io())
                .subscribe(new Observer<TDFModel<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(TDFModel<String> rsp) {
                        LogUtils.d(TAG, "reportEvent success, result = " + rsp.getMessage());
                        // Only the sent snapshot is removed; events added after it stay queued.
                        for (ReportEventReq.EventInfoBean sent : eventList) {
                            // Queue.remove(Object) drops the first queued element equal to each
                            // sent event, so events queued later are left in place.
                            mEventInfos.remove(sent);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Nothing is removed on error, so the same events are sent again on the
                        // next reportEvent unless the size cap has dropped them.
                        LogUtils.e(TAG, "reportEvent error, " + e.getMessage(), e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void trackEvent(String statTag, String eventCode) {
        LogUtils.d(TAG, "trackEvent statTag = " + statTag
                + " code = " + eventCode);
        // The event is logged before this check, but one with an empty tag or code is never
        // queued.
        if (TextUtils.isEmpty(statTag) || TextUtils.isEmpty(eventCode)) {
            return;
        }
        ReportEventReq.EventInfoBean eventInfo = new ReportEventReq.EventInfoBean();
        eventInfo.setStatTag(statTag);
        eventInfo.setEventCode(eventCode);
        addReportEvent(eventInfo);
    }
}
