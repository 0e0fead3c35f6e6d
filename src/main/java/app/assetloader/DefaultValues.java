package app.assetloader;

import geocoding.AspectRatio;

// Shared default AspectRatio instance.
public final class DefaultValues {
    /**
     * Created once at class initialization; every caller shares this same instance.
     */
    public static final AspectRatio DEFAULT = new AspectRatio(1);
}
