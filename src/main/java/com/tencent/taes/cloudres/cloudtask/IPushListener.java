/*
 * Callback interface; implementations are handed one Task per onReceive call.
 */
package com.tencent.taes.cloudres.cloudtask;

public interface IPushListener {

    void onReceive(Task task);

}
