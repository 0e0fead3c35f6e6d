/*
 * Runs one of three deferred actions chosen by kind. Kind 0 hands a function and a lifecycle state
 * to LifecycleUtils.c. Kind 1 applies a newly known seek map to a progressive media period. Any
 * other kind fails a data provider request with an exception that names the missing provider. The
 * constructor stores both arguments unchanged, and run casts them according to kind, so each kind
 * needs matching argument types or a ClassCastException is thrown.
 */
package com.mapbox.common;

import lang.Result;
import lang.ResultUtils;

import dataprovider.ItemHolder;

import media.ProgressivePeriod;

import app.functions.Function1;

import seek.SeekMap;

import providers.ProviderRequest;

/**
 * Runnable with two arguments whose action depends on {@link #kind}.
 */
public final class DualArgDispatchTask implements java.lang.Runnable {
  /**
   * Selects which action to run on the arguments.
   */
  public final int kind;

  public final Object first;

  public final Object second;

  public DualArgDispatchTask(int kind, Object first, Object second) {
    this.kind = kind;
    this.first = first;
    this.second = second;
  }

  @Override
  public final void run() {
    int discriminator = kind;
    java.lang.Object second_obj = second;
    java.lang.Object first_obj = first;
    switch (discriminator) {
      case 0:
        LifecycleUtils.c((Function1) first_obj, (LifecycleState) second_obj);
        return;
      case 1: {
        ProgressivePeriod player = (ProgressivePeriod) first_obj;
        SeekMap seekMap = (SeekMap) second_obj;
        // A period with headers stores an unseekable map that carries the unset duration sentinel,
        // and a period without headers stores the incoming map.
        player.seekMap = player.headers != null ? new SeekMap.Unseekable(-9223372036854775807L) : seekMap;
        // The duration still comes from the incoming seek map, even when an unseekable map was
        // stored above.
        player.duration = seekMap.getDuration();
        // Unknown length and unset duration mark the source as live.
        boolean isLive = !player.hasKnownLength && seekMap.getDuration() == -9223372036854775807L;
        player.isLive = isLive;
        player.dataType = isLive ? 7 : 1;
        // A prepared period reports the refreshed duration, seekability and liveness to its
        // listener; an unprepared one tries to finish preparing instead.
        if (player.prepared) {
          player.listener.onSourceInfoRefreshed(player.duration, seekMap.isSeekable(), player.isLive);
        } else {
          player.maybeFinishPrepare();
        }
        return;
      }
      default: {
      ProviderRequest request = (ProviderRequest) first_obj;
      ItemHolder reference = (ItemHolder) second_obj;
      // The failure is delivered through the request's callback as a failed Result rather than
      // thrown, and the message embeds the holder's string form.
      request.callback.invoke(new Result<>(ResultUtils.createFailure(new Exception(("Unable to find data provider with name: " + reference)))));
        return;
      }
    }
  }
}
