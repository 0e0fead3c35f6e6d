/*
 * Continuation for ManifestLoader.load that holds a lock, a channel, the loaded Manifest, an
 * index, a phase counter, the last result and flags.
 */
package app.assetloader;

import io.belledex.travelboast.assets.Manifest;

@jn.e_2(c = "io.belledex.travelboast.assets.ManifestResolver", f = "ManifestResolver.kt", l = {62, 44, 70}, m = "resolve", v = 2)
public final class ManifestResolveContinuation extends jn.c_2 {
    public mo.a_2 lock;
    public mo.d_2 channel;
    public Manifest manifest;
    public final ManifestLoader resolver;
    public int index;
    public int phase;
    public Object result;
    public int flags;

    public ManifestResolveContinuation(ManifestLoader resolver, jn.c_2 continuation) {
        super(continuation);
        this.resolver = resolver;
    }

    @Override
    public Object invokeSuspend(Object obj) {
        // Records the resumed value, sets the sign bit of flags with Integer.MIN_VALUE, then
        // re-enters load with this object.
        this.result = obj;
        this.flags |= Integer.MIN_VALUE;
        return resolver.load(this);
    }
}
