package com.lordaren.fireeye.lib.base.lifecycle

/**
 * Observer of a foreground/background state (see IStateObservable).
 */
interface IStateObserver
