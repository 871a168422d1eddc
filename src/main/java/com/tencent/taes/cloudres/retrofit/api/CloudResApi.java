/*
 * Declares a Retrofit service with four calls. Each call POSTs a JSON RequestBody built by the
 * caller to a path under /cloudres or /cloudtask, and returns an RxJava Observable of the reply
 * wrapped in TDFModel. The base URL comes from the Retrofit instance that creates this interface.
 */
package com.tencent.taes.cloudres.retrofit.api;

import com.tencent.taes.cloudres.bean.CheckConfigUpgradeRsp;
import com.tencent.taes.cloudres.bean.CheckResUpgradeRsp;
import com.tencent.taes.cloudres.bean.TDFModel;
import com.tencent.taes.cloudres.cloudtask.TaskListRes;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface CloudResApi {
    String API_VER = "v2";

    /**
     * The body is passed through as it is, so callers must serialize it to JSON before the call;
     * these headers only label it.
     */
    @Headers({"Accept:application/json", "Content-Type:application/json"})
    @POST("/cloudres/checkResUpgrade")
    Observable<TDFModel<CheckResUpgradeRsp>> checkResUpgrade(@Body RequestBody requestBody);

    @Headers({"Accept:application/json", "Content-Type:application/json"})
    @POST("/cloudres/checkConfigUpgrade")
    Observable<TDFModel<CheckConfigUpgradeRsp>> checkConfigUpgrade(@Body RequestBody requestBody);

    @Headers({"Accept:application/json", "Content-Type:application/json"})
    @POST("/cloudres/reportEvent")
    Observable<TDFModel<String>> reportEvent(@Body RequestBody requestBody);

    @Headers({"Accept:application/json", "Content-Type:application/json"})
    @POST("/cloudtask/getTaskList")
    Observable<TDFModel<TaskListRes>> getTaskList(@Body RequestBody requestBody);
}
