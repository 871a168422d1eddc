package com.tencent.rfix.loader.entity;

import java.io.File;

/**
 * Outcome of loading the installed patch at start.
 */
public class RFixLoadResult {

    public static final int RESULT_SUCCESS = 0;
    /** No patch is installed. */
    public static final int RESULT_NO_PATCH = 1;

    public int result = RESULT_NO_PATCH;

    public int subResult;

    public RFixPatchInfo patchInfo;

    public File patchVersionDirectory;

    public File patchLibDirectory;

    public boolean isLoaderSuccess() {
        return result == RESULT_SUCCESS;
    }

    @Override
    public String toString() {
        return "RFixLoadResult{result=" + result + ", subResult=" + subResult + ", patchInfo=" + patchInfo + "}";
    }
}
