/*
 * Callback that receives a heap record with its HprofRecordTag and length and may throw
 * IOException. The Companion holds no state.
 */
package app.heap;

import java.io.IOException;

import kshark.HprofRecordTag;

public interface RecordVisitor {
    Companion companion = Companion.INSTANCE;

    void onRecord(HprofRecordTag hprofRecordTag, long length, HeapRecord record) throws IOException;

    final class Companion {
        static final Companion INSTANCE = new Companion();

        private Companion() {}
    }
}
