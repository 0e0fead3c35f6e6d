/*
 * Continuation for AssetSyncManager.syncEntries that holds the pending and completed lists, the
 * batch callback, the last result and flags.
 */
package app.assetloader;

import java.util.ArrayList;

@jn.e_2(c = "io.belledex.travelboast.assets.AssetsLoader", f = "AssetsLoader.kt", l = {359}, m = "executeBatch", v = 2)
public final class ExecuteBatchContinuation extends jn.c_2 {
    public ArrayList pending;
    public ArrayList completed;
    public final AssetSyncManager loader;
    public AssetSyncManager.SyncCallback batch;
    public Object result;
    public int flags;

    public ExecuteBatchContinuation(AssetSyncManager loader, jn.c_2 continuation) {
        super(continuation);
        this.loader = loader;
    }

    @Override
    public Object invokeSuspend(Object obj) {
        // Each resume records the value, sets only the sign bit of flags, then calls syncEntries
        // again with this object.
        this.result = obj;
        this.flags |= Integer.MIN_VALUE;
        return AssetSyncManager.syncEntries(loader, null, null, this);
    }
}
