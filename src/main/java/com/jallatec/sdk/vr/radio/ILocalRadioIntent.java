package com.jallatec.sdk.vr.radio;

/**
 * A voice intent about the local (broadcast) radio.
 */
public interface ILocalRadioIntent {
}
