package com.tencent.taes.base.api;

/**
 * 防混淆
 */
public interface INoProguard {
}
