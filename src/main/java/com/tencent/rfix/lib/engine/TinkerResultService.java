package com.tencent.rfix.lib.engine;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.rfix.loader.log.RFixLog;
import com.tencent.tinker.lib.service.DefaultTinkerResultService;
import com.tencent.tinker.lib.service.PatchResult;

/**
 * Receives Tinker's patch results, and the result code and step times the patch reporter sends.
 */
public class TinkerResultService extends DefaultTinkerResultService {

    private static final String TAG = "RFix.TinkerResultService";

    private static final String EXTRA_RESULT_CODE = "rfix_result_code";
    private static final String EXTRA_TIMES = "rfix_track_times";

    public static void sendResultCode(Context context, String serviceClass, int resultCode, long dexRecTime,
                                      long dexOptTime, long libRecTime, long resRecTime, long dexOptSyncTime) {
        if (serviceClass == null) {
            RFixLog.e(TAG, "sendResultCode no result service, resultCode=" + resultCode);
            return;
        }
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context, serviceClass));
        intent.putExtra(EXTRA_RESULT_CODE, resultCode);
        intent.putExtra(EXTRA_TIMES, new long[]{dexRecTime, dexOptTime, libRecTime, resRecTime, dexOptSyncTime});
        try {
            context.startService(intent);
        } catch (Exception e) {
            RFixLog.e(TAG, "sendResultCode failed", e);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null && intent.hasExtra(EXTRA_RESULT_CODE)) {
            long[] times = intent.getLongArrayExtra(EXTRA_TIMES);
            RFixLog.i(TAG, "patch result code=" + intent.getIntExtra(EXTRA_RESULT_CODE, 0)
                    + " times=" + java.util.Arrays.toString(times));
            return;
        }
        super.onHandleIntent(intent);
    }

    @Override
    public void onPatchResult(PatchResult result) {
        RFixLog.i(TAG, "onPatchResult " + result);
        super.onPatchResult(result);
    }
}
