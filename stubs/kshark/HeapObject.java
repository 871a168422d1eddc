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

    /** An array of objects (minified name, as the callers use it). */
    public abstract static class b_2 extends HeapObject {
    }

    /** An array of primitives (minified name, as the callers use it). */
    public abstract static class c_2 extends HeapObject {
    }
}
