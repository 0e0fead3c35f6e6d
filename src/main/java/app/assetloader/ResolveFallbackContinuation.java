/*
 * Continuation for AssetSyncManager.loadManifest, which holds only the loader, the resumed result
 * and flags.
 */
package app.assetloader;

@jn.e_2(c = "io.belledex.travelboast.assets.AssetsLoader", f = "AssetsLoader.kt", l = {254}, m = "resolveManifestOrFallback", v = 2)
public final class ResolveFallbackContinuation extends jn.c_2 {
    public final AssetSyncManager loader;
    public Object result;
    public int flags;

    public ResolveFallbackContinuation(AssetSyncManager loader, jn.c_2 continuation) {
        super(continuation);
        this.loader = loader;
    }

    @Override
    public Object invokeSuspend(Object obj) {
        // Keeps the resumed value, sets the sign bit of flags, then calls loadManifest again with
        // this object.
        this.result = obj;
        this.flags |= Integer.MIN_VALUE;
        return AssetSyncManager.loadManifest(loader, this);
    }
}
