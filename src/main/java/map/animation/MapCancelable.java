/*
 * A Cancelable whose cancel does nothing, usable where a Cancelable is required but nothing can be
 * stopped.
 */
package map.animation;

import com.mapbox.common.Cancelable;

public final class MapCancelable implements Cancelable
{
    //~: Methods :

    @Override
    public final void cancel( )
    {
        // Nothing to cancel.
    }
}
