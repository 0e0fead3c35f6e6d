/*
 * Static initialization fixes DEBUG_MODE at 0 and prepares debugging values. These are a synthetic
 * stack frame pointing at this initializer and two class names, each resolved at runtime with a
 * fixed fallback string.
 */
package io;

import boundary.Boundary;
import frames.BaseContinuation;
import runtime.ResultUtils;
import runtime.Results;

public final class DebugConstants {
    public static final int DEBUG_MODE;

    static {
        DEBUG_MODE = 0;
        Throwable throwable = new Exception();
        String junkJobName = Boundary.class.getSimpleName();
        // Index 0 is the frame where the Exception above was created, so the synthetic frame
        // borrows this initializer's file name and line.
        StackTraceElement first = throwable.getStackTrace()[0];
        StackTraceElement artificialFrame = new StackTraceElement("_COROUTINE." + junkJobName, "_", first.getFileName(), first.getLineNumber());
        Object baseContinuationImplClassName;
        // A throw from getCanonicalName is caught and stored as a failure object instead of
        // aborting class initialization, and the exceptionOrNull check below then picks the fixed
        // name.
        try {
            baseContinuationImplClassName = BaseContinuation.class.getCanonicalName();
        } catch (Throwable e) {
            baseContinuationImplClassName = ResultUtils.createFailure(e);
        }
        String baseContinuationImplClass = Results.exceptionOrNull((Object) baseContinuationImplClassName) == null ? (String) baseContinuationImplClassName : "kotlin.coroutines.jvm.internal.BaseContinuationImpl";
        Object stackTraceRecoveryClassName;
        try {
            // Same pattern as the first lookup, applied to this class's own name.
            stackTraceRecoveryClassName = DebugConstants.class.getCanonicalName();
        } catch (Throwable e) {
            stackTraceRecoveryClassName = ResultUtils.createFailure(e);
        }
        String stackTraceRecoveryClass = Results.exceptionOrNull((Object) stackTraceRecoveryClassName) == null ? (String) stackTraceRecoveryClassName : "kotlinx.coroutines.internal.StackTraceRecoveryKt";
    }
}
