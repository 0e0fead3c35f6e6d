/*
 * Wraps one target whose expected type depends on the callback used. accept casts it to
 * ContentReceiver.Handler and passes it the item. invoke gives the listener's onStateChanged a
 * value read from the target. onSuccess hands a Function1 target and the result to
 * GoogleDeviceLocationProvider.j. Calling a method that does not match the target's type throws
 * ClassCastException.
 */
package com.mapbox.common.location;

import util.Consumer;
import util.ListenerSet;

import view.ContentReceiver;

import content.ContentItem;

import com.google.android.gms.tasks.OnSuccessListener;

import app.functions.Function1;

import player.Player;

/**
 * Forwards success results, consumed values and listener events to the wrapped target.
 */
public final class LocationSuccessHandler implements OnSuccessListener, ListenerSet.Event, Consumer {
  public final Object target;

  public LocationSuccessHandler(Object target) {
    this.target = target;
  }

  @Override
  public void accept(Object o) {
    ((ContentReceiver.Handler) target).handle((ContentItem) o);
  }

  @Override
  public void invoke(Object obj) {
    androidx.media3.exoplayer.e_2.b_2 holder = (androidx.media3.exoplayer.e_2.b_2) target;
    ((Player.Listener) obj).onStateChanged(holder.this$0.O);
  }

  @Override
  public void onSuccess(Object o) {
    GoogleDeviceLocationProvider.j((Function1) target, o);
  }
}
