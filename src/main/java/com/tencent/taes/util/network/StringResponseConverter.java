package com.tencent.taes.util.network;

import android.support.annotation.NonNull;

import java.io.IOException;

import okhttp3.Response;

/**
 * Reads the whole response body as text, in the charset the response names (UTF-8 if none).
 */
public class StringResponseConverter implements HttpResponseConverter<String> {
    @NonNull
    @Override
    public String convert(Response response) throws IOException {
        return response.body().string();
    }
}
