/*
 * Holds one boolean per platform capability. Gson reads the flags from JSON, and toString writes
 * them back out. Every flag starts false and becomes true only if the JSON sets it. Keys follow an
 * area_method_supported pattern, and each area also has one overall area_supported flag.
 * isAdapterSupported maps an adapter class to that overall flag only; callers read the
 * method-level flags directly. Because Gson can use the implicit no-arg constructor, the field
 * initializers run first, so any key missing from the JSON leaves its flag false.
 */
package com.tencent.tai.pal;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.tencent.tai.pal.audio.AudioAdapter;
import com.tencent.tai.pal.bluetooth.BluetoothAdapter;
import com.tencent.tai.pal.extensible.ExtensibleAdapter;
import com.tencent.tai.pal.input.CabinKeyAdapter;
import com.tencent.tai.pal.ins.InsAdapter;
import com.tencent.tai.pal.network.NetworkAdapter;
import com.tencent.tai.pal.power.PowerAdapter;
import com.tencent.tai.pal.screen.ScreenAdapter;
import com.tencent.tai.pal.service.PalService;
import com.tencent.tai.pal.telephone.TelephoneAdapter;
import com.tencent.tai.pal.vehiclebasicinfo.VehicleBasicInfoAdapter;
import com.tencent.tai.pal.vehiclerichinfo.VehicleRichInfoAdapter;

/**
 * 车机支持的平台能力mask封装类
 */
 
public final class PlatformSupportInfo implements PalComponent {

    /**
     * This is the overall audio flag, the value isAdapterSupported returns for AudioAdapter.class.
     * The method-level audio flags below are set from their own keys, and nothing in this class
     * ties them to this one. A JSON object can therefore mark audio unsupported while still
     * setting, for example, audio_getStreamVolume_supported to true.
     */
    @SerializedName("audio_supported")
    public boolean audio_supported = false;

    @SerializedName("audio_getStreamType_supported")
    public boolean audio_getStreamType_supported = false;

    @SerializedName("audio_isStreamMute_supported")
    public boolean audio_isStreamMute_supported = false;

    @SerializedName("audio_getStreamMaxVolume_supported")
    public boolean audio_getStreamMaxVolume_supported = false;

    @SerializedName("audio_setStreamVolume_supported")
    public boolean audio_setStreamVolume_supported = false;

    @SerializedName("audio_adjustStreamVolume_supported")
    public boolean audio_adjustStreamVolume_supported = false;

    @SerializedName("audio_adjustVolume_supported")
    public boolean audio_adjustVolume_supported = false;

    @SerializedName("audio_adjustAllVolume_supported")
    public boolean audio_adjustAllVolume_supported = false;

    @SerializedName("audio_getCurrentActiveStream_supported")
    public boolean audio_getCurrentActiveStream_supported = false;

    @SerializedName("audio_getStreamVolume_supported")
    public boolean audio_getStreamVolume_supported = false;

    /**
     * This key has no _supported suffix, so the JSON must use the name exactly as written. A key
     * such as audio_monitorAudioEvent_supported would be ignored and leave this flag false.
     */
    @SerializedName("audio_monitorAudioEvent")
    public boolean audio_monitorAudioEvent = false;

    /**
     * A name joining two methods, such as requestAudioFocus_abandonAudioFocus, covers both methods
     * with a single flag. No separate key exists for either half. The same pattern is used for
     * every register/unregister pair below.
     */
    @SerializedName("audio_requestAudioFocus_abandonAudioFocus_supported")
    public boolean audio_requestAudioFocus_abandonAudioFocus_supported = false;

    @SerializedName("audio_requestMicFocus_abandonMicFocus_supported")
    public boolean audio_requestMicFocus_abandonMicFocus_supported = false;

    @SerializedName("audio_notifyStreamMuteStateChanged_supported")
    public boolean audio_notifyStreamMuteStateChanged_supported = false;

    @SerializedName("audio_notifyStreamVolumeChanged_supported")
    public boolean audio_notifyStreamVolumeChanged_supported = false;

    @SerializedName("audio_registerOnStreamVolumeChangeListener_unregisterOnStreamVolumeChangeListener_supported")
    public boolean audio_registerOnStreamVolumeChangeListener_unregisterOnStreamVolumeChangeListener_supported = false;

    /**
     * This is the overall bluetooth flag, returned by isAdapterSupported for
     * BluetoothAdapter.class. As with audio, the bluetooth method flags that follow are read
     * independently of it.
     */
    @SerializedName("bluetooth_supported")
    public boolean bluetooth_supported = false;

    @SerializedName("bluetooth_getConnectionState_supported")
    public boolean bluetooth_getConnectionState_supported = false;

    @SerializedName("bluetooth_getDeviceName_supported")
    public boolean bluetooth_getDeviceName_supported = false;

