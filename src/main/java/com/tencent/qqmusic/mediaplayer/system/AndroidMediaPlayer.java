/*
 * Wraps the platform android.media.MediaPlayer behind BaseMediaPlayer and keeps its own integer
 * player state in mMediaPlayerState. Each public call checks that state against the static
 * StateForFunCheck table, and every change is reported through TransferStateTo to
 * callback.onStateChanged. A source is given by one setDataSource overload, which is accepted only
 * in state 0; prepare or prepareAsync then hands the real work to the executor or the UriLoader,
 * and the system listeners move the state on from there. Offload settings from
 * setOffloadModeConfig must be set before prepare, because prepare applies them through reflective
 * calls on hidden MediaPlayer methods. Those settings can also make reads block while the
 * remaining buffer time is high; seekTo and release wake any blocked read.
 */
package com.tencent.qqmusic.mediaplayer.system;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaDataSource;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.tencent.qqmusic.mediaplayer.AudioFormat.AudioType;
import com.tencent.qqmusic.mediaplayer.AudioInformation;
import com.tencent.qqmusic.mediaplayer.BaseMediaPlayer;
import com.tencent.qqmusic.mediaplayer.PlayerListenerCallback;
import com.tencent.qqmusic.mediaplayer.QMThreadExecutor;
import com.tencent.qqmusic.mediaplayer.audiofx.IAudioListener;
import com.tencent.qqmusic.mediaplayer.audioplaylist.TrackInfo;
import com.tencent.qqmusic.mediaplayer.network.IMediaHTTPService;
import com.tencent.qqmusic.mediaplayer.seektable.SeekTable;
import com.tencent.qqmusic.mediaplayer.upstream.DataSourceException;
import com.tencent.qqmusic.mediaplayer.upstream.IDataSource;
import com.tencent.qqmusic.mediaplayer.upstream.IDataSourceFactory;
import com.tencent.qqmusic.mediaplayer.upstream.StreamingRequest;
import com.tencent.qqmusic.mediaplayer.upstream.UriLoader;
import com.tencent.qqmusic.mediaplayer.util.Logger;

