/*
 * Listener that receives an acted-on PlayQueue, or is told the action was dismissed.
 */
package app.callback2;

import app.model2.PlayQueue;

public interface ActionCallback extends BaseCallback{
    void onAction(PlayQueue notyEntity);

    void onDismiss();
}
