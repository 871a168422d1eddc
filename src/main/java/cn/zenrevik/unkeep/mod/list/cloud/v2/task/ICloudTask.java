/*
 * Defines a cancellable runnable cloud task, plus a listener told its success and message.
 */
package cn.zenrevik.unkeep.mod.list.cloud.v2.task;

public interface ICloudTask extends Runnable {

    void cancel();

    public interface Listener {

        void onTaskFinished(ICloudTask task, boolean success, String message);

    }

}
