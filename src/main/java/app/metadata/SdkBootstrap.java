/*
 * Implements four callback interfaces, each method forwarding to one fixed static call or scoring
 * rule, with no instance state. Two static helpers encode an Integer through a ByteBuffer and log
 * a message with a level appended.
 */
package app.metadata;

import codec.DecoderInfo;
import codec.LinkPart;

import com.google.android.gms.internal.firebase_auth_api.zzxr;
import com.google.firebase.sessions.FirebaseSessionsRegistrar;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.ObjectConstructor;
import com.mapbox.maps.MapLoadingError;
import com.mapbox.maps.MapLoadingErrorDelegate;
import com.mapbox.maps.Snapshotter;

import components.InstanceFactory;
import components.Route;

import java.nio.ByteBuffer;

import media.MediaConstants;
import media.RouteTabHost;

/**
 * Implements several single-method callbacks with fixed behaviour.
 */
public final class SdkBootstrap implements ObjectConstructor, MapLoadingErrorDelegate, InstanceFactory, LinkPart.Scorer {

  public static zzxr encodeInt(Integer value, ByteBuffer buffer) {
    // putInt writes four bytes at the buffer's position in its byte order. array() returns the
    // whole backing array, so the buffer must be array-backed and have four bytes remaining.
    byte[] array = buffer.putInt(value).array();
    return zzxr.zza((array));
  }

  public static void logWith(int logLevel, String str, String suffix) {
    // The message is str followed by the level. For example, str "level=" with logLevel 4 gives
    // "level=4", and suffix is passed as the first argument.
    RouteTabHost.log(suffix, new StringBuilder(str).append(logLevel).toString());
  }

  @Override
  public final int selectCodec(Object obj) {
    String str = ((DecoderInfo) obj).name;
    // Software codecs score highest; the raw MTK decoder is rejected before API 26.
    if (!str.startsWith("OMX.google") && !str.startsWith("c2.android")) {
      int i2 = MediaConstants.SDK_INT;
      // For example, "OMX.MTK.AUDIO.DECODER.RAW" scores -1 at SDK 25 but 0 at SDK 26, while
      // "OMX.google.aac.decoder" scores 1 at any level.
      return (i2 >= 26 || !str.equals("OMX.MTK.AUDIO.DECODER.RAW")) ? 0 : -1;
    }
    return 1;
  }

  @Override
  public Object getSessionComponents(Route route) {
    return FirebaseSessionsRegistrar.c(route);
  }

  @Override
  public Object construct() {
    return ConstructorConstructor.l();
  }

  @Override
  public void sendMapLoadingError(MapLoadingError error) {
    // The error is forwarded unchanged, and nothing else happens here.
    Snapshotter.e(error);
  }
}
