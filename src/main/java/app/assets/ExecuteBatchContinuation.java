/*
 * Keeps the batch, the pending list and the SyncListener used by AssetBundleManager.runSync
 * between invocations. invokeSuspend stores its argument in result, sets the sign bit of state,
 * and calls the static runSync with the loader, null for the next two arguments and this object.
 */
package app.assets;

import java.util.ArrayList;

@rn.e_2(c = "io.belledex.travelboast.assets.AssetsLoader", f = "AssetsLoader.kt", l = 359, m = "executeBatch", v = 2)
public final class ExecuteBatchContinuation extends rn.c_2 {
    public ArrayList batch;

    public AssetBundleManager.SyncListener listener;

    public final AssetBundleManager loader;

    public ArrayList pending;

    public Object result;

    public int state;

    public ExecuteBatchContinuation(AssetBundleManager assetsLoader, rn.c_2 completion) {
        super(completion);
        this.loader = assetsLoader;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        return AssetBundleManager.runSync(this.loader, null, null, this);
    }
}
