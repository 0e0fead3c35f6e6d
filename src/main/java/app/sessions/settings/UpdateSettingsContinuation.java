/*
 * Suspended state for RemoteSettings.updateSettings, keeping the cached settings and a
 * session-settings object across suspension points. Resuming records the result and re-enters the
 * owner with this same continuation.
 */
package app.sessions.settings;

import cache.CachedSettings;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.google.firebase.sessions.settings.RemoteSettings", f = "RemoteSettings.kt", l = {170, 76, 94}, m = "updateSettings")
public final class UpdateSettingsContinuation extends ContinuationImpl {
    public CachedSettings cachedSettings;
    public Object result;
    public final RemoteSettings owner;
    public Object sessionSettings;
    public int stateFlags;

    public UpdateSettingsContinuation(RemoteSettings remoteSettings, ContinuationImpl continuation) {
        super(continuation);
        this.owner = remoteSettings;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit in stateFlags flags this entry as a resumption rather than a first call.
        this.stateFlags |= Integer.MIN_VALUE;
        return this.owner.updateSettings(this);
    }
}
