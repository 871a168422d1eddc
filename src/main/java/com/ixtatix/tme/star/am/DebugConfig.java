package com.ixtatix.tme.star.am;

/**
 * Debug settings of one SDK core, handed to its debugger.
 */
public final class DebugConfig {
}
