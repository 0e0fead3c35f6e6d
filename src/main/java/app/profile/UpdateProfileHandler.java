/*
 * Two-argument suspend block that captures a RouteImageFunction and a user and, when run, calls
 * the function with that user; invoke builds a fresh copy bound to the given continuation through
 * create and runs its body immediately.
 */
package app.profile;

import elveria.RouteImageFunction;

import io.belledex.travelboast.user.api.MyUser;

@jn.e_2(c = "io.belledex.travelboast.user.account.ProfileManager$updateProfile$1$2$1", f = "ProfileManager.kt", l = {}, m = "invokeSuspend", v = 2)
public final class UpdateProfileHandler extends jn.i implements rn.p_2 {

    public final RouteImageFunction callback;

    public final MyUser user;

    public UpdateProfileHandler(RouteImageFunction routeImageFunction, MyUser myUser, hn.e_2 continuation2) {
        super(2, continuation2);
        this.callback = routeImageFunction;
        this.user = myUser;
    }

    @Override
    public final hn.e_2<cn.s_2> create(Object obj, hn.e_2<?> continuation2) {
        return (hn.e_2<cn.s_2>) (hn.e_2) new UpdateProfileHandler(this.callback, this.user, continuation2);
    }

    @Override
    public Object invoke(Object obj, Object continuation2) {
        return ((UpdateProfileHandler) (Object) create((co.g0_2) obj, (hn.e_2) continuation2)).invokeSuspend(cn.s_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        in.a_2 coroutineSingletons = in.a_2.COROUTINE_SUSPENDED;
        cn.m_2.b(obj);
        // Called after cn.m_2.b(obj) returns; an exception thrown by the callback propagates out
        // of invokeSuspend.
        this.callback.invoke(this.user);
        return cn.s_2.a;
    }
}
