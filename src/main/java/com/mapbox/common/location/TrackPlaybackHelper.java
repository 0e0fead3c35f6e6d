/*
 * Static one-call wrappers around Android builder setters for playback type, track state and link
 * URI.
 */
package com.mapbox.common.location;

import android.media.metrics.PlaybackMetrics;
import android.media.metrics.TrackChangeEvent;
import android.net.Uri;
import android.view.ContentInfo;

public final class TrackPlaybackHelper {

  public static void setPlaybackType(PlaybackMetrics.Builder builder, int playbackType) {
    builder.setPlaybackType(playbackType);
  }

  /**
   * The track state is fixed at TRACK_STATE_ON, and callers cannot pass another.
   */
  public static void setTrackState(TrackChangeEvent.Builder builder) {
    builder.setTrackState(TrackChangeEvent.TRACK_STATE_ON);
  }

  public static void setLinkUri(ContentInfo.Builder builder, Uri linkUri) {
    builder.setLinkUri(linkUri);
  }
}
