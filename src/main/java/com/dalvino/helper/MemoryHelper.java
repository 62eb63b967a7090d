package com.dalvino.helper;

/** Asks the runtime to give back memory after large screens are dropped. */
public class MemoryHelper {
    public static void releaseMemory() {
        System.runFinalization();
        System.gc();
    }
}
