/*
 * Component contract exposing the directory that update items build their download file paths
 * from.
 */
package com.tencent.sota;

import android.support.annotation.Keep;

public interface ISotaUpdateManager extends SotaComponent {
    @Keep
    String getDir();
}
