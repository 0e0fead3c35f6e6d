/*
 * Continuation for AssetSyncManager.refreshEntries holding an iterator over entries, the current
 * entry and name, a mutex, the result and flags.
 */
package app.assetloader;

import io.belledex.travelboast.assets.ArchiveEntry;

import java.util.Iterator;

@jn.e_2(c = "io.belledex.travelboast.assets.AssetsLoader", f = "AssetsLoader.kt", l = {553}, m = "runPendingInitializers", v = 2)
public final class RunPendingInitializersContinuation extends jn.c_2 {
    public ArchiveEntry entry;
    public mo.a_2 mutex;
    public final AssetSyncManager loader;
    public Object result;
    public int flags;
    public String name;
    public Iterator iterator;

    public RunPendingInitializersContinuation(AssetSyncManager loader, jn.c_2 continuation) {
        super(continuation);
        this.loader = loader;
    }

    @Override
    public Object invokeSuspend(Object obj) {
        // Records the resumed value and sets only the sign bit of flags before calling
        // refreshEntries again with this object.
        this.result = obj;
        this.flags |= Integer.MIN_VALUE;
        return AssetSyncManager.refreshEntries(loader, this);
    }
}
