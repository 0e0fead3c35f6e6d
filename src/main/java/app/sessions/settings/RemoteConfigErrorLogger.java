/*
 * A two-argument suspend lambda that logs a failed remote-settings fetch. invoke builds a fresh
 * instance around the message string and runs it at once, and the body logs under the tag
 * SessionConfigFetcher without ever suspending.
 */
package app.sessions.settings;

import android.util.Log;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "com.google.firebase.sessions.settings.RemoteSettings$updateSettings$2$2", f = "RemoteSettings.kt", l = {}, m = "invokeSuspend")
public final class RemoteConfigErrorLogger extends SuspendLambda implements Function2 {
    public Object errorMessage;

    public RemoteConfigErrorLogger(int i, Continuation continuation) {
        super(i, continuation);
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        RemoteConfigErrorLogger logger = new RemoteConfigErrorLogger(2, continuation);
        // Each call gets its own instance, so the message stored in errorMessage belongs to this
        // invocation only.
        logger.errorMessage = obj;
        return (Continuation<Unit>) (Continuation) logger;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((RemoteConfigErrorLogger) (Object) create((String) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed result passed in is rethrown here before anything is logged; on success the
        // method returns Unit.
        ResultKt.throwOnFailure(obj);
        Log.e("SessionConfigFetcher", "Error failing to fetch the remote configs: " + ((String) this.errorMessage));
        return Unit.INSTANCE;
    }
}
