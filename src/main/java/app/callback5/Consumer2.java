package app.callback5;

/**
 * 自定义回调接口 - Consumer2
 * 用于处理单参数回调
 */
public interface Consumer2<T> {
    /**
     * Called once per value; the interface places no other rules on the argument.
     */
    void accept(T value);
}
