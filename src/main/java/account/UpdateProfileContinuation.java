/*
 * Step that delivers an updated user to its completion callback: invoke creates a copy holding the
 * same callback and user with the given completion, and invokeSuspend then calls the callback once
 * with that user.
 */
package account;

import io.belledex.travelboast.user.api.MyUser;

@rn.e_2(c = "io.belledex.travelboast.user.account.ProfileManager$updateProfile$1$2$1", f = "ProfileManager.kt", l = {}, m = "invokeSuspend", v = 2)
public final class UpdateProfileContinuation extends rn.i implements zn.p_2 {
    public final CallbackHandler $onComplete;
    public final MyUser $updatedUser;

    public UpdateProfileContinuation(CallbackHandler callbackHandler, MyUser myUser, pn.e_2 completion) {
        super(2, completion);
        this.$onComplete = callbackHandler;
        this.$updatedUser = myUser;
    }

    @Override
    public final pn.e_2<kn.r_2> create(Object value, pn.e_2<?> completion) {
        // Both captured values are copied, so every run reports the user object fixed at
        // construction.
        return (pn.e_2) new UpdateProfileContinuation(this.$onComplete, this.$updatedUser, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((UpdateProfileContinuation) (Object) create((lo.e0_2) scope, (pn.e_2) completion)).invokeSuspend(kn.r_2.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        qn.a_2 suspended = qn.a_2.COROUTINE_SUSPENDED;
        kn.l_2.b(result);
        // The incoming result goes to kn.l_2.b first, and only then is the callback called.
        this.$onComplete.invoke(this.$updatedUser);
        return kn.r_2.a;
    }
}
