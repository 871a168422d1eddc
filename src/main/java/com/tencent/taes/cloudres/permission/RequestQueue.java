/*
 * Keeps permission requests as a singly linked list through RequestBean.nextNode, with firstNode
 * as the head. New requests go at the tail.
 */
package com.tencent.taes.cloudres.permission;

/**
 * Stores permission requests as a linked queue.
 *
 */

public class RequestQueue {

    RequestBean firstNode;

    public void add(RequestBean enterRequest) {
        if(firstNode != null) {
            RequestBean cur = firstNode;
            RequestBean temp;
            // Walks from the head to the last node on every add, so appending costs time
            // proportional to the queue length.
            while(true) {
                temp = cur.nextNode;
                if(temp != null) {
                    cur = temp;
                } else {
                    break;
                }
            }
            cur.nextNode = enterRequest;
        } else {
            firstNode = enterRequest;
        }
    }
}