    @SerializedName("bluetooth_getDeviceMac_supported")
    public boolean bluetooth_getDeviceMac_supported = false;

    @SerializedName("bluetooth_enableBluetooth_supported")
    public boolean bluetooth_enableBluetooth_supported = false;

    @SerializedName("bluetooth_notifyDeviceConnectionStateChange_supported")
    public boolean bluetooth_notifyDeviceConnectionStateChange_supported = false;

    @SerializedName("bluetooth_registerOnDeviceConnectionStateChange_unregisterOnDeviceConnectionStateChange_supported")
    public boolean bluetooth_registerOnDeviceConnectionStateChange_unregisterOnDeviceConnectionStateChange_supported = false;

    /**
     * This is the overall cabin key flag, returned for CabinKeyAdapter.class. It is separate from
     * the three cabinKey method flags that follow.
     */
    @SerializedName("cabinKey_supported")
    public boolean cabinKey_supported = false;

    @SerializedName("cabinKey_registerCabinKeyEventDispatcher_unregisterCabinKeyEventDispatcher_supported")
    public boolean cabinKey_registerCabinKeyEventDispatcher_unregisterCabinKeyEventDispatcher_supported = false;

    @SerializedName("cabinKey_dispatchKeyEvent_supported")
    public boolean cabinKey_dispatchKeyEvent_supported = false;

    @SerializedName("cabinKey_dispatchKeyLongPressEvent_supported")
    public boolean cabinKey_dispatchKeyLongPressEvent_supported = false;

    /**
     * This is the overall ins flag, returned for InsAdapter.class. The notify flags below cover
     * speed, gyroscope and accelerometer updates, each set on its own.
     */
    @SerializedName("ins_supported")
    public boolean ins_supported = false;

    @SerializedName("ins_registerOnInsInfoChangeListener_unregisterOnInsInfoChangeListener_supported")
    public boolean ins_registerOnInsInfoChangeListener_unregisterOnInsInfoChangeListener_supported = false;

    /**
     * This ins speed flag is independent of vehicleBasicInfo_notifySpeedChanged_supported further
     * down. JSON can set the two to different values, and each is read only under its own key.
     */
    @SerializedName("ins_notifySpeedChanged_supported")
    public boolean ins_notifySpeedChanged_supported = false;

    @SerializedName("ins_notifyGyroscopeInfoChanged_supported")
    public boolean ins_notifyGyroscopeInfoChanged_supported = false;

    @SerializedName("ins_notifyAccelerometerInfoChanged_supported")
    public boolean ins_notifyAccelerometerInfoChanged_supported = false;

    /**
     * This is the overall power flag, returned for PowerAdapter.class.
     */
    @SerializedName("power_supported")
    public boolean power_supported = false;

    @SerializedName("power_getPowerType_supported")
    public boolean power_getPowerType_supported = false;

    @SerializedName("power_getPowerInfo_supported")
    public boolean power_getPowerInfo_supported = false;

    @SerializedName("power_getPowerLevelAfterDriving_supported")
    public boolean power_getPowerLevelAfterDriving_supported = false;

    @SerializedName("power_registerOnPowerLevelLowListener_unregisterOnPowerLevelLowListener_supported")
    public boolean power_registerOnPowerLevelLowListener_unregisterOnPowerLevelLowListener_supported = false;

    @SerializedName("power_notifyPowerLevelLow_supported")
    public boolean power_notifyPowerLevelLow_supported = false;

    /**
     * This is the overall vehicle basic info flag, returned for VehicleBasicInfoAdapter.class.
     * This area has the most method flags, each read from its own key.
     */
    @SerializedName("vehicleBasicInfo_supported")
    public boolean vehicleBasicInfo_supported = false;

    @SerializedName("vehicleBasicInfo_getDeviceId_supported")
    public boolean vehicleBasicInfo_getDeviceId_supported = false;

    @SerializedName("vehicleBasicInfo_getVehicleId_supported")
    public boolean vehicleBasicInfo_getVehicleId_supported = false;

    /**
     * This is a separate key from network_jumpToNetworkSettingPage_supported in the network group.
     * The two are parsed independently, so JSON may set one without the other, and neither follows
     * from the other.
     */
    @SerializedName("vehicleBasicInfo_jumpToNetworkSettingPage_supported")
    public boolean vehicleBasicInfo_jumpToNetworkSettingPage_supported = false;

    @SerializedName("vehicleBasicInfo_getSpeed_supported")
    public boolean vehicleBasicInfo_getSpeed_supported = false;

    @SerializedName("vehicleBasicInfo_getDayNightMode_supported")
    public boolean vehicleBasicInfo_getDayNightMode_supported = false;

    @SerializedName("vehicleBasicInfo_getGear_supported")
    public boolean vehicleBasicInfo_getGear_supported = false;

