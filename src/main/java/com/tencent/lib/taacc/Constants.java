/*
 * Holds the default working directory, taken from the build configuration's DEFAULT_WORKDIR field.
 */
package com.tencent.lib.taacc;

public class Constants {
    public final static String DEFAULT_WORKDIR = BuildConfig.DEFAULT_WORKDIR;
}
