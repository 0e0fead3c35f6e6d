/*
 * Stateless two-argument suspend block; invoke makes a fresh copy through create, bound to the
 * given continuation, and runs its body, which passes the incoming result to cn.m_2.b and returns
 * cn.s_2.a.
 */
package app.profile;

@jn.e_2(c = "io.belledex.travelboast.user.account.ProfileManager$markUpdateRequestSeen$1$2$1", f = "ProfileManager.kt", l = {}, m = "invokeSuspend", v = 2)
public final class MarkUpdateRequestSeenHandler extends jn.i implements rn.p_2 {
    public MarkUpdateRequestSeenHandler(int arity, hn.e_2 continuation2) {
        super(arity, continuation2);
    }

    @Override
    public final hn.e_2<cn.s_2> create(Object obj, hn.e_2<?> continuation2) {
        // Always passes arity 2, whatever value this instance was constructed with.
        return (hn.e_2<cn.s_2>) (hn.e_2) new MarkUpdateRequestSeenHandler(2, continuation2);
    }

    @Override
    public Object invoke(Object obj, Object continuation2) {
        return ((MarkUpdateRequestSeenHandler) (Object) create((co.g0_2) obj, (hn.e_2) continuation2)).invokeSuspend(cn.s_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        in.a_2 coroutineSingletons = in.a_2.COROUTINE_SUSPENDED;
        cn.m_2.b(obj);
        return cn.s_2.a;
    }
}
