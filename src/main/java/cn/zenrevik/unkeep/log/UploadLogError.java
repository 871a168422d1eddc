/*
 * Five error kinds for a log upload, with an EnumEntries list built from values() in declaration
 * order.
 */
package cn.zenrevik.unkeep.log;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum UploadLogError {
    EMPTY_RESPONSE,
    EXCEPTION,
    FAILED,
    BUSY,
    NOT_SUPPORT;

    private static final EnumEntries<UploadLogError> entries = EnumEntriesKt.enumEntries(values());
}
