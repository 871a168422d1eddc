/*
 * Callbacks through which the host application forwards process create, terminate and low-memory
 * events to a component.
 */
package com.tencent.taes;

import android.app.Application;
import android.support.annotation.Keep;

import com.tencent.taes.base.api.AbstractApi;

@Keep
public interface IApplicationProcessApi extends AbstractApi {

    void onCreate(Application application);

    void onTerminate();

    void onLowMemory();

}
