package com.tencent.taes.cloudres.permission;

/**
 * One permission request in a RequestQueue, linked to the request after it.
 */
public class RequestBean {
    RequestBean nextNode;
}
