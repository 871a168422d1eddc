package com.ixtatix.tme.star.storage;

import android.content.Context;

import com.ixtatix.tme.star.crypto.CryptoUtil;
import com.ixtatix.tme.star.log.QmLog;
import com.ixtatix.tme.star.reflect.NameEncoder;
import com.ixtatix.tme.star.reflect.PathHelper;
import com.ixtatix.tme.star.sync.AppInfo2;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

public final class CachedConfig {
    public static final ConcurrentHashMap instances = new ConcurrentHashMap();
    public final String name;
    public String cacheDir;
    public String cacheFileName;
    public boolean ready;

    /**
     * One shared instance per file name; the map check is repeated under the class lock so two
     * callers cannot create two.
     */
    public static CachedConfig getInstance(String filename) {
        CachedConfig config = (CachedConfig) instances.get(filename);
        if (config == null) {
            synchronized (CachedConfig.class) {
                config = (CachedConfig) instances.get(filename);
                if (config == null) {
                    config = new CachedConfig(filename);
                    instances.put(filename, config);
                }
            }
        }
        return config;
    }

    public CachedConfig(String filename) {
        this.name = filename;
    }

    public final synchronized void init(Context context, String prefix) {
        // Runs once; a later call with another prefix keeps the first path.
        if (!this.ready) {
            this.cacheFileName = "q_c_s" + prefix + NameEncoder.encode(this.name);
            // The cache lives in the app files directory under "qm".
            this.cacheDir = context.getApplicationContext().getFilesDir() + File.separator + "qm";
            this.ready = true;
        }
    }

    public final String loadCache() {
        String encodedContent;
        synchronized (this) {
            encodedContent = "";
            // Before init there is no path, so loading yields "".
            if (this.ready) {
                encodedContent = PathHelper.readFile(this.cacheDir, this.cacheFileName);
            }
        }
        if (encodedContent.isEmpty()) {
            return encodedContent;
        }
        try {
            // On decrypt failure the file content is returned as read.
            return CryptoUtil.decrypt(encodedContent, CryptoUtil.deriveKey("s_d"));
        } catch (Exception e) {
            QmLog.error("Config", "dec cache err: %s", e.toString());
            return encodedContent;
        }
    }

    /**
     * Encryption runs outside the monitor so it does not hold the instance lock.
     */
    public final void saveCache(String content) {
        try {
            content = CryptoUtil.encrypt(content, CryptoUtil.deriveKey("s_d"));
        } catch (Exception e) {
            QmLog.error("Config", "save cache err: %s", e.toString());
        }
        synchronized (this) {
            // Before init the save is dropped without error.
            if (this.ready) {
                AppInfo2.runLocked(this.name, this.cacheFileName, new FileWriteTask(this, content));
            }
        }
    }
}
