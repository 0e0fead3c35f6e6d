/*
 * Keeps two lock objects, the Manifest being built, a count and an index between invocations of
 * ManifestLoader.loadManifest. Each invokeSuspend stores its argument in result, sets the sign bit
 * of state while keeping its other bits, and calls loadManifest again with only this object.
 */
package app.assets;

import io.belledex.travelboast.assets.Manifest;

@rn.e_2(c = "io.belledex.travelboast.assets.ManifestResolver", f = "ManifestResolver.kt", l = {62, 44, 70}, m = "resolve", v = 2)
public final class ResolveContinuation extends rn.c_2 {

    public uo.a_2 mutex;

    public uo.d_2 lock;

    public Manifest manifest;

    public int count;

    public int index;

    public Object result;

    public int state;

    public final ManifestLoader owner;

    public ResolveContinuation(ManifestLoader manifestLoader, rn.c_2 completion) {
        super(completion);
        this.owner = manifestLoader;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        return this.owner.loadManifest(this);
    }
}
