package com.bosch.myspin.serversdk.utils;

import android.os.Debug;

import com.bosch.myspin.serversdk.utils.Logger;

import java.util.Timer;
import java.util.TimerTask;

/**
 * A class to observe and log the allocation of heap and native memory
 */
public class MemoryLogger {
    /** Tag used for logging */
    private static final String TAG = "MemoryLogger";

    /** Timer used for scheduling tasks */
    private Timer timer = new Timer("MemoryLogTimer");

    /** Task that captures and logs the current memory usage */
    private TimerTask logTask = new TimerTask() {
        @Override
        public void run() {
            MemorySnapshot memSnapshot = new MemorySnapshot();
            final Runtime runtime = Runtime.getRuntime();
            memSnapshot.maxHeap = runtime.maxMemory();
            memSnapshot.heapSize = runtime.totalMemory();
            // Used heap is total minus free. totalMemory() is read twice here, so the two values
            // can differ slightly if the heap grows in between.
            memSnapshot.heapAlloc = runtime.totalMemory() - runtime.freeMemory();
            memSnapshot.nativeHeap = Debug.getNativeHeapSize();
            memSnapshot.nativeAlloc = Debug.getNativeHeapAllocatedSize();
            // Totals add the Java and native values. For example, a 64 MB heap plus a 32 MB native
            // heap gives a totalHeap of 96 MB.
            memSnapshot.totalHeap = memSnapshot.heapSize + memSnapshot.nativeHeap;
            memSnapshot.totalAlloc = memSnapshot.heapAlloc + memSnapshot.nativeAlloc;

            String memoryOverview = "MemInfo(Heap: " + memSnapshot.heapSize + ", Alloc: " + memSnapshot.heapAlloc
                    + ",NativeHeap: " + memSnapshot.nativeHeap + ",NativeAlloc: " + memSnapshot.nativeAlloc
                    + ", TotalHeap: " + memSnapshot.totalHeap + ", TotalAlloc: " + memSnapshot.totalAlloc
                    + ", MaxHeap: " + memSnapshot.maxHeap + ")";
            Logger.logDebug(Logger.LogComponent.ScreenCapturing, TAG + "/" + memoryOverview);

        }
    };

    /**
     * Single snapshot for Heap memory
     */
    private class MemorySnapshot {
        /** Maximum heap size used */
        long maxHeap = -1;

        /** Total heap size used */
        long heapSize = -1;

        /** Total Heap size allocated */
        long heapAlloc = -1;

        /** Native heap size */
        long nativeHeap = -1;

        /** Total Native Heap size allocated */
        long nativeAlloc = -1;

        /** Sum of heap size and native heap size */
        long totalHeap = -1;

        /** Sum of allocated heap and allocated native heap */
        long totalAlloc = -1;
    }

    /**
     * Create memory logger
     */
    public MemoryLogger() {
        // Starts immediately (delay 0), then repeats every 1000 ms on the timer's own thread, so
        // the constructor returns before the first snapshot is logged.
        timer.schedule(logTask, 0, 1000);
    }

    /**
     * Destroy memory logger
     */
    public void destroy() {
        // Cancelling the task and then the timer stops further runs. A run already in progress
        // still finishes, and a cancelled Timer cannot be scheduled again.
        logTask.cancel();
        timer.cancel();
    }
}
