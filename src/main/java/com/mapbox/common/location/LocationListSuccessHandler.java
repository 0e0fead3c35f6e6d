/*
 * Uses one stored target in two roles: invoke casts it to a List and passes it to the given
 * listener's onItemsChanged, while onSuccess casts it to Function1 and hands it with the result to
 * GoogleDeviceLocationProvider.c.
 */
package com.mapbox.common.location;

import util.ListenerSet;

import com.google.android.gms.tasks.OnSuccessListener;

import java.util.List;

import app.functions.Function1;

import player.Player;

/**
 * Forwards success results and list events to the wrapped target.
 */
public final class LocationListSuccessHandler implements OnSuccessListener, ListenerSet.Event {
  public final Object target;

  public LocationListSuccessHandler(Object target) {
    this.target = target;
  }

  @Override
  public void invoke(Object obj) {
    List list = (List) target;
    ((Player.Listener) obj).onItemsChanged(list);
  }

  @Override
  public void onSuccess(Object o) {
    GoogleDeviceLocationProvider.c((Function1) target, o);
  }
}
