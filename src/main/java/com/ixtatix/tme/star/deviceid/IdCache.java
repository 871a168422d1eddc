/*
 * Keeps eleven string IDs in memory and mirrors them into a 1024-byte memory-mapped file in the
 * app cache directory, so a later lookup by the same process id can reuse them. getValue is the
 * entry point: it answers from the in-memory IdRecord when it can, and otherwise calls
 * loadAndCache under the String.class lock. loadAndCache reloads the file, replaces the record if
 * the file differs, and only then asks the supplier for a value that is still missing. When that
 * value is stored, it writes the whole record back as JSON. Each I/O or JSON failure is logged,
 * and the code then works from memory alone.
 */
package com.ixtatix.tme.star.deviceid;

import android.os.Process;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

import com.ixtatix.tme.star.core.AppInfo2;
import com.ixtatix.tme.star.log.QmLog;
import com.ixtatix.tme.star.reflect.NameEncoder;
import com.ixtatix.tme.star.reflect.PathHelper;

import org.json.JSONException;
import org.json.JSONObject;

public final class IdCache {
    public static IdCache instance;
    /**
     * Current record. When the mapped file holds a different valid record, this field is replaced
     * whole, not merged.
     */
    public IdRecord memory = new IdRecord();

    public static IdCache getInstance() {
        if (instance == null) {
            synchronized (IdCache.class) {
                if (instance == null) {
                    instance = new IdCache();
                }
            }
        }
        return instance;
    }

    // Shared memory layout: owner pid (int), payload length (int), JSON payload.
    public final String loadAndCache(int valueKey, ValueSupplier supplier) {
        boolean memorySuccess = false;
        MappedByteBuffer buffer = null;
        // capacity is the mapped size. It drops to 0 if the mapping fails, so the write-back size
        // check can then never pass.
        int capacity = 1024;

        RandomAccessFile file = null;
        FileChannel channel = null;
        try {
            String name = NameEncoder.encode("qmprishamem" + AppInfo2.getFileSuffix());
            PathHelper.prepare(name);
            String dir = AppInfo2.getCacheDir();
            String path = new File(dir, name).getAbsolutePath();
            // Opening in "rw" mode creates the file if it is absent, and a READ_WRITE mapping of
            // 1024 bytes extends a shorter file to that size.
            file = new RandomAccessFile(path, "rw");
            channel = file.getChannel();
            buffer = channel.map(FileChannel.MapMode.READ_WRITE, 0L, 1024);
            memorySuccess = true;
        } catch (Exception e) {
            QmLog.printThrowable(e);
            buffer = null;
            capacity = 0;
        }

        byte[] stored = null;
        if (memorySuccess) {
            try {
                ((Buffer) buffer).position(0);
                // Data stamped with another process id is ignored, as is a zero or over-capacity
                // length. A freshly created, zero-filled file is therefore treated as empty.
                if (buffer.getInt() == Process.myPid()) {
                    int length = buffer.getInt();
                    if (length != 0 && length <= capacity) {
                        stored = new byte[length];
                        buffer.get(stored, 0, length);
                    }
                }
            } catch (Exception e) {
                QmLog.printThrowable(e);
                stored = null;
            }
        }

        if (stored != null) {
            // Decoded with the platform default charset, which matches json.getBytes() on the
            // write side.
            String json = new String(stored);
            IdRecord loaded = null;
            if (!json.isEmpty()) {
                loaded = new IdRecord();
                JSONObject object;
                try {
                    object = new JSONObject(json);
                } catch (JSONException e) {
                    QmLog.printThrowable(e);
                    object = null;
                }

                if (object != null) {
                    // Keys are the decimal strings "1" to "11". A missing key throws JSONException
                    // and leaves that slot null.
                    for (int key = 1; key < 12; ++key) {
                        String keyName = String.valueOf(key);
                        String value = null;

                        try {
                            value = object.getString(keyName);
                        } catch (JSONException ignored) {
                        }

                        if (value != null) {
                            // Every non-null value is stored here, because each slot of the fresh
                            // record starts null.
                            loaded.putIfChanged(key, value);
                        }
                    }
                } else {
                    loaded = null;
                }
            }

            // Only a non-empty, parsable JSON payload can replace memory; unparsable data leaves
            // memory unchanged.
            if (loaded != null && !loaded.equals(this.memory)) {
                this.memory = loaded;
            }
        }

        // The lookup runs after the reload, so a value already in the file is returned without
        // running the supplier.
        String result = this.memory.getByKey(valueKey);
        if (result == null && supplier != null) {
            result = supplier.get();
            // The slot was null here, so any non-null supplier result is stored and written. A
            // null result is neither stored nor written, and null is returned.
            if (this.memory.putIfChanged(valueKey, result)) {
                IdRecord record = this.memory;
                JSONObject object = new JSONObject();
                // The whole record is serialized, not just the new key, so after a successful
                // write the file holds every non-null slot.
                for (int key = 1; key < 12; ++key) {
                    String keyName = String.valueOf(key);
                    String value = record.getByKey(key);
                    if (value != null) {
                        try {
                            object.put(keyName, value);
                        } catch (JSONException e) {
                            QmLog.printThrowable(e);
                        }
                    }
                }

                String json = object.toString();
                byte[] bytes = null;
                if (!json.isEmpty()) {
                    bytes = json.getBytes();
                }

                // Layout is written from position 0: the current pid, the byte length, then the
                // JSON bytes. The write is skipped when mapping failed.
                if (bytes != null && memorySuccess && bytes.length <= capacity) {
                    try {
                        ((Buffer) buffer).position(0);
                        buffer.putInt(Process.myPid());
                        buffer.putInt(bytes.length);
                        buffer.put(bytes);
                    } catch (Exception e) {
                        QmLog.printThrowable(e);
                    }
                }
            }
        }

        // Both references are null-checked, so closing also runs when opening or mapping failed
        // part way.
        try {
            if (channel != null) {
                channel.close();
            }

            if (file != null) {
                file.close();
            }
        } catch (IOException e) {
            QmLog.printThrowable(e);
        }

        return result;
    }

    /**
     * Serializes all lookups on the String.class monitor, a lock shared with any other code that
     * synchronizes on String.class. A memory hit returns without touching the file. With a null
     * supplier the call only reads: it returns the stored value or null.
     */
    public final String getValue(int valueKey, ValueSupplier supplier) {
        synchronized (String.class) {

            String value = this.memory.getByKey(valueKey);
            if (value == null) {
                value = loadAndCache(valueKey, supplier);
            }

            return value;
        }
    }

}
