package com.tencent.taimessage.mode;

/**
 * An operation message of the scene message service.
 */
public class OperationSceneMsg {
}