    @SerializedName("vehicleBasicInfo_getSeatBeltBuckled_supported")
    public boolean vehicleBasicInfo_getSeatBeltBuckled_supported = false;

    @SerializedName("vehicleBasicInfo_registerOnVehicleBasicInfoListener_unregisterOnVehicleBasicInfoListener_supported")
    public boolean vehicleBasicInfo_registerOnVehicleBasicInfoListener_unregisterOnVehicleBasicInfoListener_supported = false;

    @SerializedName("vehicleBasicInfo_registerOnVehicleSpeedListener_unregisterOnVehicleSpeedListener_supported")
    public boolean vehicleBasicInfo_registerOnVehicleSpeedListener_unregisterOnVehicleSpeedListener_supported = false;

    @SerializedName("vehicleBasicInfo_notifyGearChanged_supported")
    public boolean vehicleBasicInfo_notifyGearChanged_supported = false;

    @SerializedName("vehicleBasicInfo_notifySeatBeltBuckledChanged_supported")
    public boolean vehicleBasicInfo_notifySeatBeltBuckledChanged_supported = false;

    @SerializedName("vehicleBasicInfo_notifyDayNightModeChanged_supported")
    public boolean vehicleBasicInfo_notifyDayNightModeChanged_supported = false;

    @SerializedName("vehicleBasicInfo_notifySpeedChanged_supported")
    public boolean vehicleBasicInfo_notifySpeedChanged_supported = false;

    @SerializedName("vehicleBasicInfo_getPermanentPartitionPath_supported")
    public boolean vehicleBasicInfo_getPermanentPartitionPath_supported = false;

    @SerializedName("vehicleBasicInfo_getChannel_supported")
    public boolean vehicleBasicInfo_getChannel_supported = false;

    @SerializedName("vehicleBasicInfo_getVehicleModel_supported")
    public boolean vehicleBasicInfo_getVehicleModel_supported = false;

    /**
     * This is the overall telephone flag, returned for TelephoneAdapter.class.
     */
    @SerializedName("telephone_supported")
    public boolean telephone_supported = false;

    @SerializedName("telephone_registerOnTelInfoListener_unregisterOnTelInfoListener_supported")
    public boolean telephone_registerOnTelInfoListener_unregisterOnTelInfoListener_supported = false;

    @SerializedName("telephone_call_supported")
    public boolean telephone_call_supported = false;

    @SerializedName("telephone_answerInComingCall_supported")
    public boolean telephone_answerInComingCall_supported = false;

    @SerializedName("telephone_refuseInComingCall_supported")
    public boolean telephone_refuseInComingCall_supported = false;

    @SerializedName("telephone_ignoreInComingCall_supported")
    public boolean telephone_ignoreInComingCall_supported = false;

    @SerializedName("telephone_viewPhonebook_supported")
    public boolean telephone_viewPhonebook_supported = false;

    @SerializedName("telephone_viewCallRecord_supported")
    public boolean telephone_viewCallRecord_supported = false;

    @SerializedName("telephone_getRecentContact_supported")
    public boolean telephone_getRecentContact_supported = false;

    /**
     * This is the overall network flag, returned for NetworkAdapter.class. The network method
     * flags below are independent of it and of each other.
     */
    @SerializedName("network_supported")
    public boolean network_supported = false;

    @SerializedName("network_enableWifi_supported")
    public boolean network_enableWifi_supported = false;

    @SerializedName("network_enableMobileNetwork_supported")
    public boolean network_enableMobileNetwork_supported = false;

    @SerializedName("network_getMobileConnectionState_supported")
    public boolean network_getMobileConnectionState_supported = false;

    @SerializedName("network_getWifiConnectionState_supported")
    public boolean network_getWifiConnectionState_supported = false;

    @SerializedName("network_jumpToNetworkSettingPage_supported")
    public boolean network_jumpToNetworkSettingPage_supported = false;

    @SerializedName("network_getActiveNetworkType_supported")
    public boolean network_getActiveNetworkType_supported = false;

    @SerializedName("network_registerOnActiveNetworkTypeChangeListener_unregisterOnActiveNetworkTypeChangeListener_supported")
    public boolean network_registerOnActiveNetworkTypeChangeListener_unregisterOnActiveNetworkTypeChangeListener_supported = false;

    @SerializedName("network_isNetworkAvailable_supported")
    public boolean network_isNetworkAvailable_supported = false;

    @SerializedName("network_registerOnNetworkAvailabilityChangeListener_unregisterOnNetworkAvailabilityChangeListener_supported")
    public boolean network_registerOnNetworkAvailabilityChangeListener_unregisterOnNetworkAvailabilityChangeListener_supported = false;

    @SerializedName("network_getNetworkSignalStrength_supported")
    public boolean network_getNetworkSignalStrength_supported = false;

