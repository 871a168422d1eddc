/*
 * Version and source fields that every config bean inherits, both defaulting to zero.
 */
package com.tencent.configcenter.bean;

class BaseConfigBean {
    int version = 0;
    int from = 0;

    public int getFrom() {
        return from;
    }

    public int getVersion() {
        return version;
    }
}
