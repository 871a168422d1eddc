package com.ixtatix.tme.star.storage;

import java.io.IOException;
import java.nio.channels.FileLock;

public final class LockedWriteTask implements Runnable {
    public final MappedFile owner;
    public final MappedWriter writer;

    public LockedWriteTask(MappedFile owner, MappedWriter writer) {
        this.owner = owner;
        this.writer = writer;
    }

    // Runs the writer while holding an exclusive lock on the mapped file.
    @Override
    public final void run() {
        // The monitor orders threads in this process; the FileLock, held per process, orders other
        // processes.
        synchronized (this.owner) {
            FileLock lock = null;
            try {
                lock = this.owner.channel.lock();
                // The writer also takes owner.lock, a separate monitor, so both locks are held
                // during the write.
                this.writer.run();
            } catch (Exception e) {
                e.getMessage();
            } finally {
                // The file lock is always released; release errors are ignored.
                if (lock != null) {
                    try {
                        lock.release();
                    } catch (IOException e2) {
                    }
                }
            }
        }
    }
}
