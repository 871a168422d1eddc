/*
 * Callback receiving a single DataResult that carries success, code and data.
 */
package cn.zenrevik.open;

import cn.zenrevik.base.bean.DataResult;

public interface IxraVioV2Listener<T> extends IxraVioListener
{
    public void onResult(DataResult<T> result);
}
