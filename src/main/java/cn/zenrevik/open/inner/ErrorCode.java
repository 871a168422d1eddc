package cn.zenrevik.open.inner;

/**
 * Marker interface with no members; it adds no codes of its own.
 */
public interface ErrorCode {

}
