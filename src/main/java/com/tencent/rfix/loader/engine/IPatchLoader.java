package com.tencent.rfix.loader.engine;

import com.tencent.rfix.loader.entity.RFixLoadResult;

import java.io.File;

/**
 * Loads one kind of patch into the running process.
 */
public interface IPatchLoader {

    String getPatchType();

    boolean cleanPatch(File patchDirectory);

    boolean loadPatch(RFixLoadResult result);

    boolean unloadPatchImmediate();
}
