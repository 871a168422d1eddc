package com.tencent.taeslog;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The log statistics service.
 */
interface Server {

    @POST("log/statistics/upload")
    Observable<TDFModel<WecarLogStatisticsRsp>> upload(@Body RequestBody body);
}
