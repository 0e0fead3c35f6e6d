/*
 * Three-argument suspend block that receives a failure, prefers an ApiException built from it, and
 * starts a GetUserErrorReporter for the chosen throwable through co.g_2.c.
 */
package app.profile;

import co.k1_2;
import co.w0_2;

import io.belledex.travelboast.callenor.api.ApiException;

@jn.e_2(c = "io.belledex.travelboast.user.account.ProfileManager$getUser$2", f = "ProfileManager.kt", l = {}, m = "invokeSuspend", v = 2)
public final class GetUserErrorHandler extends jn.i implements rn.q_2 {
    public Throwable error;

    public GetUserErrorHandler(int arity, hn.e_2 continuation2) {
        super(arity, continuation2);
    }

    @Override
    public Object invoke(Object obj, Object obj2, Object obj3) {
        // Only the second argument, the throwable, is read; the third is the continuation.
        Throwable th = (Throwable) obj2;
        // A fresh instance per call keeps the error field from being shared between calls.
        GetUserErrorHandler getUserErrorHandler = new GetUserErrorHandler(3, (hn.e_2) obj3);
        getUserErrorHandler.error = th;
        return getUserErrorHandler.invokeSuspend(cn.s_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Throwable th = this.error;
        in.a_2 coroutineSingletons = in.a_2.COROUTINE_SUSPENDED;
        cn.m_2.b(obj);
        // Prefer the API error built from an HTTP failure over the raw throwable.
        ApiException apiException = ApiException.Companion.tryFromHttpException(th);
        // If tryFromHttpException returns null, the original throwable is reported unchanged.
        Throwable reported = apiException != null ? apiException : th;
        ko.c_2 dispatcher = w0_2.a;
        co.g_2.c(k1_2.a, io.r_2.a, null, new GetUserErrorReporter(reported, null), 2);
        return cn.s_2.a;
    }
}
