/*
 * Carries no working fields of its own. Each invokeSuspend stores its argument in result, sets the
 * sign bit of state while keeping its other bits, and calls the static
 * AssetBundleManager.loadManifest with the loader and this object.
 */
package app.assets;

@rn.e_2(c = "io.belledex.travelboast.assets.AssetsLoader", f = "AssetsLoader.kt", l = 254, m = "resolveManifestOrFallback", v = 2)
public final class ResolveFallbackContinuation extends rn.c_2 {
    public final AssetBundleManager loader;

    public Object result;

    public int state;

    public ResolveFallbackContinuation(AssetBundleManager assetsLoader, rn.c_2 completion) {
        super(completion);
        this.loader = assetsLoader;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        return AssetBundleManager.loadManifest(this.loader, this);
    }
}
