package com.tencent.taimessage.action;

/**
 * Handles the actions of a scene message's notice bar, map marker or operation entry; the scene
 * message API keeps one per registration.
 */
public interface ActionHandler {
}
