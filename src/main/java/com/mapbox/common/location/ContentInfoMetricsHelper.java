/*
 * Static pass-throughs to Android's ContentInfo.Builder constructor and PlaybackMetrics.Builder
 * duration setter, each wrapping one platform call.
 */
package com.mapbox.common.location;

import android.content.ClipData;
import android.media.metrics.PlaybackMetrics;
import android.view.ContentInfo;

public final class ContentInfoMetricsHelper {
  public static ContentInfo.Builder createContentInfoBuilder(ClipData data, int flags) {
    return new ContentInfo.Builder(data, flags);
  }

  public static void setMediaDurationMillis(PlaybackMetrics.Builder builder, long millis) {
    builder.setMediaDurationMillis(millis);
  }
}
