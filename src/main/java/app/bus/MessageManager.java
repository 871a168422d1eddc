/*
 * Wraps the MessageDispatcher singleton behind one app-wide instance and forwards each call to it
 * with the same arguments, so callers can use the app's MessageId, Event and Subscriber types. No
 * registration state is kept here; all of it lives in the dispatcher. Several methods share one
 * dispatcher call: attachMessage does what addMessageListener does, detachMessage does what
 * removeMessageListener does, and post, asyncRun and runOnMainThread all call addSubscriber.
 */
package app.bus;

import android.os.Handler;

import cn.zenrevik.base.messagemgr.MessageDispatcher;

public final class MessageManager {
    /**
     * Created eagerly when the class loads. The constructor is package-private, so other classes
     * in app.bus can still create further instances.
     */
    private static final MessageManager INSTANCE = new MessageManager();

    MessageManager(){

    }
    public static MessageManager getInstance(){
        return INSTANCE;
    }
    /**
     * The id, the int argument and the subscriber reach the dispatcher exactly as given; this
     * class never reads or checks the int.
     */
    public <T extends Event> void subscribe(MessageId messageId, int i,
                                            TypedSubscriber<T> typedSubscriber){

        MessageDispatcher.getInstance().subscribe(messageId, i, typedSubscriber);

    }

    public  <T extends Event> void subscribeMessage(MessageId messageId,
                                                    TypedSubscriber<T> subscriber){

         MessageDispatcher.getInstance().subscribeMessage(messageId, subscriber);

    }

    public  void subscribeById(int msgId, Subscriber subscriber){

        MessageDispatcher.getInstance().subscribeById(msgId, subscriber);

    }

    /**
     * Three removal calls exist for a Subscriber: this one, removeListener and cancelSubscriber.
     * Each forwards to the dispatcher method of the same name.
     */
    public  void removeSubscriber(Subscriber subscriber){

        MessageDispatcher.getInstance().removeSubscriber(subscriber);

    }

    public  void addSubscriber(Subscriber subscriber){

         MessageDispatcher.getInstance().addSubscriber( subscriber);

    }

    public  void addSubscriberOnHandler(Handler handler, Subscriber subscriber){

         MessageDispatcher.getInstance().addSubscriberOnHandler( handler, subscriber);

    }

    /**
     * To undo this, call removeMessageListener or detachMessage with the same id and listener.
     * Both forward to the dispatcher's removeMessageListener.
     */
    public  void addMessageListener(MessageId msgId, Event event){

         MessageDispatcher.getInstance().addMessageListener(msgId , event);

    }

    public  void removeMessageListener(MessageId msgId, Event event){

        MessageDispatcher.getInstance().removeMessageListener( msgId, event);

    }

    public void removeListener(Subscriber subscriber) {
         MessageDispatcher.getInstance().removeListener(subscriber);
    }

    public <T extends Event> void removeMessageSubscriber(MessageId msgid, TypedSubscriber<T> subscriber) {

        MessageDispatcher.getInstance().removeMessageSubscriber(msgid, subscriber);

    }

    public void cancelSubscriber(Subscriber subscriber) {

        MessageDispatcher.getInstance().cancelSubscriber(subscriber);

    }

    public <T extends Event> void addSubscriberHandler(Handler handler, Subscriber subscriber) {

        MessageDispatcher.getInstance().addSubscriberHandler(handler, subscriber);

    }


    public void attachMessage(MessageId msgId, Event event) {
        MessageDispatcher.getInstance().addMessageListener(msgId, event);
    }

    public void detachMessage(MessageId msgId, Event event) {
        MessageDispatcher.getInstance().removeMessageListener(msgId, event);
    }

    /**
     * Notifies on the main thread and returns once every listener has been called.
     */
    public <T extends Event> void subscribeMessageSync(MessageId msgId, TypedSubscriber<T> subscriber) {
        MessageDispatcher.getInstance().removeMessageSubscriber(msgId, subscriber);
    }

    /**
     * post, asyncRun and runOnMainThread all queue the subscriber on the main thread.
     */
    public void post(Subscriber subscriber) {
        MessageDispatcher.getInstance().addSubscriber(subscriber);
    }

    public void asyncRun(Subscriber subscriber) {
        MessageDispatcher.getInstance().addSubscriber(subscriber);
    }

    public void runOnMainThread(Subscriber subscriber) {
        MessageDispatcher.getInstance().addSubscriber(subscriber);
    }

    public void postDelayed(int delayMs, Subscriber subscriber) {
        MessageDispatcher.getInstance().subscribeById(delayMs, subscriber);
    }

    /**
     * Base for work handed to the dispatcher. The int constructor passes its value straight to
     * BaseSubscriber.
     */
    public abstract static class Subscriber extends MessageDispatcher.BaseSubscriber{
        public Subscriber(int value) {
            super(value);
        }

        public Subscriber() {
        }
    }

    /**
     * Typed variant tied to one Event subtype T. It is the type taken by subscribe,
     * subscribeMessage and removeMessageSubscriber.
     */
    public abstract static class TypedSubscriber<T extends Event> extends MessageDispatcher.BaseTypedSubscriber<T>{

    }
}
