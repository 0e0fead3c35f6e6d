/*
 * Scales a microsecond time by the source's e per second (2,500,000 µs with e 100 gives 250), then
 * passes it with bounds 0 and j - 1 to a3.n0_2.i.
 */
package app.callbacks;

public final class TimeMapper implements s3.e_2.d_2 {
    public final Object source;

    public TimeMapper(Object source) {
        this.source = source;
    }

    @Override
    public final long a(long timeUs) {
        s3.u_2 metadata = (s3.u_2) this.source;
        long scaled = timeUs * metadata.e / 1000000L;
        long min = 0L;
        long max = metadata.j - 1L;
        return a3.n0_2.i(scaled, min, max);
    }
}
