/*
 * Runs a network connectivity test: each URL of a NetTest is fetched with a GET through one OkHttp
 * client, timed, and turned into a NetTestResult. Each result is streamed to an optional
 * ResultListener as soon as it is ready. The client's logging interceptor collects request and
 * response text per tag in infoMap, and get reads it back by URL to fill each result's info. After
 * all URLs are done, start builds a NetTestResultRequest, posts it to an upload address and writes
 * it to a local file. The work runs on an RxJava io thread, callbacks arrive on the main thread,
 * and stop disposes the subscription from the latest start.
 */
package com.tencent.taes.nettest;

import android.support.annotation.Keep;
import android.util.Log;

import com.tencent.taes.util.ContextHolder;
import com.tencent.taes.util.EncryptUtils;
import com.tencent.taes.util.GsonUtils;
import com.tencent.taes.util.SingleObserver;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class NetTestUtil {

    private static final String TAG = "NetTestUtil";

    /**
     * Shared by get and uploadResult, so upload requests are logged into infoMap as well.
     */
    private OkHttpClient client;
    private Disposable task;
    /**
     * Replaced on each run of start; holds the last report built.
     */
    private NetTestResultRequest resultRequest;

    /**
     * Keyed by the tag the logger passes; each log message adds one line. Entries are never
     * removed, so a URL tested again appends to its earlier text.
     */
    private Map<String, StringBuilder> infoMap = new HashMap<>();

    public NetTestUtil() {
        // Each logger callback appends the message under its tag and mirrors it to logcat.
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(
                new HttpLoggingInterceptor.a_2() {
                    @Override
                    public void a(String tag, String message) {
                        StringBuilder info = infoMap.get(tag);
                        if (info == null) {
                            info = new StringBuilder();
                            infoMap.put(tag, info);
                        }
                        info.append(message).append("\n");
                        Log.d(TAG, message);
                    }
                });
        // BODY level makes the interceptor report headers and bodies, so info holds the full
        // exchange.
        loggingInterceptor.a(HttpLoggingInterceptor.Level.BODY);
        client = new OkHttpClient.Builder()
                .addInterceptor(loggingInterceptor)
                .build();
    }

    /**
     * Posts the report JSON to addr and returns true only for a 2xx response. An IOException gives
     * false, so start moves on to its next address.
     */
    private boolean uploadResult(NetTestResultRequest result, String addr) {

        String json = GsonUtils.toJson(result);
        MediaType mediaType = MediaType.parse("text/x-markdown; charset=utf-8");
        RequestBody body = RequestBody.create(mediaType, json);
        Request request = new Request.Builder()
                .url(addr)
                .post(body)
                .header("token", EncryptUtils.MD5("<TOKEN_SALT>" + json))
                .build();
        try {
            return client.newCall(request).execute().isSuccessful();
        } catch (IOException e) {
            return false;
        }

    }

    /**
     * 写入本地文件
     */
    private void writeToFile(NetTestResultRequest resultRequest) throws IOException {

        // The name is the local time to the second, placed in a nettest folder under the app's
        // external cache dir.
        String fileName = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
        File file = new File(ContextHolder.getContext().getExternalCacheDir().getAbsolutePath() + "/nettest/" + fileName + ".txt");
        // mkdirs creates the nettest folder on first use. createNewFile just returns false if the
        // file exists, and the stream below then truncates it.
        file.getParentFile().mkdirs();
        file.createNewFile();
        FileOutputStream fos = new FileOutputStream(file);
        OutputStreamWriter osw = new OutputStreamWriter(fos);
        BufferedWriter bufferedWriter = new BufferedWriter(osw);
        bufferedWriter.write(GsonUtils.toJson(resultRequest));
        bufferedWriter.flush();
        bufferedWriter.close();

    }

    /**
     * Tests the URLs in order on the calling thread, with one blocking request each. Each result
     * is pushed to emitter before the next URL starts, and the full list is returned for the
     * report.
     */
    public List<NetTestResult> get(NetTest netTest, ObservableEmitter<NetTestResult> emitter) {
        List<NetTestResult> resultList = new ArrayList<>(netTest.getUrlList().size());
        for (int i = 0; i < netTest.getUrlList().size(); i++) {
            NetTestResult netTestResult = new NetTestResult();
            String addr = netTest.getUrlList().get(i);
            netTestResult.setIndex(i);
            netTestResult.setUrl(addr);

            // A JSONException is ignored, so the header carries whatever fields were put before
            // it.
            JSONObject object = new JSONObject();
            try {
                object.put("wecarId", netTest.getWecarId());
                object.put("userId", netTest.getUserId());
                object.put("channel", netTest.getChannel());
                object.put("vin", netTest.getVin());
            } catch (JSONException e) {

            }
            Request request = new Request.Builder()
                    .url(addr)
                    .addHeader("x-tai-seqid", String.valueOf(System.currentTimeMillis()))
                    .addHeader("x-tai-bizparams", object.toString())
                    .build();

            // nanoTime gives a monotonic interval, unlike the wall clock. For example, 250,000,000
            // ns elapsed becomes tookMs 250 and msg 成功，250ms.
            long startTime = System.nanoTime();
            try {
                Response response = client.newCall(request).execute();
                long milliseconds = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startTime);
                netTestResult.setTookMs(milliseconds);
                netTestResult.setCode(response.code());
                netTestResult.setSuccess(response.isSuccessful());
                // A non-2xx reply such as 404 is still timed and recorded with its code, and msg
                // becomes 失败，404.
                netTestResult.setMsg(response.isSuccessful() ? "成功，" + milliseconds + "ms" : "失败，" + response.code());
            } catch (IOException e) {
                // On an IOException no code is set; the time until the failure, the exception and
                // msg 失败 are recorded.
                netTestResult.setTookMs(TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startTime));
                netTestResult.setSuccess(false);
                netTestResult.setException(e);
                netTestResult.setMsg("失败");
            }
            // Looks up the logged text under the request's URL string, so the logger tag has to
            // equal that string for the lookup to find an entry.
            netTestResult.setInfo(infoMap.get(request.url().toString()).toString());
            resultList.add(netTestResult);
            emitter.onNext(netTestResult);
        }
        return resultList;
    }

    /**
     * Runs a test with no listener, so its results are only uploaded and written to file.
     */
    public void start(NetTest netTest) {

        start(netTest, null);

    }

    /**
     * Disposes the subscription recorded by the latest start; runs started before it are not
     * tracked.
     */
    public void stop() {
        if (task != null) {
            task.dispose();
        }
    }

    /**
     * The whole test, the report, the upload and the file write run in one emission block on an io
     * thread. Results and completion are delivered on the main thread.
     */
    void start(NetTest netTest, ResultListener listener) {
        Observable.create((ObservableOnSubscribe<Object>) emitter -> {
                    long startTime = System.currentTimeMillis();
                    // The raw cast lets the Object emitter be handed to get as a NetTestResult
                    // emitter. get only emits NetTestResult values, which onNext casts back.
                    List<NetTestResult> resultList = get(netTest, (ObservableEmitter<NetTestResult>) (ObservableEmitter) emitter);
                    // startTime and endTime bracket the whole loop over URLs, in wall-clock ms.
                    long endTime = System.currentTimeMillis();
                    // Flattens each result into the upload bean: method fixed to get, address,
                    // HTTP status, duration and logged text.
                    List<NetTestResultRequest.Result> resultBeanList = new ArrayList<>(resultList.size());
                    for (NetTestResult result : resultList) {
                        NetTestResultRequest.Result resultBean = new NetTestResultRequest.Result();
                        resultBean.setCheckMethod("get");
                        resultBean.setAddr(result.getUrl());
                        resultBean.setStatus(result.getCode());
                        resultBean.setUseTime(result.getTookMs());
                        resultBean.setInfo(result.getInfo());
                        resultBeanList.add(resultBean);
                    }
                    resultRequest = new NetTestResultRequest();
                    resultRequest.setWecarId(netTest.getWecarId());
                    resultRequest.setChannel(netTest.getChannel());
                    resultRequest.setUserId(netTest.getUserId());
                    resultRequest.setDeviceId(netTest.getDeviceId());
                    resultRequest.setVin(netTest.getVin());
                    resultRequest.setAppVer(netTest.getAppVer());
                    resultRequest.setPackageName(netTest.getPackageName());
                    resultRequest.setTaskId(netTest.getTaskId());
                    resultRequest.setStartTime(startTime);
                    resultRequest.setEndTime(endTime);
                    resultRequest.setTraceId(String.valueOf(System.currentTimeMillis()));
                    resultRequest.setResult(resultBeanList);
                    resultRequest.setDns(DnsHelper.getDns());
                    List<String> addrList = new ArrayList<>();
                    addrList.add("https://logs.example/uploadLog");
                    addrList.add("http://203.0.113.1/uploadLog");
                    addrList.add("http://203.0.113.2/uploadLog");
                    addrList.add("http://203.0.113.3/uploadLog");
                    addrList.add("http://203.0.113.4/uploadLog");

                    for (String addr : addrList) {
                        if (!addr.startsWith("https://")) {
                            continue;
                        }
                        if (uploadResult(resultRequest, addr)) {
                            break;
                        }
                    }
                    // Runs after the upload whatever its outcome. An IOException here goes to the
                    // observer's error path instead of onComplete.
                    writeToFile(resultRequest);
                    emitter.onComplete();
                }
        ).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver() {

                    // Not an override: a helper that onNext calls to forward each result to the
                    // listener on the main thread.
                    public void onResult(NetTestResult result) {
                        if (listener != null) {
                            listener.onResult(result);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (listener != null) {
                            listener.onComplete();
                        }
                    }

                    @Override
                    public void onNext(Object value) {
                        onResult((NetTestResult) value);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Saved so stop can dispose it; a new start overwrites it.
                        task = d;
                    }

                });

    }


    /**
     * Callbacks arrive on the main thread: onResult once per URL in order, then onComplete once if
     * the run finishes without an error.
     */
    interface ResultListener {
        void onResult(NetTestResult result);

        void onComplete();
    }
}
