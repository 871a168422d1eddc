package com.lordaren.fireeye.lib.base.lifecycle

/**
 * A source of foreground/background state that an IMultiSourceOwner combines.
 */
interface StatefulOwner
