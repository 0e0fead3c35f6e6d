/*
 * Step run after an update request is marked seen; invoke builds a fresh instance through create
 * and runs invokeSuspend on it straight away.
 */
package account;

@rn.e_2(c = "io.belledex.travelboast.user.account.ProfileManager$markUpdateRequestSeen$1$2$1", f = "ProfileManager.kt", l = {}, m = "invokeSuspend", v = 2)
public final class MarkRequestSeenContinuation extends rn.i implements zn.p_2 {
    public MarkRequestSeenContinuation(int arity, pn.e_2 completion) {
        super(arity, completion);
    }

    @Override
    public final pn.e_2<kn.r_2> create(Object value, pn.e_2<?> completion) {
        // The value argument is ignored because the step captures nothing; only the completion is
        // carried into the new instance.
        return (pn.e_2) new MarkRequestSeenContinuation(2, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((MarkRequestSeenContinuation) (Object) create((lo.e0_2) scope, (pn.e_2) completion)).invokeSuspend(kn.r_2.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        qn.a_2 suspended = qn.a_2.COROUTINE_SUSPENDED;
        kn.l_2.b(result);
        return kn.r_2.a;
    }
}