import java.io.Closeable;
import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class AndroidMediaPlayer extends BaseMediaPlayer {

    public static final String TAG = "AndroidMediaPlayer";
    /**
     * Bundle keys read by setOffloadModeConfig; each missing key falls back to the default given
     * there.
     */
    public static final String KEY_MIN_BUFFER_TIME = "KEY_MIN_BUFFER_TIME";
    public static final String KEY_MAX_BUFFER_TIME = "KEY_MAX_BUFFER_TIME";
    public static final String KEY_OFFLOAD_MODE_ENABLED = "KEY_OFFLOAD_MODE_ENABLED";
    public static final String KEY_OFFLOAD_OUTPUT_LEVEL = "KEY_OFFLOAD_OUTPUT_LEVEL";
    public static final String KEY_OFFLOAD_AUDIO_TYPE = "KEY_OFFLOAD_AUDIO_TYPE";
    /**
     * Mime strings that parseAudioInformation compares against the track-info reply to pick an
     * AudioType.
     */
    public static final String VIVO_ENCODE_FORMAT_MP3_STR = "audio/mpeg";
    public static final String VIVO_ENCODE_FORMAT_FLAC_STR = "audio/flac";
    public static final String VIVO_ENCODE_FORMAT_OGG_STR = "audio/vorbis";
    /**
     * Format strings that checkOffloadModeParameters sends for MP3, OGG and FLAC; other audio
     * types send none.
     */
    public static final String VIVO_OFFLOAD_FORMAT_FLAC = "application/offload/speedup/container-flac";
    public static final String VIVO_OFFLOAD_FORMAT_MP3 = "application/offload/speedup/container-mp3";
    public static final String VIVO_OFFLOAD_FORMAT_OGG = "application/offload/speedup/container-ogg";
    /**
     * Keys written into the parcels of the reflective setParameter and invoke calls below.
     */
    public static final int VIVO_OFFLOAD_LOUDNEES_KEY = 3002;
    public static final int VIVO_OFFLOAD_FORMAT_KEY = 3001;
    public static final int VIVO_OFFLOAD_NOTIFY_INTERVAL_KEY = 3003;
    public static final int VIVO_OFFLOAD_REMAIN_BUFFER_KEY = 3004;
    public static final int VIVO_OFFLOAD_TRACK_INFO_KEY = 3005;
    public static final int VIVO_OFFLOAD_GET_AUTO_READ_CONTROL_KEY = 3006;
    public static final int VIVO_OFFLOAD_SET_READ_CONTROL_TIME_KEY = 3007;

    private MediaPlayer mSystemPlayer;
    /**
     * Integer state from 0 to 9, written only by TransferStateTo; StateForFunCheck turns it into a
     * bit position to decide which calls are allowed.
     */
    private int mMediaPlayerState;

    /**
     * Shared across instances so each player gets a distinct id for its log lines; the first
     * instance gets 1.
     */
    private static final AtomicInteger PLAYER_ID_CREATOR = new AtomicInteger(0);

    @NonNull
    private QMThreadExecutor mExecutor;
    @NonNull
    private final PlayerListenerCallback callback;
    private int mDuration = 0;
    private IDataSource mDataSource = null;
    private boolean mOffloadMode = false;
    private int mMinBufferTimeMs = 0;
    private int mMaxBufferTimeMs = 0;
    /**
     * Set only by checkReadControl and cleared by reset; while true, readAt may block until the
     * remaining buffer time drops.
     */
    private boolean mEnabledReadControl = false;
    /**
     * Set in onPrepared, so reads made during preparation never block on the read-control lock.
     */
    private boolean mPlayerPrepared = false;
    /**
     * Guards the read-control wait; seekTo and release signal mReadControlCondition so a blocked
     * reader re-checks at once instead of waiting out its 1000 ms slice.
     */
    private ReentrantLock mReadControlLock = new ReentrantLock();
    private Condition mReadControlCondition = mReadControlLock.newCondition();
    private float mOffloadOutputLevel = 1.0f;
    private int mAudioType = AudioType.UNSUPPORT.getValue();
    /**
     * Scratch array reused by readAtDirectForVivo; it only grows, to size + offset, when a larger
     * read arrives.
     */
    private byte[] mTempBuffer = null;
    /**
     * Set by stop and release and cleared by reset; prepare tasks, onPrepared and the read
     * throttle check it so work for a stopped player is dropped.
     */
    private boolean playerStopped = false;
    private AudioInformation mAudioInformation = null;

    private UriLoader uriLoader;
    private Context context;

    /**
     * Taken once per instance from PLAYER_ID_CREATOR when the instance is built.
     */
    private final int mPlayerID = PLAYER_ID_CREATOR.addAndGet(1);

    /**
     * Adds the player id to a log message, e.g. id 3 and "start enter" give "ID: 3. start enter".
     */
    private String axiliary(String msg) {
        return "ID: " + mPlayerID +". " + msg;
    }

    /**
     * Creates the system player first because setPlayerListenerCallback registers its listeners on
     * mSystemPlayer right away. The state starts at 0, the only state that setDataSource accepts,
     * and the shared check table is filled only if it is still empty.
     */
    public AndroidMediaPlayer(@NonNull final PlayerListenerCallback callback,
            @NonNull QMThreadExecutor exec) {
        super();
        this.callback = callback;
        mExecutor = exec;
        mSystemPlayer = new MediaPlayer();
        setPlayerListenerCallback(callback);
        mMediaPlayerState = 0;
        StateForFunCheck.initiat();
    }

    @Override
    public void setDataSource(String path) throws IOException, IllegalArgumentException,
            SecurityException, IllegalStateException {
        Logger.i(TAG, axiliary("setDataSource(String path)"));
        // If the check fails the call throws instead of reporting through the callback, and the
        // state stays as it was.
        if (mSystemPlayer != null && StateForFunCheck
                .CheckState("setDataSource", mMediaPlayerState, this)) {
            mSystemPlayer.setDataSource(path);
            Logger.i(TAG, axiliary("setDataSource(String path success)"));
        } else {
            Logger.e(TAG,
                    axiliary("setDataSource path, check state failed"));
            throw new IllegalStateException(
                    "setDataSource path, check state failed, cur state = " + mMediaPlayerState);
        }
        TransferStateTo(1);
    }

    @Override
    public void setDataSource(FileDescriptor fd) throws IOException, IllegalArgumentException,
            SecurityException, IllegalStateException {
        Logger.i(TAG, axiliary("setDataSource(FileDescriptor fd)"));
        if (mSystemPlayer != null && StateForFunCheck
                .CheckState("setDataSource", mMediaPlayerState, this)) {
            mSystemPlayer.setDataSource(fd);
            Logger.i(TAG, axiliary("setDataSource(FileDescriptor fd success)"));
        } else {
            Logger.e(TAG,
                    axiliary("setDataSource fd, check state failed"));
            throw new IllegalStateException(
                    "setDataSource fd, check state failed, cur state = " + mMediaPlayerState);
        }
        TransferStateTo(1);
    }

    @Override
    public void setDataSource(Context context, Uri uri) throws IOException,
            IllegalArgumentException, SecurityException, IllegalStateException {
        if (mSystemPlayer != null && StateForFunCheck
                .CheckState("setDataSource", mMediaPlayerState, this)) {
            Logger.i(TAG, axiliary("setDataSource(Context context, Uri = " + uri));
            mSystemPlayer.setDataSource(context, uri);
            Logger.i(TAG, axiliary("setDataSource(Context context, Uri = " + uri + " success"));
        } else {
            Logger.e(TAG,
                    axiliary("setDataSource Uri, check state failed"));
            throw new IllegalStateException(
                    "setDataSource Uri, check state failed, cur state = "
                            + mMediaPlayerState);
        }
        TransferStateTo(1);
    }

    /**
     * Always throws; this player can't take an IMediaHTTPService source.
     */
    @Override
    public void setDataSource(IMediaHTTPService httpService, Uri url) throws IllegalStateException,
            IllegalArgumentException {
        Logger.e(TAG, axiliary("setDataSource IMediaHTTPService, method unsupported"));
        throw new IllegalStateException(
                "setDataSource IMediaHTTPService, method unsupported");
    }

    public void setDataSource(Context context, Uri uri, Map<String, String> headers)
            throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        if (mSystemPlayer != null && StateForFunCheck
                .CheckState("setDataSource", mMediaPlayerState, this)) {
            Logger.i(TAG, axiliary("setDataSource(Context context, Uri uri,"
                    + "Map<String, String> headers)"));
            mSystemPlayer.setDataSource(context, uri, headers);
        } else {
            Logger.e(TAG,
                    axiliary("setDataSource Uri Header, check state failed"));
            throw new IllegalStateException(
                    "setDataSource Uri Header, check state failed, cur state = "
                            + mMediaPlayerState);
        }
        TransferStateTo(1);
    }

    /**
     * Unlike the other overloads, this one moves to state 1 before handing the range to the system
     * player.
     */
    public void setDataSource(FileDescriptor fd, long offset, long length)
            throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        if (mSystemPlayer != null && StateForFunCheck
                .CheckState("setDataSource", mMediaPlayerState, this)) {
            TransferStateTo(1);
            mSystemPlayer.setDataSource(fd, offset, length);
        } else {
            Logger.e(TAG,
                    axiliary("setDataSource fd length, check state failed"));
            throw new IllegalStateException(
                    "setDataSource fd length, check state failed, cur state = "
                            + mMediaPlayerState);
        }
    }

    /**
     * Only creates the IDataSource here; it is opened and wrapped in a MediaDataSource later by
     * prepare or prepareAsync. Below API 23 there is no MediaDataSource to wrap it in, so a
     * DataSourceException is thrown and the state stays 0.
     */
    @Override
    public void setDataSource(IDataSourceFactory dataSourceFactory)
            throws IllegalArgumentException, IllegalStateException, DataSourceException {
        Logger.i(TAG, axiliary("setDataSource enter"));
        if (!StateForFunCheck.CheckState("setDataSource", mMediaPlayerState, this)) {
            Logger.e(TAG,
                    axiliary("setDataSource factory, check state failed"));
            throw new IllegalStateException(
                    "setDataSource factory, check state failed, cur state = "
                            + mMediaPlayerState);
        } else {
            if (Build.VERSION.SDK_INT >= 23) {
                mDataSource = dataSourceFactory.createDataSource();
            } else {
                throw new DataSourceException(-6,
                        "setDataSource for AndroidMediaPlayer is not available below api 23!",
                        null);
            }
        }
        TransferStateTo(1);
    }

    /**
     * Always throws; track-based sources aren't supported by this player.
     */
    @Override
    public void setDataSource(TrackInfo trackInfo) throws IllegalArgumentException,
            IllegalStateException, DataSourceException, IOException {
        Logger.e(TAG, axiliary("setDataSource TrackInfo, method unsupported"));
        throw new IllegalStateException(
                "setDataSource trackInfo, method unsupported");
    }

    /**
     * Only stores the loader and context; the URI is resolved later, when prepare or prepareAsync
     * starts loading.
     */
    @Override
    public void setDataSource(Context context, UriLoader uriLoader) {
        if (!StateForFunCheck.CheckState("setDataSource", mMediaPlayerState, this)) {
            Logger.e(TAG,
                    axiliary("setDataSource UriLoader, check state failed"));
            throw new IllegalStateException("setDataSource UriLoader, check state failed, cur state = "
                    + mMediaPlayerState);
        }
        this.context = context;
        this.uriLoader = uriLoader;
        TransferStateTo(1);
    }

    /**
     * Cancels a load that is still running, so a late onSucceed can't set a source on a player
     * that has been stopped, reset or released.
     */
    private void stopUriLoading() {
        if (uriLoader != null && uriLoader.isLoading()) {
            uriLoader.cancelLoading();
        }
    }

    /**
     * Same as pause here; no separate real-time pause path exists.
     */
    @Override
    public void pauseRealTime() throws IllegalStateException {
        pause();
    }

    /**
     * Has nothing to flush; it only logs.
     */
    @Override
    public void flush() {
        Logger.i(TAG, axiliary("flush enter"));
    }

    /**
     * Returns right after moving to state 2; the source setup and the blocking system prepare run
     * later on the loader callback or the executor thread. Failures from that work come back as
     * callback.onError with what 91, not as exceptions from this method.
     */
    @Override
    public void prepare() throws IOException, IllegalStateException {
        Logger.i(TAG, axiliary("prepare enter"));
        if (mSystemPlayer != null && StateForFunCheck
                .CheckState("prepare", mMediaPlayerState, this)) {
            TransferStateTo(2);
            if (uriLoader != null) {
                // The loader resolves a URI and headers and passes 10 seconds as its time
                // argument. onSucceed sets them on the system player and prepares; a failed set
                // returns before prepare runs, and cancellation reports nothing.
                uriLoader.startLoading(10, TimeUnit.SECONDS, new UriLoader.Callback() {
                    @Override
                    public void onSucceed(StreamingRequest request) {
                        try {
                            mSystemPlayer.setDataSource(context, request.uri, request.headers);
                        } catch (IOException e) {
                            callback.onError(AndroidMediaPlayer.this, 91, 108, -1);
                            return;
                        }
                        try {
                            mSystemPlayer.prepare();
                        } catch (IOException e) {
                            callback.onError(AndroidMediaPlayer.this, 91, 109, -1);
                        }
                    }

                    @Override
                    public void onFailed(Throwable errThrowable) {
                        callback.onError(AndroidMediaPlayer.this, 91, 110, -1);
                    }

                    @Override
                    public void onCancelled() {
                    }
                });
            } else {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Reads mDataSource once into a local so the wrapper keeps the same source
                        // even if reset later clears the field.
                        final IDataSource dataSource = mDataSource;
                        if (dataSource != null) {
                            try {
                                dataSource.open();
                            } catch (IOException e) {
                                // Closes the source before reporting, so a half-opened source
                                // isn't left open when preparation stops here.
                                closeDataObject(dataSource);
                                callback.onError(AndroidMediaPlayer.this, 91, 108, -1);
                                return;
                            }
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                mSystemPlayer.setDataSource(new MediaDataSource() {
                                    @Override
                                    public int readAt(long position, byte[] buffer, int offset,
                                            int size) throws IOException {
                                        // Throttle for offload mode. When prepared, read control
                                        // is on and not stopped, a read blocks while the remaining
                                        // buffer time is above max and then waits in 1000 ms
                                        // slices until it is at or below min. With min 2000 and
                                        // max 5000, a read at 6000 blocks and goes on once the
                                        // value reaches 2000 or less; a read at 4000 goes straight
                                        // through.
                                        if (mPlayerPrepared && mEnabledReadControl && !playerStopped) {
                                            try {
                                                mReadControlLock.lock();
                                                if (getRemainBufferTime() > mMaxBufferTimeMs) {
                                                    while (true) {
                                                        if (playerStopped) {
                                                            break;
                                                        }
                                                        // The timed await means the loop re-checks each
                                                        // second even if no one signals; an interrupt ends
                                                        // the wait early and the read then goes ahead.
                                                        mReadControlCondition.await(
                                                                1000, TimeUnit.MILLISECONDS);
                                                        if (!(getRemainBufferTime()
                                                                > mMinBufferTimeMs)) {
                                                            break;
                                                        }
                                                    }
                                                }
                                            } catch (InterruptedException e) {
                                                Logger.i(TAG, axiliary("readAt e = " + e));
                                            } finally {
                                                mReadControlLock.unlock();
                                            }
                                        }
                                        return dataSource.readAt(position, buffer, offset, size);
                                    }

                                    // Kept through code shrinking though nothing here calls it. It
                                    // reads into mTempBuffer and copies the bytes into targetBuf,
                                    // e.g. offset 0 and size 4096 need a 4096-byte buffer; with 0
                                    // or fewer bytes read, targetBuf is left untouched.
                                    @Keep
                                    public int readAtDirectForVivo(long position,
                                            ByteBuffer targetBuf, int offset, int size) throws IOException {
                                        if (mTempBuffer == null || mTempBuffer.length < (size + offset)) {
                                            mTempBuffer = new byte[size + offset];
                                        }
                                        int ret = dataSource.readAt(position, mTempBuffer, offset, size);
                                        if (ret > 0) {
                                            targetBuf.position(offset);
                                            targetBuf.limit(size);
                                            targetBuf.put(mTempBuffer, offset, size);
                                        }
                                        return ret;
                                    }

                                    // The MediaDataSource owns the opened IDataSource from here
                                    // on; closing the wrapper closes that source.
                                    @Override
                                    public void close() throws IOException {
                                        dataSource.close();
                                    }

                                    @Override
                                    public long getSize() throws IOException {
                                        return dataSource.getSize();
                                    }
                                });
                            }
                        }
                        // A stop or release that arrived while the source was opening ends the
                        // task here, before any offload calls or system prepare.
                        if (playerStopped) {
                            Logger.i(TAG, axiliary("player release no need to prepare"));
                            return;
                        }
                        // Offload parameters and read control must be in place before the system
                        // player prepares, so both run here on the executor thread.
                        checkOffloadModeParameters();
                        checkReadControl();
                        try {
                            mSystemPlayer.prepare();
                        } catch (IOException e) {
                            callback.onError(AndroidMediaPlayer.this, 91, 109, -1);
                        }
                    }
                }, null);
            }
        } else {
            Logger.e(TAG,
                    axiliary("prepare, check state failed"));
            throw new IllegalStateException(
                    "prepare, check state failed, cur state = " + mMediaPlayerState);
        }
    }

    /**
     * Follows the same path as prepare, but the system prepareAsync is used, so onPrepared signals
     * completion. The loader branch reports what 91 with extra -1 or -3 rather than 108 or 110.
     */
    @Override
    public void prepareAsync() throws IllegalStateException, IOException {
        Logger.i(TAG, axiliary("prepareAsync enter"));
        if (mSystemPlayer != null && StateForFunCheck
                .CheckState("prepareAsync", mMediaPlayerState, this)) {
            TransferStateTo(2);
            if (uriLoader != null) {
                uriLoader.startLoading(10, TimeUnit.SECONDS, new UriLoader.Callback() {
                    @Override
                    public void onSucceed(StreamingRequest request) {
                        try {
                            mSystemPlayer.setDataSource(context, request.uri, request.headers);
                        } catch (IOException e) {
                            callback.onError(AndroidMediaPlayer.this, 91, -1, -1);
                            return;
                        }
                        mSystemPlayer.prepareAsync();
                    }

                    @Override
                    public void onFailed(Throwable errThrowable) {
                        callback.onError(AndroidMediaPlayer.this, 91, -3, -1);
                    }

                    @Override
                    public void onCancelled() {}
                });
            } else {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        final IDataSource dataSource = mDataSource;
                        if (dataSource != null) {
                            try {
                                dataSource.open();
                            } catch (IOException e) {
                                closeDataObject(dataSource);
                                callback.onError(AndroidMediaPlayer.this, 91, 108, -1);
                                return;
                            }
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                mSystemPlayer.setDataSource(new MediaDataSource() {
                                    @Override
                                    public int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
                                        // Same read throttle as in prepare: block above
                                        // mMaxBufferTimeMs, then wait until at or below
                                        // mMinBufferTimeMs, the player stops, or a signal arrives.
                                        if (mPlayerPrepared && mEnabledReadControl && !playerStopped) {
                                            try {
                                                mReadControlLock.lock();
                                                if (getRemainBufferTime() > mMaxBufferTimeMs) {
                                                    while (true) {
                                                        if (playerStopped) {
                                                            break;
                                                        }
                                                        mReadControlCondition.await(1000, TimeUnit.MILLISECONDS);
                                                        if (!(getRemainBufferTime() > mMinBufferTimeMs)) {
                                                            break;
                                                        }
                                                    }
                                                }
                                            } catch (InterruptedException e) {
                                                Logger.i(TAG, axiliary("readAt e = " + e));
                                            } finally {
                                                mReadControlLock.unlock();
                                            }
                                        }
                                        return dataSource.readAt(position, buffer, offset, size);
                                    }

                                    @Keep
                                    public int readAtDirectForVivo(long position, ByteBuffer targetBuf, int offset, int size) throws IOException {
                                        if (mTempBuffer == null || mTempBuffer.length < (size + offset)) {
                                            mTempBuffer = new byte[size + offset];
                                        }
                                        int ret = dataSource.readAt(position, mTempBuffer, offset, size);
                                        if (ret > 0) {
                                            targetBuf.position(offset);
                                            targetBuf.limit(size);
                                            targetBuf.put(mTempBuffer, offset, size);
                                        }
                                        return ret;
                                    }

                                    @Override
                                    public void close() throws IOException {
                                        dataSource.close();
                                    }

                                    @Override
                                    public long getSize() throws IOException {
                                        return dataSource.getSize();
                                    }
                                });
                            }
                        }
                        if (playerStopped) {
                            Logger.i(TAG, axiliary("player release no need to prepare"));
                            return;
                        }
                        checkOffloadModeParameters();
                        checkReadControl();
                        try {
                            // Here an IllegalStateException from the system call is mapped to
                            // error 91/109; the prepare path maps IOException instead.
                            mSystemPlayer.prepareAsync();
                        } catch (IllegalStateException e) {
                            callback.onError(AndroidMediaPlayer.this, 91, 109, -1);
                        }
                    }
                }, null);
            }
        } else {
            Logger.e(TAG,
                    axiliary("prepareAsync, check state failed"));
            throw new IllegalStateException(
                    "prepareAsync, check state failed, cur state = " + mMediaPlayerState);
        }
    }

    /**
     * Only runs in offload mode. It asks the system player for track info through its hidden
     * invoke method and reads the reply in a fixed order: mime, duration, sample rate, channels,
     * then two ints. Any exception, including a missing hidden method, is logged and leaves
     * mAudioInformation as it was.
     */
    private void parseAudioInformation(){
        if (!mOffloadMode) {
            return;
        }
        try {
            Method method = mSystemPlayer.getClass().getDeclaredMethod("invoke", Parcel.class, Parcel.class);
            method.setAccessible(true);
            Parcel request = Parcel.obtain();
            request.writeInterfaceToken("android.media.IMediaPlayer");
            request.writeInt(VIVO_OFFLOAD_TRACK_INFO_KEY);
            request.writeInt(2);
            Parcel reply = Parcel.obtain();
            method.invoke(mSystemPlayer, request, reply);

            String mimeType = reply.readString();
            long durationMs = reply.readLong();
            int sampleRate = reply.readInt();
            int channelCount = reply.readInt();
            int bitDeep = reply.readInt();
            int bitWidth = reply.readInt();

            AudioInformation info = new AudioInformation();
            info.setSampleRate(sampleRate);
            info.setChannels(channelCount);
            // Divides the bit width by 8 to get bytes per sample, e.g. 16 gives 2 and 24 gives 3.
            info.setBitDept(bitWidth / 8);
            info.setDuration(durationMs);
            int bitRate;
            // A positive bitDeep is divided by 1000, e.g. 320000 gives 320. Otherwise the bitrate
            // is worked out from the source size and duration: 4,000,000 bytes over 200,000 ms
            // gives 32,000,000 / 200,000 = 160.
            if (bitDeep > 0) {
                bitRate = bitDeep / 1000;
            } else {
                if (mDataSource != null && durationMs > 0) {
                    bitRate = (int) ((mDataSource.getSize() * 8) / durationMs);
                } else {
                    bitRate = bitDeep / 1000;
                }
            }
            info.setBitrate(bitRate);
            AudioType type = AudioType.UNSUPPORT;
            if (VIVO_ENCODE_FORMAT_OGG_STR.equals(mimeType)) {
                type = AudioType.OGG;
            } else if (VIVO_ENCODE_FORMAT_MP3_STR.equals(mimeType)) {
                type = AudioType.MP3;
            } else if (VIVO_ENCODE_FORMAT_FLAC_STR.equals(mimeType)) {
                type = AudioType.FLAC;
            }
            info.setAudioType(type);
            mAudioInformation = info;
        } catch (Exception e) {
            Logger.i(TAG, axiliary("parseAudioInformation e = " + e));
        }
    }

    /**
     * No file-based position exists for this player; this is always 0.
     */
    @Override
    public long getCurrentPositionFromFile() throws IllegalStateException {
        return 0;
    }

    @Override
    public long getCurrentPosition() {
        long position = 0;
        // Outside states 3 to 7 this returns 0 instead of asking the system player.
        if (mSystemPlayer != null && StateForFunCheck.CheckState("getCurrentPosition", mMediaPlayerState, this)) {
            position = (long) mSystemPlayer.getCurrentPosition();
        } else {
            position = 0;
        }
        return position;
    }

    @Override
    public AudioInformation getCurrentAudioInformation() {
        return mAudioInformation;
    }

    /**
     * Cached in onPrepared; it reads 0 before preparation and after reset or release.
     */
    @Override
    public int getDuration() throws IllegalStateException {
        return mDuration;
    }

    @Override
    public int getPlayerState() {
        return mMediaPlayerState;
    }

    /**
     * State 2 is allowed, so start can be called while preparation is still running. If the check
     * fails, this moves to state 9 and reports error 89/104 through the callback instead of
     * throwing.
     */
    @Override
    public void start() throws IllegalStateException {
        Logger.i(TAG, axiliary("start enter"));
        if (mSystemPlayer != null && StateForFunCheck
                .CheckState("start", mMediaPlayerState, this)) {
            TransferStateTo(4);
            mSystemPlayer.start();
            callback.onStarted(this);
            notifyStartPlaySong();
        } else {
            Logger.e(TAG,
                    axiliary("start check state failed, cur state = = "
                            + mMediaPlayerState));
            TransferStateTo(9);
            callback.onError(this, 89, 104, 0);
        }
    }

    @Override
    public void stop() throws IllegalStateException {
        Logger.i(TAG, axiliary("stop enter"));
        // States 0, 1 and 9 return at once, so a repeated stop, or a stop before preparation,
        // doesn't touch the system player.
        int state = getPlayerState();
        //防止出现重复的stop问题
        if (isAny(state, 1, 0, 9)) {
            Logger.w(TAG, axiliary("[stop] already in 'stopped' state: " + state));
            return;
        }
        if (mSystemPlayer != null && StateForFunCheck
                .CheckState("stop", mMediaPlayerState, this)) {
            // Marks the player stopped before the system stop, so a prepare task still queued on
            // the executor skips its work.
            playerStopped = true;
            TransferStateTo(6);
            mSystemPlayer.stop();
        } else {
            Logger.i(TAG,
                    axiliary("start check state failed, cur state = = "
                            + mMediaPlayerState));
        }
        // Runs whether or not the state check passed, e.g. a stop in state 2 leaves the state
        // alone but still cancels a URI load.
        stopUriLoading();
    }

    /**
     * Returns true only when close finished without throwing; null returns false and a failed
     * close is logged, never thrown.
     */
    public static boolean closeDataObject(Closeable obj) {
        boolean res = false;
        if (obj != null) {
            try {
                obj.close();
                res = true;
            } catch (Exception e) {
                Logger.e(TAG, "[closeDataObject] failed", e);
            }
        }
        return res;
    }

    /**
     * Checks if the state is any one of the parameters.
     */
    public static boolean isAny(int targetState, @Nullable int... states) {
        if (states == null) {
            return false;
        }
        for (int s : states) {
            if (targetState == s) {
                return true;
            }
        }
        return false;
    }

    /**
     * A call outside states 4, 5 and 7 is only logged; it neither throws nor changes state.
     */
    @Override
    public void pause() throws IllegalStateException {
        Logger.e(TAG, axiliary("pause enter"));
        if (mSystemPlayer != null && StateForFunCheck
                .CheckState("pause", mMediaPlayerState, this)) {
            TransferStateTo(5);
            mSystemPlayer.pause();
            notifyPauseSong();
        } else {
            Logger.e(TAG,
                    axiliary("pause check state failed"));
        }
    }

    @Override
    public void seekTo(int timeMs) throws IllegalStateException {
        Logger.i(TAG, axiliary("seekTo enter, msec = " + timeMs));
        if (mSystemPlayer != null && StateForFunCheck
                .CheckState("seekTo", mMediaPlayerState, this)) {
            // Signalling after the seek wakes a reader blocked in the read throttle, so it
            // re-checks the buffer time for the new position at once.
            mSystemPlayer.seekTo(timeMs);
            try {
                mReadControlLock.lock();
                mReadControlCondition.signalAll();
            } finally {
                mReadControlLock.unlock();
            }
        } else {
            Logger.e(TAG,
                    axiliary("seekTo check state failed, cur state = "
                            + mMediaPlayerState));
        }
    }

    /**
     * Allowed from every state except 8, so a released player can't be reset. Clearing the source,
     * loader and flags puts the player back in state 0, ready for a new setDataSource; a failure
     * of the system reset is logged and leaves those fields as they were.
     */
    @Override
    public void reset() throws IllegalStateException {
        Logger.i(TAG, axiliary("reset enter"));
        stopUriLoading();
        if (mSystemPlayer != null && StateForFunCheck
                .CheckState("reset", mMediaPlayerState, this)) {
            TransferStateTo(0);
            try {
                mSystemPlayer.reset();
                this.mDuration = 0;
                this.playerStopped = false;
                mEnabledReadControl = false;
                uriLoader = null;
                mDataSource = null;
            } catch (Throwable e) {
                Logger.i(TAG, axiliary("[reset] failed! e =" + e));
            }
        } else {
            Logger.i(TAG,
                    axiliary("reset check state failed, cur state = "
                            + mMediaPlayerState));
        }
    }

    /**
     * Runs without a state check, so it works from any state. State 8 and playerStopped are set
     * first so pending prepare tasks and blocked reads give up; the system release itself runs on
     * the executor. No entry in the check table allows state 8, so every checked call fails
     * afterwards.
     */
    @Override
    public void release() {
        Logger.i(TAG, axiliary("release enter"));
        stopUriLoading();
        TransferStateTo(8);
        playerStopped = true;
        mDuration = 0;
        try {
            mReadControlLock.lock();
            mReadControlCondition.signalAll();
        } finally {
            mReadControlLock.unlock();
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (mSystemPlayer != null) {
                    mSystemPlayer.release();
                }
            }
        }, null);
    }

    /**
     * Called from the constructor with the same callback that is stored in the field; a null
     * callback registers no listeners.
     */
    @Override
    public void setPlayerListenerCallback(PlayerListenerCallback callback) {
        Logger.i(TAG, axiliary("setPlayerListenerCallback callback = " + callback));
        if (callback != null) {
            mSystemPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Logger.e(TAG, axiliary("onError what = " + what + ",extra = " + extra));
                    // Moves to state 9 and returns false; on Android that makes the system player
                    // also call the completion listener, which then moves the state to 7.
                    TransferStateTo(9);
                    callback.onError(AndroidMediaPlayer.this, what, extra, 0);
                    return false;
                }
            });
            mSystemPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    TransferStateTo(7);
                    callback.onCompletion(AndroidMediaPlayer.this);
                }
            });
            mSystemPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    Logger.i(TAG, axiliary("onPrepared this = " + this));
                    // An onPrepared that arrives after stop or release is dropped, so the state
                    // isn't moved back to 3. Otherwise the track info and duration are read first,
                    // and mPlayerPrepared is set last, which turns on the read throttle.
                    if (!playerStopped) {
                        parseAudioInformation();
                        mDuration = mSystemPlayer.getDuration();
                        TransferStateTo(3);
                        mPlayerPrepared = true;
                        callback.onPrepared(AndroidMediaPlayer.this);
                    } else {
                        Logger.i(TAG, axiliary("onPrepared player already released"));
                    }
                }
            });
            mSystemPlayer
                    .setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                        @Override
                        public void onBufferingUpdate(MediaPlayer mp, int percent) {
                            callback.onBufferingUpdate(AndroidMediaPlayer.this, percent);
                        }
                    });
            mSystemPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer mp) {
                    callback.onSeekComplete(AndroidMediaPlayer.this,
                            mSystemPlayer.getCurrentPosition());
                }
            });
        }
    }

    /**
     * Based only on the tracked state being 4; the system player isn't queried.
     */
    @Override
    public boolean isPlaying() throws IllegalStateException {
        return mMediaPlayerState == 4;
    }

    @Override
    public int getSessionId() {
        // Returns 0 only when no system player exists.
        if (mSystemPlayer != null) {
            return mSystemPlayer.getAudioSessionId();
        }
        return 0;
    }

    /**
     * Always 0 for this player.
     */
    @Override
    public int getDecoderType() {
        return 0;
    }

    /**
     * A state failure here, unlike in setVolume, moves to state 9 and reports error 89/104 instead
     * of being logged only.
     */
    @Override
    public void setAudioStreamType(int streamMusic) {
        Logger.i(TAG, axiliary("setAudioStreamType streamMusic = " + streamMusic));
        if (mSystemPlayer != null && StateForFunCheck
                .CheckState("setAudioStreamType", mMediaPlayerState, this)) {
            mSystemPlayer.setAudioStreamType(streamMusic);
        } else {
            Logger.e(TAG,
                    axiliary("setAudioStreamType check state failed, cur state = = "
                            + mMediaPlayerState));
            TransferStateTo(9);
            callback.onError(this, 89, 104, 0);
        }
    }

    /**
     * Builds AudioAttributes from the two values; a state failure moves to state 9 and reports
     * error 89/104, as setAudioStreamType does.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void setUsageAndContentType(int usage, int contentType) {
        Logger.i(TAG, axiliary("setAudioStreamType usage = " + usage + " contentType = " + contentType));
        if (mSystemPlayer != null && StateForFunCheck
                .CheckState("setUsageAndContentType", mMediaPlayerState, this)) {
            AudioAttributes attr = new AudioAttributes.Builder()
                    .setUsage(usage)
                    .setContentType(contentType)
                    .build();
            mSystemPlayer.setAudioAttributes(attr);
        } else {
            Logger.e(TAG,
                    axiliary("setUsageAndContentType check state failed, cur state = = "
                            + mMediaPlayerState));
            TransferStateTo(9);
            callback.onError(this, 89, 104, 0);
        }
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) throws IllegalStateException {
        Logger.i(TAG, axiliary("setVolume eneter, leftVolume = " + leftVolume + " rightVolume = " + rightVolume));
        // States 2, 8 and 9 fail the check, and the call is then only logged.
        if (mSystemPlayer != null && StateForFunCheck
                .CheckState("setVolume", mMediaPlayerState, this)) {
            mSystemPlayer.setVolume(leftVolume, rightVolume);
        } else {
            Logger.e(TAG,
                    axiliary("setVolume check state failed, cur state = = "
                            + mMediaPlayerState));
        }
    }

    /**
     * Seek tables are not built for this player, so this returns null; the audio listener methods
     * below do nothing.
     */
    @Override
    public SeekTable createSeekTable() throws IllegalStateException {
        return null;
    }

    @Override
    public void addAudioListener(@NonNull IAudioListener listener) {
    }

    @Override
    public void removeAudioListener(@NonNull IAudioListener listener) {
    }

    /**
     * No state check; the wake mode is handed straight to the system player.
     */
    @Override
    public void setWakeMode(Context context, int mode) {
        Logger.i(TAG, axiliary("setWakeMode partialWakeLock = " + mode));
        if (mSystemPlayer != null) {
            mSystemPlayer.setWakeMode(context, mode);
        }
    }

    /**
     * Returns 0 outside offload mode or when the hidden invoke call fails. With 0, the read
     * throttle never blocks, because 0 is never above a positive max.
     */
    public int getRemainBufferTime() {
        int reTime = 0;
        if (mOffloadMode) {
            try {
                Method method = mSystemPlayer.getClass().getDeclaredMethod("invoke", Parcel.class, Parcel.class);
                method.setAccessible(true);
                Parcel request = Parcel.obtain();
                request.writeInterfaceToken("android.media.IMediaPlayer");
                request.writeInt(VIVO_OFFLOAD_REMAIN_BUFFER_KEY);
                request.setDataPosition(0);
                Parcel reply = Parcel.obtain();
                method.invoke(mSystemPlayer, request, reply);
                reTime = reply.readInt();
            } catch (Exception e) {
                Logger.e(TAG, axiliary("getPlayerRemainBufferTime exception = " + e));
            }
        }
        return reTime;
    }

    /**
     * Must be called before prepare, because checkOffloadModeParameters and checkReadControl read
     * these fields on the prepare thread. A null bundle changes nothing; missing keys fall back to
     * off, 0, 1.0 and UNSUPPORT.
     */
    public void setOffloadModeConfig(Bundle bundle) {
        if (bundle != null) {
            mOffloadMode = bundle.getBoolean(KEY_OFFLOAD_MODE_ENABLED, false);
            mMinBufferTimeMs = bundle.getInt(KEY_MIN_BUFFER_TIME, 0);
            mMaxBufferTimeMs = bundle.getInt(KEY_MAX_BUFFER_TIME, 0);
            mOffloadOutputLevel = bundle.getFloat(KEY_OFFLOAD_OUTPUT_LEVEL, 1.0f);
            mAudioType = bundle.getInt(KEY_OFFLOAD_AUDIO_TYPE, AudioType.UNSUPPORT.getValue());
            Logger.i(TAG, axiliary("setOffloadModeConfig mOffloadMode = " + mOffloadMode + "mMinBufferTimeMs = " + mMinBufferTimeMs +
                    " mMaxBufferTimeMs = " + mMaxBufferTimeMs + " mOffloadOutputLevel = " + mOffloadOutputLevel +
                    " mAudioType = " + mAudioType));
        }
    }

    protected void checkOffloadModeParameters() {
        if (mOffloadMode) {
            // A level within 0.000001 of 1.0 is treated as the default and isn't sent, e.g. 0.8 is
            // sent and 1.0 isn't.
            if (Math.abs(mOffloadOutputLevel - 1.0f) > 0.000001) {
                boolean ret = false;
                Parcel parcel = Parcel.obtain();
                parcel.writeFloat(mOffloadOutputLevel);
                parcel.setDataPosition(0);
                ret = setParameter(VIVO_OFFLOAD_LOUDNEES_KEY, parcel);
                Logger.i(TAG, axiliary("checkOffloadModeParameters set loudness parameter, mOffloadOutputLevel = " + mOffloadOutputLevel + " ret = " + ret));
            }
            String offloadFormatStr = "";
            if (mAudioType == AudioType.MP3.getValue()) {
                offloadFormatStr = VIVO_OFFLOAD_FORMAT_MP3;
            } else if (mAudioType == AudioType.OGG.getValue()) {
                offloadFormatStr = VIVO_OFFLOAD_FORMAT_OGG;
            } else if (mAudioType == AudioType.FLAC.getValue()) {
                offloadFormatStr = VIVO_OFFLOAD_FORMAT_FLAC;
            }
            // When mAudioType is not MP3, OGG or FLAC, no format parameter is sent.
            if (!offloadFormatStr.isEmpty()) {
                boolean ret = false;
                Parcel parcel = Parcel.obtain();
                parcel.writeString(offloadFormatStr);
                parcel.setDataPosition(0);
                ret = setParameter(VIVO_OFFLOAD_FORMAT_KEY, parcel);
                Logger.i(TAG, axiliary("checkOffloadModeParameters set format parameter, formatStr = " + offloadFormatStr + " ret = " + ret));
            }
        }
    }

    /**
     * Calls the hidden setParameter on the system player by reflection; any failure, including a
     * missing method, is logged and returns false.
     */
    private boolean setParameter(int key, Parcel value) {
        boolean ret = false;
        try {
            Method method = mSystemPlayer.getClass().getDeclaredMethod("setParameter", int.class, Parcel.class);
            method.setAccessible(true);
            ret = (boolean) method.invoke(mSystemPlayer, key, value);
        } catch (Exception e) {
            Logger.e(TAG, axiliary("setParameter exception = " + e));
        }
        return ret;
    }

    /**
     * Needs offload mode and 0 < min < max, e.g. 2000 and 5000 pass while 5000 and 5000 don't. If
     * the player reports auto read control, the limits are sent to it; if it doesn't, or if
     * sending them fails, mEnabledReadControl turns on the blocking in readAt instead.
     */
    private void checkReadControl() {
        if (!mOffloadMode) {
            return;
        }
        if (!(mMinBufferTimeMs > 0 && mMaxBufferTimeMs > mMinBufferTimeMs)) {
            return;
        }
        if (getSupportAutoReadControl()) {
            Logger.i(TAG, axiliary("checkReadControl support audio read control"));
            if (!setAutoReadControlTime(mMinBufferTimeMs, mMaxBufferTimeMs)) {
                Logger.i(TAG, axiliary("checkReadControl set audio read control failed"));
                mEnabledReadControl = true;
            }
        } else {
            mEnabledReadControl = true;
        }
    }

    /**
     * Support is read from bit 0 of the reply int, e.g. 3 means supported and 2 doesn't; any
     * failure returns false.
     */
    public boolean getSupportAutoReadControl() {
        boolean ret = false;
        try {
            Method method = mSystemPlayer.getClass().getDeclaredMethod("invoke", Parcel.class, Parcel.class);
            method.setAccessible(true);
            Parcel request = Parcel.obtain();
            request.writeInterfaceToken("android.media.IMediaPlayer");
            request.writeInt(VIVO_OFFLOAD_GET_AUTO_READ_CONTROL_KEY);
            request.setDataPosition(0);
            Parcel reply = Parcel.obtain();
            method.invoke(mSystemPlayer, request, reply);
            int reTime = reply.readInt();
            if ((reTime & 0x1) > 0) {
                ret = true;
            }
        } catch (Exception e) {
            Logger.e(TAG, axiliary("getPlayerRemainBufferTime exception = " + e));
        }
        return ret;
    }

    /**
     * Returns true as soon as the invoke call doesn't throw; the reply isn't read. Limits that
     * break 0 < min < max return false without calling anything.
     */
    public boolean setAutoReadControlTime(int minMs, int maxMs) {
        boolean ret = false;
        if (!(minMs > 0 && maxMs > minMs)) {
            Logger.e(TAG, axiliary("setAutoReadControlTime invalid param, minTimeMs = " + minMs + " maxTimeMs = " + maxMs));
            return ret;
        }
        try {
            Method method = mSystemPlayer.getClass().getDeclaredMethod("invoke", Parcel.class, Parcel.class);
            method.setAccessible(true);
            Parcel request = Parcel.obtain();
            request.writeInterfaceToken("android.media.IMediaPlayer");
            request.writeInt(VIVO_OFFLOAD_SET_READ_CONTROL_TIME_KEY);
            request.writeInt(minMs);
            request.writeInt(maxMs);
            request.setDataPosition(0);
            Parcel reply = Parcel.obtain();
            reply.setDataPosition(0);
            method.invoke(mSystemPlayer, request, reply);
            ret = true;
        } catch (Exception e) {
            Logger.e(TAG, axiliary("setAutoReadControlTime exception = " + e));
        }
        return ret;
    }

    /**
     * Notifies the callback on every call, even when the new state equals the old one.
     */
    @Override
    public void TransferStateTo(int newstate) {
        mMediaPlayerState = newstate;
        callback.onStateChanged(this, mMediaPlayerState);
        Logger.i(TAG, axiliary("CURSTATE:" + mMediaPlayerState));
    }

    // Allowed player states per function, kept as a bitmask of state values.
    static class StateForFunCheck {

        /**
         * Static and shared by all players: maps a function name to a bitmask in which bit n
         * allows state n.
         */
        private static Map<String, Integer> table = new HashMap<String, Integer>();

        /**
         * Construction only registers the mask, e.g. {4, 5, 7} gives 16 + 32 + 128 = 176; a later
         * entry with the same name replaces the earlier one.
         */
        public StateForFunCheck(String funName, int[] states) {
            int record = 0;
            for (int cur = 0; cur < states.length; cur++) {
                record |= 1 << states[cur];
            }
            table.put(funName, record);
        }

        /**
         * Fails for a name with no entry. For "pause" in state 5, 176 & (1 << 5) = 32 is non-zero,
         * so the call passes; in state 3, 176 & 8 = 0, so it fails.
         */
        public static boolean CheckState(String FunctionName, int curState,
                AndroidMediaPlayer player) {
            if ((table.get(FunctionName) != null)
                    && ((table.get(FunctionName) & (1 << curState)) != 0)) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * Fills the table only while it is empty, so later players reuse the entries made by the
         * first one.
         */
        public static void initiat() {
            if (table.size() == 0) {
                initStateForFunctionCheck();
            }
        }

        private static void initStateForFunctionCheck() {
            new StateForFunCheck("getCurrentPosition", new int[]{3, 4, 5, 6, 7});
            new StateForFunCheck("getDuration", new int[]{3, 4, 5, 6, 7});
            new StateForFunCheck("pause", new int[]{4, 5, 7});
            new StateForFunCheck("start", new int[]{2, 3, 4, 5, 7});
            new StateForFunCheck("stop", new int[]{3, 4, 5, 6, 7});
            new StateForFunCheck("seekTo", new int[]{3, 4, 5, 7});
            // No entry in this list includes state 8, so after release every checked call fails.
            new StateForFunCheck("reset", new int[]{0, 1, 2, 3, 4, 5, 6, 7, 9});
            new StateForFunCheck("prepare", new int[]{1, 6});
            new StateForFunCheck("prepareAsync", new int[]{1, 6});
            new StateForFunCheck("isPlaying", new int[]{0, 1, 3, 4, 5, 6, 7});
            new StateForFunCheck("setDataSource", new int[]{0});
            new StateForFunCheck("setAudioSessionId", new int[]{0});
            new StateForFunCheck("setAudioStreamType", new int[]{0, 1, 3, 4, 5, 6, 7});
            new StateForFunCheck("setUsageAndContentType", new int[]{0, 1, 3, 4, 5, 6, 7});
            new StateForFunCheck("setVolume", new int[]{0, 1, 3, 4, 5, 6, 7});
            new StateForFunCheck("attachAuxEffect", new int[]{1, 3, 4, 5, 6, 7});
            new StateForFunCheck("getVideoHeight", new int[]{0, 1, 3, 4, 5, 6, 7});
            new StateForFunCheck("getVideoWidth", new int[]{0, 1, 3, 4, 5, 6, 7});
            new StateForFunCheck("setLooping", new int[]{0, 1, 3, 4, 5, 6, 7});
            new StateForFunCheck("setVideoScalingMode", new int[]{1, 3, 4, 5, 6, 7});
            new StateForFunCheck("getTrackInfo", new int[]{3, 4, 5, 6, 7});
            new StateForFunCheck("addTimedTextSource", new int[]{3, 4, 5, 6, 7});
            new StateForFunCheck("selectTrack", new int[]{3, 4, 5, 6, 7});
            new StateForFunCheck("deselectTrack", new int[]{3, 4, 5, 6, 7});
        }
    }

}
