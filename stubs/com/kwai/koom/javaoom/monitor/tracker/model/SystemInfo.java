// Stand-in for KOOM's SystemInfo (not served): a snapshot of the device's memory, read from
// /proc/meminfo on refresh() and written into each heap analysis report.
package com.kwai.koom.javaoom.monitor.tracker.model;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public final class SystemInfo {
    private static volatile long memTotalKb;
    private static volatile long memAvailableKb;

    private SystemInfo() {
    }

    public static void refresh() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("MemTotal:")) {
                    memTotalKb = parseKb(line);
                } else if (line.startsWith("MemAvailable:")) {
                    memAvailableKb = parseKb(line);
                }
            }
        } catch (IOException | RuntimeException ignored) {
            // no /proc/meminfo here: the last values stay
        }
    }

    public static long getMemTotalKb() {
        return memTotalKb;
    }

    public static long getMemAvailableKb() {
        return memAvailableKb;
    }

    private static long parseKb(String line) {
        String digits = line.replaceAll("[^0-9]", "");
        return digits.isEmpty() ? 0L : Long.parseLong(digits);
    }
}
