/*
 * Widens a float zoom to a boxed Double and passes it with the stored target to h0.a_2.w; for
 * example, 1.1f becomes 1.100000023841858.
 */
package app.maps.api;

public final class ZoomChangeAdapter implements i.a_2 {
    public final no.q_2 target;

    public ZoomChangeAdapter(no.q_2 scope) {
        this.target = scope;
    }

    @Override
    public final void a(float zoom) {
        Double value = (double) zoom;
        h0.a_2.w(this.target, value);
    }
}
