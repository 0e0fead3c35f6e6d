package com.mapbox.common;

/**
 * Runnable that hands the connection change callback to {@link ConnectionChangeCallback}.
 */
public final class ConnectionChangeTask implements java.lang.Runnable {
  public final ConnectionChangeCallback callback;

  /**
   * The callback is stored as given, including null, and passed unchanged when the task runs.
   */
  public ConnectionChangeTask(ConnectionChangeCallback callback) {
    this.callback = callback;
  }

  @Override
  public final void run() {
    ConnectionChangeCallback.a(callback);
  }
}
