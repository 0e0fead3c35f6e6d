/*
 * Holds the suspended state of the owner's updateSettings call: cache and result survive across
 * suspension, and resuming hands this same object back to the owner.
 */
package app.sessions.settings;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.google.firebase.sessions.settings.SessionsSettings", f = "SessionsSettings.kt", l = {138, 139}, m = "updateSettings")
public final class SessionsSettingsUpdateContinuation extends ContinuationImpl {
    public SessionsSettings cache;
    public Object result;
    public final SessionsSettings owner;
    public int stateFlags;

    public SessionsSettingsUpdateContinuation(SessionsSettings sessionsSettings, ContinuationImpl continuation) {
        super(continuation);
        this.owner = sessionsSettings;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit marks the call as a resumption of this continuation, not a fresh
        // start.
        this.stateFlags |= Integer.MIN_VALUE;
        return this.owner.updateSettings(this);
    }
}
