package com.tencent.rfix.lib.event;

import com.tencent.rfix.lib.entity.RFixPatchResult;

/**
 * A patch install finished.
 */
public class InstallEvent {

    public RFixPatchResult patchResult;
}
