/*
 * Periodically posts per-module log statistics to a server as JSON. init() fixes the identity
 * fields of one reusable request, then restarts or stops reporting depending on the period already
 * stored. start() records the period and subscribes an RxJava interval. On each tick the interval
 * snapshots the DataSource map into the request and sends it through a Retrofit Server service.
 * stop() works through the Disposable of the running chain. An error ends the chain, and upload()
 * then rebuilds it from scratch.
 */
package com.tencent.taeslog;

import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 日志统计上传
 */
class UploadStatisticsUtil {

    final private static String TAG = "UploadStatisticsUtil";
    private TaesLog log = TaesLog.getLog("TaesLog", "Statistic");

    /**
     * Created by init() and null until then, which is how start() tells init has not run; it is
     * reused and mutated on every tick, so each upload overwrites the previous list.
     */
    private WecarLogStatisticsReq req;
    private Gson gson = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Seconds between uploads; only start() sets it, and only after init, so zero means no
     * reporting has been requested.
     */
    private long uploadPeriod;
    /**
     * Volatile because onError clears it from a background thread while start() and stop() read it
     * from the caller's thread.
     */
    private volatile Disposable uploadTask;

    private DataSource dataSource;

    interface DataSource {

        Map<String, StatisticsInfo> getStatisticsInfo();
    }

    /**
     * Refreshes package and device fields, then turns every DataSource entry into a
     * LogStatisticsInfo; all entries of one upload share a single timestamp. An unset dataSource
     * or a null map throws here, inside the stream, and lands in onError.
     */
    private RequestBody getReq() {

        req.setPackageName(PackageUtil.getPkgName());
        req.setVersionCode(String.valueOf(PackageUtil.getVersionCode()));
        req.setVersionName(PackageUtil.getVersionName());
        // Brand and model are joined with one space, e.g. brand "A" and model "B" give "A B".
        req.setDeviceModel(Build.BRAND + " " + Build.MODEL);

        List<LogStatisticsInfo> logStatisticsInfoList = new ArrayList<>();

        Map<String, StatisticsInfo> map = dataSource.getStatisticsInfo();
        long timeStamp = System.currentTimeMillis();
        for (String key : map.keySet()) {
            LogStatisticsInfo info = new LogStatisticsInfo();
            info.setModule(map.get(key).getModule());
            info.setFunction(map.get(key).getFunction());
            info.setBytes(map.get(key).getBytes());
            info.setLines(map.get(key).getLines());
            info.setTimeStamp(timeStamp);
            logStatisticsInfoList.add(info);
        }

        req.setLogStatisticsInfoList(logStatisticsInfoList);

        // The same pretty-printed JSON is both logged and sent as the request body.
        String json = gson.toJson(req);
        log.d(TAG,"upload request:\n" + json);

        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
    }

    private void upload() {
        // 等待一个上报周期后上报一次，出错时重新开始计时
        Observable.interval(uploadPeriod, TimeUnit.SECONDS)
                .map(aLong -> {
                    // Runs on every tick, so statistics are read fresh each period rather than
                    // once at start.
                    return getReq();
                })
                .flatMap(body -> {
                    // A Server service is created from the shared RetrofitFactory on every tick.
                    return RetrofitFactory.getInstance().get().create(Server.class).upload(body);
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new SingleObserver<TDFModel<WecarLogStatisticsRsp>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Keeps the handle that stop() disposes; it is stored when the chain
                        // subscribes, before the first tick.
                        uploadTask = d;
                    }

                    @Override
                    public void onNext(TDFModel<WecarLogStatisticsRsp> model) {
                        log.d(TAG, "upload response:\n" + gson.toJson(model));
                        // An upload counts as successful only when the wrapper model reports
                        // success and the response errCode is 0.
                        if (model.isSuccess()) {
                            if (model.getData().getErrCode() == 0) {
                                log.d(TAG, "upload success");
                            } else {
                                log.e(TAG, "upload fail:" + model.getData().getErrMsg());
                            }
                        } else {
                            log.e(TAG, "upload fail:" + model.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        log.e(TAG, "upload onError", e);
                        // The failed chain has already terminated, so the handle is cleared and a
                        // fresh interval is subscribed; a lasting failure therefore retries once
                        // per period.
                        uploadTask = null;
                        upload();
                    }
                });
    }

    /**
     * wecarId, channel and deviceId must be non-null, or a NullPointerException is thrown before
     * any state changes; userId may be null. A repeated init replaces the request and, if a period
     * is stored, restarts reporting with the new identity.
     */
    void init(String wecarId, String channel, String deviceId, String userId) throws NullPointerException {
        Objects.requireNonNull(wecarId);
        Objects.requireNonNull(channel);
        Objects.requireNonNull(deviceId);

        req = new WecarLogStatisticsReq();
        req.setChannel(channel);
        req.setWecarId(wecarId);
        req.setUserId(userId);
        req.setDeviceId(deviceId);

        log.e(TAG, "init: {" +
                "wecarId: " + wecarId +
                " userId: " + userId +
                " channel: " + channel +
                " deviceId: " + deviceId +
                "}");

        // Because start() before init() returns without storing the period, the first init always
        // finds zero here and stops; reporting then begins only with a later start().
        if (uploadPeriod > 0) {
            start(uploadPeriod);
        } else {
            stop();
        }
    }

    void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    void start(long p) {

        // Without init there is no request to fill, so nothing starts and the period is not
        // remembered.
        if (req == null) {
            log.e(TAG, "start: not init");
            return;
        }

        this.uploadPeriod = p;

        // Starting while running disposes the old chain first, so the new period replaces the old
        // timer instead of adding a second one.
        if (uploadTask != null) {
            log.e(TAG, "openUpload: restart");
            stop();
        }
        log.e(TAG, "start: period: " + uploadPeriod);
        upload();
    }

    /**
     * When nothing runs it only logs; otherwise disposing cancels pending ticks and any request in
     * flight.
     */
    void stop() {
        if (uploadTask == null) {
            log.e(TAG, "stop: not running");
            return;
        }
        uploadTask.dispose();
        uploadTask = null;
        log.e(TAG, "stop: done");
    }
}
