/*
 * Integer play-type constants; the default, -1, lies outside the positive collection and recommend
 * values.
 */
package com.jallatec.sdk.vr.common;

public class TargetPlayType{
    public static final int DEFAULT_PLAY_TYPE = -1;
    public static final int COLLECTION_PLAY_TYPE = 1;
    public static final int RECOMMEND_PLAY_TYPE = 2;
}
