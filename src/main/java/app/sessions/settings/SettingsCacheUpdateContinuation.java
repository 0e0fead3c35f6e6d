/*
 * Suspended state for SettingsCache.updateConfigValue; when resumed, it stores the result and
 * calls the owner again with this continuation.
 */
package app.sessions.settings;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.google.firebase.sessions.settings.SettingsCache", f = "SettingsCache.kt", l = 112, m = "updateConfigValue")
public final class SettingsCacheUpdateContinuation<T> extends ContinuationImpl {
    public Object result;
    public final SettingsCache owner;
    public int stateFlags;

    public SettingsCacheUpdateContinuation(SettingsCache settingsCache, ContinuationImpl continuation) {
        super(continuation);
        this.owner = settingsCache;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.stateFlags |= Integer.MIN_VALUE;
        // Both value arguments are passed as null here, so only this continuation, with its stored
        // result and flagged stateFlags, carries data into the resumed call.
        return this.owner.updateConfigValue(null, null, this);
    }
}
