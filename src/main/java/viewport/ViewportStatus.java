/*
 * Status type for a viewport, with one shared Idle instance whose string form names that state.
 */
package viewport;

public abstract class ViewportStatus {

    public static final class Idle extends ViewportStatus {

        public static final Idle INSTANCE = new Idle();

        @Override
        public final String toString() {
            return "ViewportStatus#Idle";
        }
    }
}
