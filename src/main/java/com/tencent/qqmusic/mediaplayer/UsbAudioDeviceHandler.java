/*
 * Sends decoded audio to a USB audio device through the UsbAudioDeviceManager singleton. Setup
 * runs in two steps. First, getCreateOutputDeviceInfo negotiates a format the device supports,
 * configures it with initConfig, reads back the rate and bit depth actually applied, and sizes the
 * buffer. Then createOutputDevice prepares the device with that info and sets mPlayerPrepared,
 * which hasOutputInited and isOutputParamsChanged depend on. Playback control and writes read the
 * manager's numeric state: 2 is treated as playing, and 3 is the state play() resumes from and
 * pause() skips.
 */
package com.tencent.qqmusic.mediaplayer;

import androidx.annotation.NonNull;

import com.tencent.qqmusic.mediaplayer.usb.UsbAudioDeviceManager;
import com.tencent.qqmusic.mediaplayer.util.AudioDataType;
import com.tencent.qqmusic.mediaplayer.util.Logger;
import com.tencent.qqmusic.mediaplayer.util.UsbOutputBitDepth;
import com.tencent.qqmusic.mediaplayer.util.UsbOutputSampleRate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UsbAudioDeviceHandler extends BaseOutputHandler {

    private static final String TAG = "UsbAudioDeviceHandler";

    /**
     * Set only by createOutputDevice: true after a successful prepare and false after a failed
     * one.
     */
    private boolean mPlayerPrepared = false;

    /**
     * For PCM, the device's positive sample rates and formats are sorted ascending, and the user's
     * choice wins if the device supports it. Otherwise the closest fit is picked. Other types keep
     * the source rate, NATIVE gets 1 bit and DoP gets 16 bits. The result is null when the device
     * lists no usable rate or format.
     */
    static UsbAudioDeviceInitParams checkUsbAudioDeviceSupportFormat(UsbAudioDeviceInitParams initParams) {
        int curSampleRate = initParams.sampleRate;
        int curSamplerBits = initParams.type == AudioDataType.TYPE_NATIVE ? 1: initParams.sampleBits;
        if (initParams.type == AudioDataType.TYPE_PCM) {
            final int[] supportSampleRates = UsbAudioDeviceManager.getInstance().getSampleRates();
            final int[] supportSampleBits = UsbAudioDeviceManager.getInstance().getSampleFormats();

            List<Integer> sampleRateList = new ArrayList<>();
            for (int rate : supportSampleRates) {
                if (rate > 0) {
                    sampleRateList.add(rate);
                }
            }
            if (sampleRateList.isEmpty()) {
                Logger.e(TAG, "checkUsbAudioDeviceSupportFormat no support formats!");
                return null;
            }

            List<Integer> sampleBitList = new ArrayList<>();
            for (int bit : supportSampleBits) {
                if (bit > 0) {
                    sampleBitList.add(bit);
                }
            }
            if (sampleBitList.isEmpty()) {
                Logger.e(TAG, "checkUsbAudioDeviceSupportFormat no support formats!");
                return null;
            }

            Collections.sort(sampleRateList);
            Collections.sort(sampleBitList);
            Logger.i(TAG, "checkUsbAudioDeviceSupportFormat supportSampleRates = " + sampleRateList + " supportSampleBits = " + sampleBitList);
            final UsbOutputSampleRate userSelectSampleRate = UsbAudioDeviceManager.getInstance().getUsbOutputSampleRate();
            boolean finded = false;
            if (userSelectSampleRate != UsbOutputSampleRate.SAMPLE_RATE_AUTO && sampleRateList.contains(userSelectSampleRate.getValue())) {
                finded = true;
                curSampleRate = userSelectSampleRate.getValue();
            }
            if (!finded) {
                // prefer the smallest supported rate that is an integer multiple of the source rate
                int index = -1;
                for (int i = 0; i < sampleRateList.size(); i++) {
                    int sampleRate = sampleRateList.get(i);
                    // Example with a source rate of 44100: the device rates [48000, 88200, 96000]
                    // give 88200; [48000, 96000] have no multiple and give 48000 from the next
                    // loop; [32000] has nothing at or above and falls back to the largest entry,
                    // 32000.
                    if (sampleRate >= curSampleRate && sampleRate % curSampleRate == 0) {
                        index = i;
                        break;
                    }
                }
                if (index < 0) {
                    for (int i = 0; i < sampleRateList.size(); i++) {
                        int sampleRate = sampleRateList.get(i);
                        if (sampleRate >= curSampleRate) {
                            index = i;
                            break;
                        }
                    }
                }
                if (index < 0) {
                    index = sampleRateList.size() - 1;
                }
                curSampleRate = sampleRateList.get(index);
            }

            finded = false;
            UsbOutputBitDepth userSelectSampleBits = UsbAudioDeviceManager.getInstance().getUsbOutputBitDepth();
            if (userSelectSampleBits != UsbOutputBitDepth.BITDEPTH_AUTO && sampleBitList.contains(userSelectSampleBits.getValue())) {
                finded = true;
                curSamplerBits = userSelectSampleBits.getValue();
            }
            if (!finded) {
                // Takes the smallest supported depth at or above the request, else the largest. A
                // request of 16 against [24, 32] gives 24, and a request of 32 against [16, 24]
                // gives 24.
                int index = 0;
                while (index < sampleBitList.size()) {
                    if (sampleBitList.get(index) >= curSamplerBits) {
                        break;
                    }
                    index++;
                }
                if (index >= sampleBitList.size()) {
                    index = sampleBitList.size() - 1;
                }
                curSamplerBits = sampleBitList.get(index);
            }
        }
        // DoP always goes out as 16 bits whatever was requested, while channels and type pass
        // through unchanged.
        int curType = initParams.type == AudioDataType.TYPE_DOP ? 16 : curSamplerBits;
        return new UsbAudioDeviceInitParams(curSampleRate, curType, initParams.channels, initParams.type);
    }

    private int getCurrentState() {
        return UsbAudioDeviceManager.getInstance().getCurrentState();
    }

    @Override
    public boolean createOutputDevice(AudioInformation information, CreateAudioTrackInfo audioOutputInfo, CreateType createType) {
        // The bit depth is rebuilt from bytesPerSample, so it must come from the info returned by
        // getCreateOutputDeviceInfo; a zero result means the device is ready.
        int result = UsbAudioDeviceManager.getInstance().prepare(audioOutputInfo.sampleRate, audioOutputInfo.bytesPerSample * 8, audioOutputInfo.channelCount);
        Logger.i(TAG, "createOutputDevice initConfig, ret = " + result);
        if (result == 0) {
            mPlayerPrepared = true;
            mAudioOutputInfo = audioOutputInfo;
            mBuffSize = mAudioOutputInfo.minPcmBufferSize;
            return true;
        } else {
            mPlayerPrepared = false;
            onError(92, 107);
            return false;
        }
    }

    @Override
    CreateAudioTrackInfo getCreateOutputDeviceInfo(int sampleRate, int channelCount, int bytesPerSample, boolean audioSessionIdChanged, int targetSampleRate, int minPcmBufferSize, int trackId, int deviceType, int productId, int vendorId, AudioDataType type) {
        // Anything narrower than 2 bytes is raised to 16 bits before negotiation.
        int outputBytesPerSample = bytesPerSample;
        if (outputBytesPerSample < 2) {
            outputBytesPerSample = 2;
        }
        UsbAudioDeviceInitParams initParams = checkUsbAudioDeviceSupportFormat(new UsbAudioDeviceInitParams(sampleRate, outputBytesPerSample * 8, channelCount, type));
        if (initParams == null) {
            Logger.i(TAG, "getCreateOutputDeviceInfo checkUsbAudioDeviceSupportFormat return null!");
            return null;
        }
        Logger.i(TAG, "getUsbAudioDeviceOutputInfo initParams = " + initParams);
        int result = UsbAudioDeviceManager.getInstance().initConfig(initParams.sampleRate, initParams.sampleBits, initParams.channels, type.getValue());
        Logger.d(TAG, "getCreateOutputDeviceInfo initConfig, ret = " + result);
        if (result != 0) {
            return null;
        }
        // The rate and depth are read back from the manager rather than taken from initParams,
        // because the device may apply something other than what was requested.
        int curSampleRate = UsbAudioDeviceManager.getInstance().getCurrentSampleRate();
        int curSampleBits = UsbAudioDeviceManager.getInstance().getCurrentSampleBits();
        Logger.i(TAG, "getCreateOutputDeviceInfo curSampleRate = " + curSampleRate + " curSampleBits = " + curSampleBits);
        int minPcmBufferSize2 = Math.max(4096, minPcmBufferSize);
        // For DoP and NATIVE, the 4096 floor is replaced by channelCount * 4096 * 1.5 *
        // multiplier, using the first multiplier from 2 to 99 that reaches minPcmBufferSize. With
        // 2 channels and a minimum of 20000, multiplier 2 gives 24576. If no multiplier reaches
        // the minimum, the value for 99 is kept.
        if (type == AudioDataType.TYPE_DOP || type == AudioDataType.TYPE_NATIVE) {
            int multiplier = 2;
            while (true) {
                if (multiplier >= 100) {
                    break;
                }
                minPcmBufferSize2 = (int) (channelCount * 4096 * 1.5d * ((double) multiplier));
                if (minPcmBufferSize2 >= minPcmBufferSize) {
                    break;
                }
                multiplier++;
            }
        }
        CreateAudioTrackInfo createAudioTrackInfo = new CreateAudioTrackInfo();
        createAudioTrackInfo.sampleRate = curSampleRate;
        createAudioTrackInfo.bytesPerSample = curSampleBits / 8;
        createAudioTrackInfo.channelCount = channelCount;
        createAudioTrackInfo.minPcmBufferSize = minPcmBufferSize2;
        // Float output is flagged only for PCM at 24 bits or more.
        createAudioTrackInfo.isUseFloatForHighDepth = (type == AudioDataType.TYPE_PCM && curSampleBits >= 24);
        createAudioTrackInfo.audioDataType = type;
        Logger.d(TAG, "getCreateOutputDeviceInfo createAudioTrackInfo = " + createAudioTrackInfo);
        return createAudioTrackInfo;
    }

    @Override
    int getPlayPosition() {
        return super.getPlayPosition();
    }

    @Override
    void handleSeek(long position) {
        // Drops data already queued on the device; the target position itself is not used here.
        UsbAudioDeviceManager.getInstance().flush();
    }

    @Override
    boolean hasOutputInited() {
        return mPlayerPrepared;
    }

    @Override
    boolean isOutputParamsChanged(@NonNull CreateAudioTrackInfo newAudioOutputInfo) {
        // Reporting a change while not prepared makes an unprepared device count as needing to be
        // created.
        if (!mPlayerPrepared) {
            return true;
        }
        return mAudioOutputInfo.isFormatChanged(newAudioOutputInfo);
    }

    @Override
    boolean isPlaying() {
        return getCurrentState() == 2;
    }

    @Override
    boolean isUsingFloatForHighBitDepth() {
        return mAudioOutputInfo.isUseFloatForHighDepth;
    }

    @Override
    void pause() {
        // Skipped in state 3, the state play() resumes from, so pausing twice does not call the
        // device again.
        if (getCurrentState() != 3) {
            UsbAudioDeviceManager.getInstance().pause();
        }
        Logger.i(TAG, "pause exit");
    }

    @Override
    void pauseRealTime() {
        if (getCurrentState() != 3) {
            UsbAudioDeviceManager.getInstance().pause();
        }
    }

    @Override
    void play() {
        int curDeviceState = getCurrentState();
        // States 0 and 1 need a full start, state 3 needs a resume, and any other state, such as
        // 2, leaves the device as it is.
        if (curDeviceState == 0 || curDeviceState == 1) {
            UsbAudioDeviceManager.getInstance().start();
        } else if (curDeviceState == 3) {
            UsbAudioDeviceManager.getInstance().resume();
        }
    }

    @Override
    void release() {
        Logger.i(TAG, "release enter");
        stop();
    }

    @Override
    void stop() {
        UsbAudioDeviceManager.getInstance().stop();
    }

    @Override
    void waitForOutputCompleted() throws InterruptedException {
        // The wait is capped at 1000 ms but never shorter than the configured minimum. A remaining
        // time of 3000 with a minimum of 200 waits 1000, and a remaining time of 50 waits 200. The
        // method returns at once when nothing remains, and a notify on this object ends the wait
        // early.
        long remainTime = Math.min(getRemainTimeMs(), 1000);
        int minAudioTrackWaitTimeMs = AudioPlayerConfigure.minAudioTrackWaitTimeMs;
        Logger.i(TAG, "[waitForOutputCompleted] remainTimeMs: " + remainTime + ", minAudioTrackWaitTimeMs: "+ minAudioTrackWaitTimeMs);
        if (remainTime > 0) {
            synchronized (this) {
                wait(Math.max(minAudioTrackWaitTimeMs, remainTime));
            }
        }
    }

    @Override
    int writeBuffer(BufferInfo bufferInfo) {
        int ret = UsbAudioDeviceManager.getInstance().writeData(bufferInfo.byteBuffer, bufferInfo.bufferSize);
        // A negative write is reported through onError only while the device is in state 2; in
        // other states, such as after a pause or stop, it is logged and ignored. The raw result is
        // returned in both cases.
        if (ret < 0) {
            if (getCurrentState() == 2) {
                Logger.e(TAG, "Usb device write bytes failed: " + ret + ", expect: " + bufferInfo.bufferSize);
                onError(92, 106);
            } else {
                Logger.i(TAG, "write data to usb device failed, but it's OK");
            }
        }
        return ret;
    }
}
