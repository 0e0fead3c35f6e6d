/*
 * Coroutine body that the profile collector launches on the main dispatcher with the emitted user.
 * Its create and invoke pair follows the suspend-lambda contract: invoke builds a fresh instance
 * bound to the given continuation and runs invokeSuspend once. That call rethrows a failure
 * result, returns Unit otherwise, and never suspends.
 */
package account;

import io.belledex.travelboast.user.api.MyUser;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

// Coroutine launched after a profile update; it only checks the incoming result.
@DebugMetadata(c = "io.belledex.travelboast.user.account.ProfileManager$getUser$3$1", f = "ProfileManager.kt", l = {}, m = "invokeSuspend", v = 2)
public final class ProfileUserCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    
    public final MyUser user;
    
    public ProfileUserCoroutine(MyUser myUser, Continuation continuation) {
        super(2, continuation);
        user = myUser;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        // Each start gets its own instance with the same user, so continuation state is never
        // shared between launches.
        ProfileUserCoroutine profileManager$getUser$3$1 = new ProfileUserCoroutine(user, continuation);
        return (Continuation<Unit>) (Continuation) profileManager$getUser$3$1;
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((ProfileUserCoroutine) (Object) create((CoroutineScope) obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutine_suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        return Unit.INSTANCE;
    }
}
