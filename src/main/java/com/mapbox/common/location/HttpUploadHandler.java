/*
 * One object serves three unrelated callbacks, and it reads target differently in each: upload
 * treats it as a transport backend, onSuccess as a function, and sendMapLoadingError as a map.
 * upload opens an HTTP connection and writes the request body as gzip-compressed JSON using the
 * backend's encoder. It then turns the status, the Location header or the reply body into an
 * HttpResponse. Failures while sending become synthetic 500 or 400 responses, but failures while
 * reading the reply propagate as IOException.
 */
package com.mapbox.common.location;

import log.Logging;

import android.util.Log;

import app.functions.Function1;

import com.google.android.gms.tasks.OnSuccessListener;
import com.mapbox.maps.MapLoadingError;
import com.mapbox.maps.MapLoadingErrorDelegate;
import com.mapbox.maps.MapboxMap;

import encoders.EncodingException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import encoding.EncoderWrapper;
import encoding.JsonDataEncoder;
import encoding.JsonValueWriter;

import protocol.LogRequest;
import protocol.LogResponse;

import transport.CctTransportBackend;

public final class HttpUploadHandler implements OnSuccessListener, MapLoadingErrorDelegate {

  public final Object target;

  public HttpUploadHandler(Object target) {
    this.target = target;
  }

  /**
   * Posts the gzip-compressed JSON request and maps the reply to a response;
   * redirects carry the new location, send failures map to 500 or 400.
   */
  public CctTransportBackend.HttpResponse upload(CctTransportBackend.HttpRequest request) throws IOException {
      // Here target must be a CctTransportBackend; its readTimeout and dataEncoder configure this
      // call.
      CctTransportBackend backend = (CctTransportBackend) target;
      URL url = request.url;
      String cls = "TRuntime.".concat("CctTransportBackend");
      // Level 4 is Log.INFO, so the URL is logged only when this tag is loggable at info.
      if (Log.isLoggable(cls, 4)) {
        Log.i(cls, String.format("Making request to: %s", url));
      }
      HttpURLConnection conn = (HttpURLConnection) url.openConnection();
      conn.setConnectTimeout(30000);
      conn.setReadTimeout(backend.readTimeout);
      conn.setDoOutput(true);
      // Redirects are not followed, so a 301, 302 or 307 reaches the status check below and its
      // Location is returned.
      conn.setInstanceFollowRedirects(false);
      conn.setRequestMethod("POST");
      conn.setRequestProperty("User-Agent", "datatransport/3.1.9 android/");
      // The request announces a gzip JSON body and accepts a gzip reply, which is unpacked only
      // when the server's Content-Encoding equals gzip.
      conn.setRequestProperty("Content-Encoding", "gzip");
      conn.setRequestProperty("Content-Type", "application/json");
      conn.setRequestProperty("Accept-Encoding", "gzip");
      String apiKey = request.apiKey;
      if (apiKey != null) {
        conn.setRequestProperty("X-Goog-Api-Key", apiKey);
      }
      // Resources close in reverse order, so the gzip stream closes first and writes its trailer;
      // the body is complete only after that.
      try (OutputStream out = conn.getOutputStream();
           OutputStream output = new GZIPOutputStream(out)) {
          EncoderWrapper backendJSONEncoding = backend.dataEncoder;
          LogRequest backendRequest = request.requestBody;
          BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(output));
          JsonDataEncoder backendJSONEncodingImpl = (JsonDataEncoder) backendJSONEncoding.encoder;
          JsonValueWriter writer = new JsonValueWriter(bufferedWriter, backendJSONEncodingImpl.objectEncoders, backendJSONEncodingImpl.valueEncoders, backendJSONEncodingImpl.fallbackEncoder, backendJSONEncodingImpl.ignoreNullValues);
          writer.add(backendRequest);
          writer.finish();
          // Flushing pushes the buffered JSON text into the gzip stream before the streams close.
          writer.jsonWriter.flush();
      } catch (ConnectException | UnknownHostException e5) {
          Logging.error(e5, "CctTransportBackend", "Couldn't open connection, returning with 500");
          return new CctTransportBackend.HttpResponse(500, null, 0L);
      } catch (EncodingException | IOException e6) {
          Logging.error(e6, "CctTransportBackend", "Couldn't encode request, returning with 400");
          return new CctTransportBackend.HttpResponse(400, null, 0L);
      }
      int responseCode = conn.getResponseCode();
      String str = "TRuntime.".concat("CctTransportBackend");
      if (Log.isLoggable(str, 4)) {
        Log.i(str, String.format("Status Code: %d", responseCode));
      }
      Logging.debug("CctTransportBackend", "Content-Type: %s", conn.getHeaderField("Content-Type"));
      Logging.debug("CctTransportBackend", "Content-Encoding: %s", conn.getHeaderField("Content-Encoding"));
      // Any status other than 200 and the three redirects returns at once with no URL and zero
      // wait.
      if (responseCode != 302 && responseCode != 301 && responseCode != 307) {
        if (responseCode != 200) {
          return new CctTransportBackend.HttpResponse(responseCode, null, 0L);
        }
        try (InputStream inputStream = conn.getInputStream();
             InputStream inputStream2 = "gzip".equals(conn.getHeaderField("Content-Encoding")) ? new GZIPInputStream(inputStream) : inputStream) {
            // For 200 the reply's waitMillis becomes the third field, e.g. waitMillis 1000 yields
            // HttpResponse(200, null, 1000).
            long waitMillis = LogResponse.fromJson(new BufferedReader(new InputStreamReader(inputStream2))).waitMillis;
            return new CctTransportBackend.HttpResponse(responseCode, null, waitMillis);
        }
      }
      String headerField = conn.getHeaderField("Location");
      // A missing or malformed Location header makes new URL throw MalformedURLException, which
      // propagates.
      return new CctTransportBackend.HttpResponse(responseCode, new URL(headerField), 0L);
  }

  @Override
  public void onSuccess(Object o) {
    // Here target must be a Function1, which is passed with the result to
    // GoogleDeviceLocationProvider.i.
    GoogleDeviceLocationProvider.i((Function1) target, o);
  }

  @Override
  public void sendMapLoadingError(MapLoadingError mapError) {
    MapboxMap.v((MapboxMap) target, mapError);
  }
}
