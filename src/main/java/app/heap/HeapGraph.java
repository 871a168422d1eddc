/*
 * Read-only view of a heap dump's object graph, built on kshark HeapObject types. It offers
 * counts, lookup by id or class name, and sequences of instances, object arrays and primitive
 * arrays. findObject throws IllegalArgumentException, while findObjectOrNull returns null.
 */
package app.heap;

import app.sequence.ObjectSequence;

import java.util.List;

import kshark.HeapObject;

public interface HeapGraph {
    boolean hasObject(long objectId);

    int getClassCount();

    ObjectSequence<HeapObject.HeapObjectArray> getObjectArrays();

    HeapObject findObjectOrNull(long objectId);

    HeapObject.HeapClass findClassByName(String className);

    int getObjectCount();

    HeapObject findObject(long objectId) throws IllegalArgumentException;

    ObjectSequence<HeapObject.HeapInstance> getInstances();

    ObjectSequence<HeapObject.HeapPrimitiveArray> getPrimitiveArrays();

    SettingItemVisibility getContext();

    List<DownloadUrlBuilder> getGcRoots();
}
