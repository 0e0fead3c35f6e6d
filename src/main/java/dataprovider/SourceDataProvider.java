/*
 * A MapView2 specialised to LoaderConfig that also declares itself an ItemHolder; the constructor
 * only forwards its arguments to the superclass.
 */
package dataprovider;

import java.util.concurrent.ExecutorService;

public final class SourceDataProvider
        extends MapView2<LoaderConfig>
        implements ItemHolder {

    public SourceDataProvider(final String key, final int minutes, final Dispatcher dispatcher, final ExecutorService executor, final int priority) {
        super(key, minutes, dispatcher, executor, priority);
    }
}
