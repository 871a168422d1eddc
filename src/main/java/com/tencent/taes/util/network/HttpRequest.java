/*
 * Mutable holder that pairs an OkHttp Request.Builder with the converter that turns its response
 * into T. Setters return this for chaining, and HttpRequestMgr builds the Request from the builder
 * only when it enqueues the call.
 */
package com.tencent.taes.util.network;

import okhttp3.Request;

public class HttpRequest<T> {

    private Request.Builder okHttpRequestBuilder;
    private HttpResponseConverter<T> responseConverter;

    public Request.Builder getOkHttpRequestBuilder() {
        return okHttpRequestBuilder;
    }

    public HttpResponseConverter<T> getResponseConverter() {
        return responseConverter;
    }

    public HttpRequest<T> setOkHttpRequestBuilder(Request.Builder okHttpRequestBuilder) {
        this.okHttpRequestBuilder = okHttpRequestBuilder;
        return this;
    }

    public HttpRequest<T> setResponseConverter(HttpResponseConverter<T> responseConverter) {
        this.responseConverter = responseConverter;
        return this;
    }
}
