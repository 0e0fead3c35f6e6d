package com.mapbox.common;

import lang.Unit;

import media.MediaPeriod;
import media.ProgressivePeriod;

import app.functions.Function1;

import app.logging.LoggingCallback;

/**
 * Runnable whose action on the target depends on {@link #kind}.
 */
public final class GuardedDispatchTask implements java.lang.Runnable {
  /**
   * Selects which action to run on the target.
   */
  public final int kind;

  public final Object target;

  /**
   * The target's runtime type must match what kind expects, or run throws ClassCastException.
   */
  public GuardedDispatchTask(Object target, int kind) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public final void run() {
    switch (kind) {
      case 0: {
        LifecycleUtils.e((Function1) target);
        return;
      }
      // Kind 1 expects a ProgressivePeriod.
      case 1: {
        ProgressivePeriod period = (ProgressivePeriod) target;
        // Only notify while the period has not been released.
        if (!period.released) {
          MediaPeriod.Callback callback = period.callback;
          callback.onContinueLoadingRequested(period);
        }
        return;
      }

      // Every kind other than 0 and 1 lands here and expects a LoggingCallback.
      default: {
        ((LoggingCallback) target).onSuccess(Unit.INSTANCE);
        return;
      }
    }
  }
}
