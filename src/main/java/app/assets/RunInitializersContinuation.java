/*
 * Keeps an iterator, a name, an ArchiveEntry and a lock object between invocations of
 * AssetBundleManager.updateAll. invokeSuspend puts its argument in result, sets the sign bit of
 * state while keeping its other bits, and calls the static updateAll with the loader and this
 * object.
 */
package app.assets;

import io.belledex.travelboast.assets.ArchiveEntry;
import java.util.Iterator;

@rn.e_2(c = "io.belledex.travelboast.assets.AssetsLoader", f = "AssetsLoader.kt", l = 553, m = "runPendingInitializers", v = 2)
public final class RunInitializersContinuation extends rn.c_2 {
    public Iterator iterator;

    public String name;

    public ArchiveEntry entry;

    public uo.a_2 mutex;

    public Object result;

    public int state;

    public final AssetBundleManager loader;

    public RunInitializersContinuation(AssetBundleManager assetsLoader, rn.c_2 completion) {
        super(completion);
        this.loader = assetsLoader;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        return AssetBundleManager.updateAll(this.loader, this);
    }
}
