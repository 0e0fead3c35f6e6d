/*
 * Step that reports a username lookup result: invoke builds a copy with the same callback and flag
 * plus the given completion, and invokeSuspend passes the flag to the callback.
 */
package account;

@rn.e_2(c = "io.belledex.travelboast.user.account.ProfileManager$usernameExists$1$2$1", f = "ProfileManager.kt", l = {}, m = "invokeSuspend", v = 2)
public final class UsernameExistsContinuation extends rn.i implements zn.p_2 {
    public final UsernameExistsCallback $callback;
    public final boolean $exists;

    public UsernameExistsContinuation(UsernameExistsCallback usernameExistsCallback, boolean exists, pn.e_2 completion) {
        super(2, completion);
        this.$callback = usernameExistsCallback;
        this.$exists = exists;
    }

    @Override
    public final pn.e_2<kn.r_2> create(Object value, pn.e_2<?> completion) {
        // Both captured values are copied, so each run reports the result fixed at construction.
        return (pn.e_2) new UsernameExistsContinuation(this.$callback, this.$exists, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((UsernameExistsContinuation) (Object) create((lo.e0_2) scope, (pn.e_2) completion)).invokeSuspend(kn.r_2.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        qn.a_2 suspended = qn.a_2.COROUTINE_SUSPENDED;
        kn.l_2.b(result);
        // The primitive flag is autoboxed because the callback takes an object; true and false map
        // to the cached Boolean constants.
        Boolean exists = this.$exists;
        this.$callback.invoke(exists);
        return kn.r_2.a;
    }
}
