/*
 * Stand-in for the BJCA AnySign memory helper (cn.org.bjca.anysign.android.api.util.MemoryInfo):
 * Java heap figures in bytes from the runtime.
 */
package cn.org.bjca.anysign.android.api.util;

public class MemoryInfo {

    /** Current size of the Java heap. */
    public static long heapSize() {
        return Runtime.getRuntime().totalMemory();
    }

    /** Bytes in use on the Java heap. */
    public static long allocatedSize() {
        Runtime rt = Runtime.getRuntime();
        return rt.totalMemory() - rt.freeMemory();
    }

    /** Largest size the Java heap may grow to. */
    public static long limitSize() {
        return Runtime.getRuntime().maxMemory();
    }
}
