/*
 * Turns an OkHttp response into a typed result; STRING and BYTES are shared converter instances
 * used by HttpRequestMgr's request methods.
 */
package com.tencent.taes.util.network;

import android.support.annotation.NonNull;

import java.io.IOException;

import okhttp3.Response;

public interface HttpResponseConverter<T> {

    HttpResponseConverter<String> STRING = new StringResponseConverter();

    HttpResponseConverter<byte[]> BYTES = new BytesResponseConverter();

    @NonNull
    T convert(Response response) throws IOException;

}
