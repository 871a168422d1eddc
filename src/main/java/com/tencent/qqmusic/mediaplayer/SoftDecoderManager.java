/*
 * Supplies soft decoders from a lazily created process-wide singleton; both createDecoder
 * overloads ignore their data source and return a new NativeDecoder on every call.
 */
package com.tencent.qqmusic.mediaplayer;

import com.tencent.qqmusic.mediaplayer.codec.BaseDecoder;
import com.tencent.qqmusic.mediaplayer.codec.NativeDecoder;
import com.tencent.qqmusic.mediaplayer.upstream.IDataSource;
import com.tencent.qqmusic.mediaplayer.upstream.INativeDataSource;
import com.tencent.qqmusic.mediaplayer.util.Logger;

public class SoftDecoderManager {
    private static final String TAG = "SoftDecoderManager";

    private static SoftDecoderManager mInstance;

    private SoftDecoderManager() {
    }

    /**
     * Synchronized so concurrent first calls cannot create two instances.
     */
    public static synchronized SoftDecoderManager getInstance() {
        if (mInstance == null) {
            mInstance = new SoftDecoderManager();
        }
        return mInstance;
    }

    public BaseDecoder createDecoder(IDataSource dataSource) {
        Logger.i(TAG, "[createDecoder] IDataSource");
        return new NativeDecoder();
    }

    /**
     * Behaves exactly like the IDataSource overload, including its log text.
     */
    public BaseDecoder createDecoder(INativeDataSource dataSource) {
        Logger.i(TAG, "[createDecoder] IDataSource");
        return new NativeDecoder();
    }
}
