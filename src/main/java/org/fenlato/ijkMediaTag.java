/*
 * Java wrapper over a native handle that reads album, artist, title, bitrate and length from a
 * media file path. The static block loads the native libraries, chosen by client type, when the
 * class is initialized. open stores the handle from nativeOpen, each getter passes that handle to
 * its native call, and close frees it once and resets it to 0.
 */
package org.fenlato;

import cn.zenrevik.base.natives.NativeLibLoadHelper;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.LibLoadUtils;

public class ijkMediaTag
{
    // the set of native libraries to load depends on the client type
    static{
    	// Client types other than 1 and 2 load no libraries in this block.
    	if(AppConfig.getClientType() == 1){        
        	NativeLibLoadHelper.simpleLoad("music3d"); 
        	NativeLibLoadHelper.simpleLoad("kwffmpeg");
        	NativeLibLoadHelper.simpleLoad("kwsdl");
        	NativeLibLoadHelper.simpleLoad("openal");
        	NativeLibLoadHelper.simpleLoad("openalwrapper");
        	NativeLibLoadHelper.simpleLoad("kwplayer");
        	NativeLibLoadHelper.simpleLoad("kwMediaTag");        	
		} else if (AppConfig.getClientType() == 2) {
            LibLoadUtils.loadLibrary("kwffmpeg");
            LibLoadUtils.loadLibrary("kwMediaTag");
        }
    }

    /**
     * 0 means no handle is open; volatile, so a handle set by open is seen by other threads
     * calling the getters or close.
     */
    private volatile long mNativeContext = 0;

    /**
     * Synchronized with a zero check, so repeated or concurrent close calls free the native
     * context only once.
     */
    public synchronized void close() {
        if (mNativeContext != 0) {
            nativeClose(mNativeContext);
            mNativeContext = 0;
        }
    }

    public boolean open(String path) {
        mNativeContext = nativeOpen(path);
        return mNativeContext != 0;
    }

    public String album() {
        return getAlbum(mNativeContext);
    }
    public String artist() {
        return getArtist(mNativeContext);
    }
    public int bitrate() {
        // Integer division by 1024 truncates; for example, 131072 becomes 128.
        return getBitrate(mNativeContext)/1024;
    }
    public int length() {
        // Integer division by 1000 truncates; for example, 245678 becomes 245.
        return getLength(mNativeContext)/1000;
    }
    public String title() {
        return getTitle(mNativeContext);
    }

    private static native long nativeOpen(String path);
    private static native void nativeClose(long ctx);
    private static native String getAlbum(long ctx);
    private static native String getArtist(long ctx);
    private static native int getBitrate(long ctx);
    private static native int getLength(long ctx);
    private static native String getTitle(long ctx);
}
