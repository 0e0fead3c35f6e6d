/*
 * Holds the entry, file and stream used by AssetBundleManager.copyFromAssets between invocations.
 * Each time invokeSuspend runs, it stores its argument in result, flags state, and calls
 * copyFromAssets again with null for the first three arguments and itself as the last.
 */
package app.assets;

import io.belledex.travelboast.assets.ArchiveEntry;
import java.io.File;
import java.io.InputStream;
import java.util.Set;

@rn.e_2(c = "io.belledex.travelboast.assets.AssetsLoader", f = "AssetsLoader.kt", l = {467}, m = "copyBundled", v = 2)
public final class CopyBundledContinuation extends rn.c_2 {
    public ArchiveEntry entry;

    public File file;

    public InputStream input;

    public final AssetBundleManager loader;

    public Object result;

    public int state;

    public CopyBundledContinuation(AssetBundleManager assetsLoader, rn.c_2 completion) {
        super(completion);
        this.loader = assetsLoader;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // OR-ing in Integer.MIN_VALUE sets only the sign bit and keeps the lower bits of state, so
        // 2 becomes 0x80000002.
        this.state |= Integer.MIN_VALUE;
        Set<String> protectedBundles = AssetBundleManager.PROTECTED_BUNDLES;
        return this.loader.copyFromAssets(null, null, null, this);
    }
}
