/*
 * Converts an OkHttp response into its whole body as a byte array, which ResponseBody.bytes reads
 * fully into memory.
 */
package com.tencent.taes.util.network;

import android.support.annotation.NonNull;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class BytesResponseConverter implements HttpResponseConverter<byte[]> {
    @NonNull
    @Override
    public byte[] convert(Response response) throws IOException {
        ResponseBody body = response.body();
        return body.bytes();
    }
}
