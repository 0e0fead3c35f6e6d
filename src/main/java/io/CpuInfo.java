/*
 * Holds the processor count, read once when the class is initialized.
 */
package io;

public final class CpuInfo {
    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
}
