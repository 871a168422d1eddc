/*
 * Lists the five proxy kinds, NONE_PROXY first, with a Kotlin EnumEntries list built from
 * values().
 */
package cn.zenrevik.base.http.ok;

public enum ProxyType {
    NONE_PROXY,
    RESUA_PROXY,
    FILE_TCP_PROXY,
    DNS_PROXY,
    KW_TCP_PROXY;

    private static final kotlin.enums.EnumEntries<ProxyType> entries = kotlin.enums.EnumEntriesKt.enumEntries(values());
}
