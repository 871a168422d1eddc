/*
 * Sets up a shared-memory region that several processes map through native code. setService and
 * setClient choose the role and start initSharedMem. A service process creates the region itself,
 * while a client binds to AshmFdService in the chosen package and attaches the descriptor that
 * comes back. The resulting fd lives in mSharedMemFd, which AshmFdService reads to serve other
 * processes. Until an fd is held, initSharedMem tries at most once every 3 seconds.
 */
package com.tencent.lib.taacc.os;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.tencent.lib.taacc.ContextHolder;
import com.tencent.lib.taacc.taaJNI;
import com.tencent.lib.taacc.utils.Log;

@SuppressWarnings("unused")
public class SharedMem {

    private static final int TYPE_UNSET = 0;
    private static final int TYPE_SERVICE = 1;
    private static final int TYPE_CLIENT = 2;

    private static String mServicePackageName = null;
    private static long mLastInitTime = 0;
    /**
     * Unset is treated like client by initSharedMem.
     */
    private static int mType = TYPE_UNSET;

    /**
     * Package-private so AshmFdService can read it; -1 means no region.
     */
    static int mSharedMemFd = -1;


    /**
     * A negative fd is logged and ignored. Otherwise the fd is stored before the native mapping,
     * so it stays set even when openSharedMem returns zero or less, and later initSharedMem calls
     * return early.
     */
    private static void attach(int fd) {

        if (fd < 0) {
            Log.e("TAHTTP", "attach ashm failed. invalid fd: " + fd);
            return;
        }

        mSharedMemFd = fd;

        long shm = taaJNI.openSharedMem(fd);
        if (shm <= 0) {
            Log.e("TAHTTP", "attach ashm failed: fd=" + fd + ", shm=" + shm);
            return;
        }
        Log.i("TAHTTP", "attach ashm succ: fd=" + fd + ", shm=" + shm);

    }

    private static void createShareMem() {
        int fd = taaJNI.createSharedMem();
        attach(fd);
    }

    public static void initSharedMem() {

        // Fast path without the lock, repeated inside it.
        if (mSharedMemFd >= 0) {
            return;
        }

        long now = System.currentTimeMillis();
        // Example: after an attempt at t=10000, a call at 12000 returns and one at 13000 proceeds.
        // The first call passes because mLastInitTime starts at 0.
        if (now < mLastInitTime + 3000) {
            return;
        }
        mLastInitTime = now;

        synchronized (SharedMem.class) {

            if (mSharedMemFd >= 0) {
                return;
            }

            // Both the unset and client roles take the binding path.
            if (mType == TYPE_SERVICE) {
                createShareMem();
            } else {
                openShareMem();
            }

        }

    }

    /**
     * Returns right after bindService. The fd arrives later in onServiceConnected, so mSharedMemFd
     * stays -1 meanwhile, calls within 3 s are skipped, and later ones bind again.
     */
    private static void openShareMem() {

        Context context = ContextHolder.getContext();
        if (context == null) {
            return;
        }

        ServiceConnection serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                Log.d("TAHTTP", "openShareMem: onServiceConnected: name=" + componentName);
                IAshmFileDescHolder holder = IAshmFileDescHolder.Stub.asInterface(iBinder);
                // A null descriptor makes getFd throw, and the exception is caught and printed.
                // The received ParcelFileDescriptor is closed when attach returns.
                try (ParcelFileDescriptor fd = holder.getFileDescriptor()) {
                    attach(fd.getFd());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
            }
        };

        Intent intent = new Intent(context, AshmFdService.class);
        String servicePackage = mServicePackageName;
        // With no package set, the service is bound in the caller's own package.
        if (TextUtils.isEmpty(servicePackage)) {
            servicePackage = context.getPackageName();
        }

        intent.setComponent(new ComponentName(servicePackage, AshmFdService.class.getName()));

        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

    }

    /**
     * The package is stored before initSharedMem because openShareMem reads it.
     */
    public static void setClient(String servicePackage) {
        mServicePackageName = servicePackage;
        mType = TYPE_CLIENT;
        initSharedMem();
    }

    public static void setService() {
        mType = TYPE_SERVICE;
        initSharedMem();
    }

}
