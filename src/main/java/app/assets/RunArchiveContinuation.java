/*
 * Holds the working fields of AssetBundleManager.syncEntry between invocations: archive path and
 * entry, progress, sink registry, callback, two lock objects, temp and target files, name,
 * timestamp, attempt and index. invokeSuspend stores its argument in result, sets the sign bit of
 * state, and calls the static syncEntry with the loader, nulls, 0L and this object.
 */
package app.assets;

import io.belledex.travelboast.assets.ArchiveEntry;
import java.io.File;

@rn.e_2(c = "io.belledex.travelboast.assets.AssetsLoader", f = "AssetsLoader.kt", l = {553, 424, 425, 560}, m = "runOneArchive", v = 2)
public final class RunArchiveContinuation extends rn.c_2 {
    public long timestamp;

    public int attempt;

    public int index;

    public Object result;

    public int state;

    public String archivePath;

    public ArchiveEntry entry;

    public AssetBundleManager.SyncProgress progress;

    public ProgressSinkRegistry sinkRegistry;

    public zn.p_2 callback;

    public uo.a_2 mutex;

    public File tempFile;

    public File targetFile;

    public String name;

    public uo.d_2 lock;

    public final AssetBundleManager loader;

    public RunArchiveContinuation(AssetBundleManager assetsLoader, rn.c_2 completion) {
        super(completion);
        this.loader = assetsLoader;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        return AssetBundleManager.syncEntry(this.loader, null, null, 0L, null, null, this);
    }
}
