/*
 * Sources a search can come from; the constant name is written as SEARCHFROM, and SearchConvertLog
 * treats a null source as active.
 */
package cn.zenrevik.base.log;

public enum SearchFrom {
    history, suggestion, hotword, active, rcm, others, correct
}
