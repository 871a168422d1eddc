package cn.zenrevik.open;

/**
 * 5.1监听
 */
public interface KwFiveOneApiListener<T> extends IxraVioV2Listener<T> {
}
