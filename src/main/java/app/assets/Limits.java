/*
 * Holds one shared SearchSdkInitializer, built with argument 2, in a static field.
 */
package app.assets;

import app.callbacks.SearchSdkInitializer;

public final class Limits {
    public static final SearchSdkInitializer LIMITER = new SearchSdkInitializer(2);
}
