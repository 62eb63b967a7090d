/*
 * Stand-in for the desugar runtime that the Android build adds to an app (not served by any registry).
 * Only the members that the project calls.
 */
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {
    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }

    public static void printStackTrace(Throwable throwable, java.io.PrintWriter writer) {
        throwable.printStackTrace(writer);
    }

    public static void printStackTrace(Throwable throwable, java.io.PrintStream stream) {
        throwable.printStackTrace(stream);
    }
}
