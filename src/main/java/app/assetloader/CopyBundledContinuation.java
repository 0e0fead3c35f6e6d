/*
 * Holds the resumable state of AssetSyncManager.copyBundledZip: the target file, archive entry,
 * open input stream, last result and flags.
 */
package app.assetloader;

import io.belledex.travelboast.assets.ArchiveEntry;

import java.io.File;
import java.io.InputStream;
import java.util.Set;

@jn.e_2(c = "io.belledex.travelboast.assets.AssetsLoader", f = "AssetsLoader.kt", l = {467}, m = "copyBundled", v = 2)
public final class CopyBundledContinuation extends jn.c_2 {
    public File target;
    public ArchiveEntry entry;
    public final AssetSyncManager loader;
    public Object result;
    public int flags;
    public InputStream stream;

    public CopyBundledContinuation(AssetSyncManager loader, jn.c_2 continuation) {
        super(continuation);
        this.loader = loader;
    }

    @Override
    public Object invokeSuspend(Object obj) {
        // Stores the resumed value and sets the sign bit of flags, OR with Integer.MIN_VALUE,
        // leaving the other bits unchanged, then re-enters copyBundledZip passing this object and
        // nulls.
        this.result = obj;
        this.flags |= Integer.MIN_VALUE;
        Set<String> reservedNames = AssetSyncManager.reservedBundles;
        return this.loader.copyBundledZip(null, null, null, this);
    }
}
