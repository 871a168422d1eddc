package com.tencent.sceneengine;

/**
 * Checks one kind of trigger or stop condition (a TriggerCond or StopCond of the type it is
 * registered for) against the car's present state.
 */
public interface ConditionValidator {
    boolean validate(Object condition);
}
