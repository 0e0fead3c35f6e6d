/*
 * Adapts one target to two callbacks: invoke casts it to a PlaybackError and reports it to the
 * given player listener, while onFailure casts it to GoogleDeviceLocationProvider and passes it
 * with the exception to g.
 */
package com.mapbox.common.location;

import util.ListenerSet;

import com.google.android.gms.tasks.OnFailureListener;

import player.PlaybackError;
import player.Player;

/**
 * Forwards failures and player error events to the wrapped target.
 */
public final class LocationFailureHandler implements OnFailureListener, ListenerSet.Event {
  public final Object target;

  public LocationFailureHandler(Object target) {
    this.target = target;
  }

  @Override
  public void invoke(Object obj) {
    PlaybackError error = (PlaybackError) target;
    ((Player.Listener) obj).onPlayerError(error);
  }

  @Override
  public void onFailure(Exception exception) {
    GoogleDeviceLocationProvider.g((GoogleDeviceLocationProvider) target, exception);
  }
}
