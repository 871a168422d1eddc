package com.ixtatix.tme.star.storage;

import java.nio.channels.FileChannel;

import com.ixtatix.tme.star.crypto.CryptoUtil;

public final class MappedWriter implements Runnable {
    public final MappedFile owner;

    public MappedWriter(MappedFile owner) {
        this.owner = owner;
    }

    // Layout: encrypted length at offset 0, encrypted data from offset 10.
    @Override
    public final void run() {
        try {
            synchronized (this.owner.lock) {
                // ISO8859-1 maps each char to one byte; chars above 0xFF become '?'.
                byte[] encrypted = CryptoUtil.cipher(this.owner.content.toString().getBytes("ISO8859-1"), CryptoUtil.deriveKey("BEACONDEFAULTAES").getBytes(), 1);
                if (encrypted == null) {
                    return;
                }
                // The mapping only grows: a 100-byte result needs 110 bytes. A shorter write
                // leaves old bytes past the length, so readers must use it.
                if (((long) encrypted.length) + 10 > this.owner.size) {
                    MappedFile mappedFile;
                    mappedFile = this.owner;
                    mappedFile.size = ((long) encrypted.length) + 10;
                    // 2097152 bytes is 2 MiB; the exception is caught below, dropping this write.
                    if (mappedFile.size > 2097152L) {
                        throw new IllegalArgumentException("file size to reach maximum!");
                    }
                    mappedFile.buffer.rewind();
                    mappedFile.buffer = mappedFile.channel.map(FileChannel.MapMode.READ_WRITE, (long) 0, mappedFile.size);
                }
                this.owner.buffer.putInt(0, encrypted.length);
                this.owner.buffer.position(10);
                this.owner.buffer.put(encrypted);
                this.owner.buffer.force();
            }
        } catch (Throwable th) {
        }
    }
}
