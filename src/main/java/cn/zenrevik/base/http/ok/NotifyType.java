/*
 * Lists the five notification kinds (start, failed, finish, cancel, status), with a Kotlin
 * EnumEntries list over values().
 */
package cn.zenrevik.base.http.ok;

public enum NotifyType {
    NOTIFY_START,
    NOTIFY_FAILED,
    NOTIFY_FINISH,
    NOTIFY_CANCEL,
    NOTIFY_STATUS;

    private static final kotlin.enums.EnumEntries<NotifyType> entries = kotlin.enums.EnumEntriesKt.enumEntries(values());
}
