/*
 * Names of local components, shared as string constants through an interface.
 */
package com.tencent.taes.local;

public interface LocalCompConstant {
    /******************---- 组件名称---****************/
    String AR_CLIENT = "ARClient";
    String MAP = "Map";
    String MOSS = "Moss";
    String MUSIC = "Music";
    String SCENE = "Scene";
    String SPEECH = "Speech";
}
