/*
 * Continuation for AssetSyncManager.downloadEntry carrying the fields that method can read back
 * when resumed: temporary and target files, checksum, name, archive entry, progress callback,
 * block, a mutex and channel, a progress-sink state, an offset and index and count.
 */
package app.assetloader;

import io.belledex.travelboast.assets.ArchiveEntry;
import app.functions.p_2;

import java.io.File;

@jn.e_2(c = "io.belledex.travelboast.assets.AssetsLoader", f = "AssetsLoader.kt", l = {553, 424, 425, 560}, m = "runOneArchive", v = 2)
public final class RunOneArchiveContinuation extends jn.c_2 {
    public long offset;
    public int index;
    public int count;
    public mo.a_2 mutex;
    public mo.d_2 channel;
    public ProgressSinks state;
    public final AssetSyncManager loader;
    public Object result;
    public int flags;
    public File tempFile;
    public File targetFile;
    public AssetSyncManager.SyncProgress callback;
    public String checksum;
    public p_2 block;
    public String name;
    public ArchiveEntry entry;

    public RunOneArchiveContinuation(AssetSyncManager loader, jn.c_2 continuation) {
        super(continuation);
        this.loader = loader;
    }

    @Override
    public Object invokeSuspend(Object obj) {
        // Stores the value, sets the sign bit of flags via Integer.MIN_VALUE, then re-enters
        // downloadEntry with this object, nulls and a zero offset.
        this.result = obj;
        this.flags |= Integer.MIN_VALUE;
        return AssetSyncManager.downloadEntry(loader, null, null, 0L, null, null, this);
    }
}
