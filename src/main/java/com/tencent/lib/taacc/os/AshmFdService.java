/*
 * Bound service that hands this process's shared-memory descriptor to other processes: onBind
 * returns an IAshmFileDescHolder stub that reads SharedMem.mSharedMemFd on each call.
 */
package com.tencent.lib.taacc.os;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import com.tencent.lib.taacc.utils.Log;

import java.io.IOException;

public class AshmFdService extends Service {

    @Override
    public IBinder onBind(Intent intent) {

        return new IAshmFileDescHolder.Stub() {
            @Override
            public ParcelFileDescriptor getFileDescriptor() throws RemoteException {

                int fd = SharedMem.mSharedMemFd;

                Log.d("TAHTTP", "AshmFdService.getFileDescriptor: fd=" + fd);

                // -1 means no region is attached yet, so the client receives null.
                if (fd < 0) {
                    return null;
                }
                try {
                    // fromFd wraps a duplicate of the descriptor. If it fails, the trace is
                    // printed and null is returned.
                    return  ParcelFileDescriptor.fromFd(fd);
                } catch (IOException e) {
                     e.printStackTrace();
                }
                return null;
            }

        };

    }

}
