/*
 * Runs one of several background jobs, chosen by the kind code given at construction, and casts
 * target to the type that job needs. Kind 0 refreshes a video preview, kind 1 passes the target to
 * a static MapboxRenderThread method, and kind 2 releases a VideoRenderer's surface and texture.
 * Every other value loads map tiles for a TileLayer. Each tile is read from a disk cache or,
 * failing that, downloaded from the OpenStreetMap tile server, and each result plus the final
 * completion is reported to the layer's SceneBuilder.
 */
package app.handlers;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.mapbox.maps.renderer.MapboxRenderThread;

import io.belledex.travelboast.VideoPreviewActivity;

import app.geometry.IntPoint;
import app.level.SceneBuilder;
import app.maps.EncodedPath;
import app.maps.TempDir;
import app.maps.TileGroup;
import app.maps.TileLayer;
import video.VideoRenderer;

import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public final class BackgroundTask2 implements Runnable {
    /**
     * Selects the branch in run. Any value other than 0, 1 or 2 falls to the default tile-loading
     * branch, so target must then be a TileLayer or the cast throws ClassCastException.
     */
    public final int kind;
    public final Object target;

    public BackgroundTask2(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ((VideoPreviewActivity) target).updatePreview();
                break;
            case 1:
                MapboxRenderThread.j((MapboxRenderThread) target);
                break;
            case 2: {
                // Releases the surface and its texture
                VideoRenderer renderer = (VideoRenderer) target;
                // Listeners are notified before anything is released, and only when a surface
                // exists, so they can stop drawing to it first.
                Surface surface = renderer.surface;
                if (surface != null) {
                    for (VideoRenderer.FrameListener listener : renderer.listeners) {
                        listener.onSurfaceReleased();
                    }
                }
                SurfaceTexture texture = renderer.texture;
                if (texture != null) {
                    texture.release();
                }
                if (surface != null) {
                    surface.release();
                }
                // Clearing both fields makes a second run of this kind do nothing, because both
                // null checks then fail.
                renderer.texture = null;
                renderer.surface = null;
                break;
            }
            default: {
                // Map tile loading task
                TileLayer layer = (TileLayer) target;
                SceneBuilder sceneBuilder;
                // The builder is read once, under the layer's lock. Any later change to
                // layer.sceneBuilder is not seen during this run, and every callback goes to this
                // captured instance.
                synchronized (layer) {
                    sceneBuilder = layer.sceneBuilder;
                }
                if (sceneBuilder != null) {
                    sceneBuilder.onMapFailed(layer);
                }
                for (TileGroup tileGroup : (ArrayList<TileGroup>) layer.tiles) {
                    boolean active;
                    // active is re-read under the lock before each tile, so clearing it stops the
                    // loop before the next tile. onMapLoaded is still called after an early stop.
                    synchronized (layer) {
                        active = layer.active;
                    }
                    if (!active) {
                        break;
                    }
                    EncodedPath encodedPath = new EncodedPath();
                    int zoom = tileGroup.zoom;
                    IntPoint xy = tileGroup.key;
                    // The same path is used both to read a cached tile and to store a downloaded
                    // one.
                    String tempPath = TempDir.TEMP_DIR + String.format("", zoom, xy.x, xy.y);

                    byte[] tileData = null;
                    try {
                        RandomAccessFile raf = new RandomAccessFile(tempPath, "");
                        byte[] bytes = new byte[(int) raf.length()];
                        raf.readFully(bytes);
                        raf.close();
                        tileData = bytes;
                    } catch (Exception e) {
                        System.out.println(e.toString());
                        tileData = null;
                    }
                    byte[] bytes = tileData;
                    if (tileData == null) {
                        String urlStr = String.format("https://a.tile.openstreetmap.org/%d/%d/%d.png", Integer.valueOf(zoom), Integer.valueOf(xy.x), Integer.valueOf(xy.y));
                        try {
                            URL url = new URL(urlStr);
                            URLConnection connection = url.openConnection();
                            connection.setRequestProperty("User-Agent", "Test/1.0");
                            InputStream is = connection.getInputStream();
                            bytes = is.readAllBytes();

                            try {
                                RandomAccessFile raf = new RandomAccessFile(tempPath, "");
                                raf.write(bytes);
                                raf.close();
                            } catch (Exception e) {
                                System.out.println(e.toString());
                            }
                        } catch (Exception e) {
                            System.out.printf("Exception: %s\n", e.toString());
                            // After a failed download the tile is still reported, but with null
                            // bytes.
                            bytes = null;
                        }
                    }

                    encodedPath.lngBytes = bytes;
                    if (sceneBuilder != null) {
                        // Each tile group produces exactly one onFrameReady call, in list order,
                        // whether or not its bytes were obtained.
                        sceneBuilder.onFrameReady(layer, tileGroup.highlighted, tileGroup.indices, encodedPath, 0.0);
                    }
                }
                if (sceneBuilder != null) {
                    sceneBuilder.onMapLoaded(layer);
                }
                break;
            }
        }
    }
}
