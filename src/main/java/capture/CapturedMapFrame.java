/*
 * Holds one captured map image as raw bytes, together with its pixel size, the camera state
 * (longitude, latitude, zoom, pitch, field of view) and its frame index, and exposes width, height
 * and bytes through FrameData. Equality, hashing and the text form all treat bearing as a fixed
 * 0.0 that is never stored.
 */
package capture;

import java.util.Arrays;

import frames.FrameData;
import hashing.Hashes;

public final class CapturedMapFrame implements FrameData {
    @Override public final int height() { return this.height; }

    @Override public final int width() { return this.width; }

    @Override public final byte[] bytes() { return this.bytes; }

    /**
     * The constructor stores the given array without copying it, so later writes by the caller
     * show through bytes().
     */
    public final byte[] bytes;
    public final int width;
    public final int height;
    public final double longitude;
    public final double latitude;
    public final double zoom;
    public final double pitch;
    public final double fov;
    public final int frameIndex;

    public CapturedMapFrame(byte[] bytes, int width, int height, double longitude, double latitude, double zoom, double pitch, double fov, int frameIndex) {
        this.bytes = bytes;
        this.width = width;
        this.height = height;
        this.longitude = longitude;
        this.latitude = latitude;
        this.zoom = zoom;
        this.pitch = pitch;
        this.fov = fov;
        this.frameIndex = frameIndex;
    }

    @Override
   public final boolean equals(Object other) {
        // The same instance is equal at once; otherwise every stored field is compared, doubles
        // through Double.compare, so NaN matches NaN while 0.0 and -0.0 differ.
        if (this != other) {
            if (!(other instanceof CapturedMapFrame)) {
                return false;
            }

            CapturedMapFrame frame = (CapturedMapFrame)other;
            // bearing is always 0.0
            if (!this.bytes.equals(frame.bytes) || this.width != frame.width || this.height != frame.height || Double.compare(this.longitude, frame.longitude) != 0 || Double.compare(this.latitude, frame.latitude) != 0 || Double.compare(this.zoom, frame.zoom) != 0 || Double.compare(0.0, 0.0) != 0 || Double.compare(this.pitch, frame.pitch) != 0 || Double.compare(this.fov, frame.fov) != 0 || this.frameIndex != frame.frameIndex) {
                return false;
            }
        }

        return true;
    }

    @Override
   public final int hashCode() {
      // Starts from the array's content hash times 31 and folds in width and height. It then
      // passes the doubles through Hashes.mix with 31 in declaration order, with a constant 0.0 in
      // the bearing slot after zoom, and adds frameIndex last.
      return Integer.hashCode(this.frameIndex) + Hashes.mix(Hashes.mix(Hashes.mix(Hashes.mix(Hashes.mix(Hashes.mix(com.badlogic.gdx.graphics.g3d.particles.a_2.e(this.height, com.badlogic.gdx.graphics.g3d.particles.a_2.e(this.width, Arrays.hashCode(this.bytes) * 31, 31), 31), 31, this.longitude), 31, this.latitude), 31, this.zoom), 31, 0.0), 31, this.pitch), 31, this.fov);
    }

    @Override
   public final String toString() {
        // Prints every pixel byte, so the string grows with the image size; bearing is written as
        // a literal 0.0.
        String bytesText = Arrays.toString(this.bytes);
        int frameWidth = this.width;
        int frameHeight = this.height;
        double frameLongitude = this.longitude;
        double frameLatitude = this.latitude;
        double frameZoom = this.zoom;
        double framePitch = this.pitch;
        double frameFov = this.fov;
        int index = this.frameIndex;
      return "CapturedMapFrame(bytes=" + bytesText + ", width=" + frameWidth + ", height=" + frameHeight + ", longitude=" + frameLongitude + ", latitude=" + frameLatitude + ", zoom=" + frameZoom + ", bearing=0.0, pitch=" + framePitch + ", fov=" + frameFov + ", frameIndex=" + index + ")";
    }
}
