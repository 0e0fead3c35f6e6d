/*
 * Two-argument suspend block that captures a user; invoke builds a fresh copy through create,
 * bound to the given continuation, and runs its body at once, which passes the incoming result to
 * cn.m_2.b and returns cn.s_2.a.
 */
package app.profile;

import io.belledex.travelboast.user.api.MyUser;

@jn.e_2(c = "io.belledex.travelboast.user.account.ProfileManager$getUser$3$1", f = "ProfileManager.kt", l = {}, m = "invokeSuspend", v = 2)
public final class GetUserCompletionHandler extends jn.i implements rn.p_2 {
    public final MyUser user;

    public GetUserCompletionHandler(MyUser myUser, hn.e_2 continuation2) {
        super(2, continuation2);
        this.user = myUser;
    }

    @Override
    public final hn.e_2<cn.s_2> create(Object obj, hn.e_2<?> continuation2) {
        // A new instance per call keeps each continuation separate while the same user is carried
        // over.
        return (hn.e_2<cn.s_2>) (hn.e_2) new GetUserCompletionHandler(this.user, continuation2);
    }

    @Override
    public Object invoke(Object obj, Object continuation2) {
        return ((GetUserCompletionHandler) (Object) create((co.g0_2) obj, (hn.e_2) continuation2)).invokeSuspend(cn.s_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        in.a_2 coroutineSingletons = in.a_2.COROUTINE_SUSPENDED;
        cn.m_2.b(obj);
        return cn.s_2.a;
    }
}
