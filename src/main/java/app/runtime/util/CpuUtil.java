/*
 * Reports how many processors Runtime says are available to the JVM.
 */
package app.runtime.util;

final class CpuUtil
{
    static int getProcessorCount() {
        return Runtime.getRuntime().availableProcessors();
    }
}
