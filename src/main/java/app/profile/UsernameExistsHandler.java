/*
 * Two-argument suspend block that carries a callback and a boolean answer and, when run, hands the
 * answer to the callback as a Boolean; invoke builds a fresh copy with the given continuation
 * through create before running the body.
 */
package app.profile;

@jn.e_2(c = "io.belledex.travelboast.user.account.ProfileManager$usernameExists$1$2$1", f = "ProfileManager.kt", l = {}, m = "invokeSuspend", v = 2)
public final class UsernameExistsHandler extends jn.i implements rn.p_2 {

    public final UsernameExistsCallback callback;

    public final boolean exists;

    public UsernameExistsHandler(UsernameExistsCallback usernameExistsCallback, boolean z, hn.e_2 continuation2) {
        super(2, continuation2);
        this.callback = usernameExistsCallback;
        this.exists = z;
    }

    @Override
    public final hn.e_2<cn.s_2> create(Object obj, hn.e_2<?> continuation2) {
        // Both captured values are copied into the new instance, so repeated invocations deliver
        // the same answer.
        return (hn.e_2<cn.s_2>) (hn.e_2) new UsernameExistsHandler(this.callback, this.exists, continuation2);
    }

    @Override
    public Object invoke(Object obj, Object continuation2) {
        return ((UsernameExistsHandler) (Object) create((co.g0_2) obj, (hn.e_2) continuation2)).invokeSuspend(cn.s_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        in.a_2 coroutineSingletons = in.a_2.COROUTINE_SUSPENDED;
        cn.m_2.b(obj);
        Boolean exists = this.exists;
        this.callback.invoke(exists);
        return cn.s_2.a;
    }
}