    @SerializedName("network_registerOnNetworkSignalStrengthChangeListener_unregisterOnNetworkSignalStrengthChangeListener_supported")
    public boolean network_registerOnNetworkSignalStrengthChangeListener_unregisterOnNetworkSignalStrengthChangeListener_supported = false;

    /**
     * This is the overall screen flag, returned for ScreenAdapter.class.
     */
    @SerializedName("screen_supported")
    public boolean screen_supported = false;

    @SerializedName("screen_adjustScreenBrightness_supported")
    public boolean screen_adjustScreenBrightness_supported = false;

    @SerializedName("screen_getScreenBrightness_supported")
    public boolean screen_getScreenBrightness_supported = false;

    @SerializedName("screen_getScreenMAXBrightness_supported")
    public boolean screen_getScreenMAXBrightness_supported = false;

    @SerializedName("screen_isScreenMute_supported")
    public boolean screen_isScreenMute_supported = false;

    /**
     * This is the overall vehicle rich info flag, returned for VehicleRichInfoAdapter.class.
     */
    @SerializedName("vehicleRichInfo_supported")
    public boolean vehicleRichInfo_supported = false;

    @SerializedName("vehicleRichInfo_registerOnDrivingSafetyDisclaimerListener_unregisterOnDrivingSafetyDisclaimerListener_supported")
    public boolean vehicleRichInfo_registerOnDrivingSafetyDisclaimerListener_unregisterOnDrivingSafetyDisclaimerListener_supported = false;

    @SerializedName("vehicleRichInfo_notifyDrivingSafetyDisclaimerUpdated_supported")
    public boolean vehicleRichInfo_notifyDrivingSafetyDisclaimerUpdated_supported = false;

    @SerializedName("vehicleRichInfo_getDrivingSafetyDisclaimerInfo_supported")
    public boolean vehicleRichInfo_getDrivingSafetyDisclaimerInfo_supported = false;

    @SerializedName("vehicleRichInfo_registerOnDrivingControlStatusChangeListener_unregisterOnDrivingControlStatusChangeListener_supported")
    public boolean vehicleRichInfo_registerOnDrivingControlStatusChangeListener_unregisterOnDrivingControlStatusChangeListener_supported = false;

    @SerializedName("vehicleRichInfo_getDrivingControlStatus_supported")
    public boolean vehicleRichInfo_getDrivingControlStatus_supported = false;

    /**
     * This is the overall extensible flag, returned for ExtensibleAdapter.class. It is the last
     * area checked in isAdapterSupported.
     */
    @SerializedName("extensible_supported")
    public boolean extensible_supported = false;

    @SerializedName("extensible_callExtensibleApi_supported")
    public boolean extensible_callExtensibleApi_supported = false;

    @SerializedName("extensible_registerExtensibleListener_unregisterExtensibleListener_supported")
    public boolean extensible_registerExtensibleListener_unregisterExtensibleListener_supported = false;

    public static PlatformSupportInfo fromJson(String json) {
        return new Gson().fromJson(json, PlatformSupportInfo.class);
    }

    /**
     * Compares classes with ==, so only the exact classes listed match. A subclass of one of the
     * adapters does not match and gets false. For example, NetworkAdapter.class with
     * network_supported true returns true even if every network_ method flag is false, because
     * only the overall flag is read.
     */
    public <T extends PalService> boolean isAdapterSupported(Class<T> adapterCls) {
        if (adapterCls == AudioAdapter.class) {
            return audio_supported;
        } else if (adapterCls == BluetoothAdapter.class) {
            return bluetooth_supported;
        } else if (adapterCls == CabinKeyAdapter.class) {
            return cabinKey_supported;
        } else if (adapterCls == InsAdapter.class) {
            return ins_supported;
        } else if (adapterCls == PowerAdapter.class) {
            return power_supported;
        } else if (adapterCls == VehicleBasicInfoAdapter.class) {
            return vehicleBasicInfo_supported;
        } else if (adapterCls == ScreenAdapter.class) {
            return screen_supported;
        } else if (adapterCls == TelephoneAdapter.class) {
            return telephone_supported;
        } else if (adapterCls == NetworkAdapter.class) {
            return network_supported;
        } else if (adapterCls == VehicleRichInfoAdapter.class) {
            return vehicleRichInfo_supported;
        } else if (adapterCls == ExtensibleAdapter.class) {
            return extensible_supported;
        }
        // Reached for any class not listed above, including a null argument, since null equals
        // none of the class literals.
        return false;
    }

    @Override
    public String toString() {
        // Serializes every flag under its @SerializedName key, using a new Gson each call. As a
        // result, fromJson(info.toString()) gives back an object with the same flag values.
        return new Gson().toJson(this);
    }
}
