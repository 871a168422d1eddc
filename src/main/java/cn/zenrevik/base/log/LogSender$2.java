/*
 * Sends one feedback message through LogSender.sendFeedback using the phoneNum and content fields,
 * which must be set before run, then tells ILogSenderObserver listeners the outcome through
 * onLogUploaded.
 */
package cn.zenrevik.base.log;

import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.unkeep.core.observers.ILogSenderObserver;

class LogSender$2 implements Runnable {
   String phoneNum;
   String content;

   @Override
   public void run() {
      final boolean success = LogSender.sendFeedback(this.phoneNum, this.content);
      MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_LOGSENDER, new MessageManager.Caller<ILogSenderObserver>() {
         @Override
         public void call() {
            ob.onLogUploaded(success);
         }
      });
   }
}
