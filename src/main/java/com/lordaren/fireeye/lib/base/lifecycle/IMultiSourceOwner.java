package com.lordaren.fireeye.lib.base.lifecycle;

/**
 * Method of adding multiple sources
 */
public interface IMultiSourceOwner {
    /**
     * Adds one more StatefulOwner as a source; removeSourceOwner takes it back.
     */
    void addSourceOwner(StatefulOwner statefulOwner);

    void removeSourceOwner(StatefulOwner statefulOwner);
}
