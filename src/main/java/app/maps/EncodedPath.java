/*
 * Plain data holder pairing separate longitude and latitude byte buffers with their counts.
 */
package app.maps;

public final class EncodedPath {

    public byte[] lngBytes = null;
    public byte[] latBytes = null;

    public int lngCount = 0;
    public int latCount = 0;
}
