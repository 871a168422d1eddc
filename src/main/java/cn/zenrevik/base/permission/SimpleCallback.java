/*
 * Callback base whose onCancel does nothing; subclasses supply the other handlers.
 */
package cn.zenrevik.base.permission;

import cn.zenrevik.base.permission.core.Callback;

public abstract class SimpleCallback implements Callback {
    @Override
    public void onCancel(int requestCode) {

    }
}
