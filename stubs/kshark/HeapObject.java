// Stand-in for kshark.HeapObject, KOOM's copy of the shark heap model (not served). The program's
// app.heap interfaces name these types only; nothing calls a member of them.
package kshark;

public abstract class HeapObject {
    HeapObject() {
    }

    /** A class in the heap. */
    public abstract static class HeapClass extends HeapObject {
    }

    /** An instance of a class. */
    public abstract static class HeapInstance extends HeapObject {
    }

    /** An array of objects. */
    public abstract static class HeapObjectArray extends HeapObject {
    }

    /** An array of primitives. */
    public abstract static class HeapPrimitiveArray extends HeapObject {
    }
}
