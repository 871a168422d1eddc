/*
 * Lets a caller stop a task it started and later check whether it was stopped.
 */
package cn.zenrevik.open.base;

/**
 * 取消接口
 */
public interface Cancellable {
    void cancel();

    boolean isCancelled();
}
