/*
 * Platform hook that builds its two adapters in onCreate and hands them out by class in
 * getAdapter, while getSupportInfo declares which features those adapters back. onCreate must run
 * first, because until then getAdapter returns the still-null fields.
 */
package com.tencent.tai.pal.platform.adapter;

import android.content.Context;
import android.util.Log;

import com.tencent.tai.pal.PlatformSupportInfo;
import com.tencent.tai.pal.audio.AudioAdapter;
import com.tencent.tai.pal.platform.adapter.impl.DefaultAudioAdapter;
import com.tencent.tai.pal.service.PalService;
import com.tencent.tai.pal.vehiclebasicinfo.VehicleBasicInfoAdapter;

public class PlatformAdapter implements IPlatformAdapter {

    public static final String TAG = "PAL_SDK_beta";

    private Context mContext;
    private AudioAdapter mAudioAdapter;
    private VehicleBasicInfoAdapter mVehicleBasicInfoAdapter;

    @Override
    public void onCreate(Context context) {
        Log.i(TAG, "PlatformAdapter#onCreate context:" + context);
        mContext = context;
        mAudioAdapter=new DefaultAudioAdapter(mContext);
        mVehicleBasicInfoAdapter=new BetaVehicleBasicInfoAdapter(mContext);
    }

    @Override
    public void onInitialized() {
        Log.i(TAG, "PlatformAdapter#onInitialized");
    }

    @Override
    public <T extends PalService> T getAdapter(Class<T> clazz) {
        // Classes are matched by identity, so only exactly AudioAdapter.class or
        // VehicleBasicInfoAdapter.class is recognised; any other class, including a subtype,
        // yields null.
        if (clazz== AudioAdapter.class){
            return (T)mAudioAdapter;
        }else if (clazz==VehicleBasicInfoAdapter.class){
            return (T)mVehicleBasicInfoAdapter;
        }
        return null;
    }

    @Override
    public PlatformSupportInfo getSupportInfo() {
        // A fresh object is built on each call. Vehicle id is reported unsupported, while device
        // id and channel, both overridden in BetaVehicleBasicInfoAdapter, are reported supported.
        PlatformSupportInfo supportInfo=new PlatformSupportInfo();

        supportInfo.audio_supported=true;
        supportInfo.audio_getStreamType_supported=true;

        supportInfo.vehicleBasicInfo_supported=true;
        supportInfo.vehicleBasicInfo_getVehicleId_supported=false;
        supportInfo.vehicleBasicInfo_getDeviceId_supported=true;
        supportInfo.vehicleBasicInfo_getChannel_supported=true;


        Log.i(TAG, "PlatformAdapter#getSupportInfo return " + supportInfo);
        return supportInfo;
    }
}
