package cn.zenrevik.kwmusiccar.util;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Holds the callback only weakly, so a queued message never keeps the callback alive. The caller
 * must keep its own strong reference, or messages are dropped once it is collected.
 */
public class CommonHandler extends Handler {

    private WeakReference<MessageHandler> handlerRef; // 持有一个 MessageHandler 类型的弱引用对象

    public CommonHandler(MessageHandler messageHandler) { // 这里传入要持有弱引用的 MessageHandler 类型的对象
        this.handlerRef = new WeakReference<MessageHandler>(messageHandler); // 初始化持有 MessageHandler 对象的弱引用
    }

    @Override
    public void handleMessage(Message msg) {
        MessageHandler handler = handlerRef.get(); // 获得弱引用对象
        if (handler != null) { // 弱引用的对象可能被 GC 回收，所以这里要判断对象是否回收
            handler.handleMessage(msg); // 调用对应的 MessageHandler 对象中的 handleMessage 方法
        }
    }

    public interface MessageHandler { // 定制的 MessageHandler
        void handleMessage(Message msg);
    }
}
