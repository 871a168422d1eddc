package com.tencent.taes.cloudres.retrofit.api;

import com.tencent.taes.cloudres.bean.CheckConfigUpgradeRsp;
import com.tencent.taes.cloudres.bean.CheckResUpgradeRsp;
import com.tencent.taes.cloudres.bean.TDFModel;
import com.tencent.taes.cloudres.cloudtask.TaskListRes;

import io.reactivex.o;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.q.l;

public interface CloudResApi {
    String API_VER = "v2";

    @Headers({"Accept:application/json", "Content-Type:application/json"})
    @l("/cloudres/checkResUpgrade")
    o<TDFModel<CheckResUpgradeRsp>> checkResUpgrade(@Body RequestBody requestBody);

    @Headers({"Accept:application/json", "Content-Type:application/json"})
    @l("/cloudres/checkConfigUpgrade")
    o<TDFModel<CheckConfigUpgradeRsp>> checkConfigUpgrade(@Body RequestBody requestBody);

    @Headers({"Accept:application/json", "Content-Type:application/json"})
    @l("/cloudres/reportEvent")
    o<TDFModel<String>> reportEvent(@Body RequestBody requestBody);

    @Headers({"Accept:application/json", "Content-Type:application/json"})
    @l("/cloudtask/getTaskList")
    o<TDFModel<TaskListRes>> getTaskList(@Body RequestBody requestBody);
}
