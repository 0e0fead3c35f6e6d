/*
 * Error step of a flow that loads the user: it receives the failure cause, prefers an ApiException
 * built from it when tryFromHttpException returns one, and passes the chosen throwable into a new
 * ReportErrorAction handed to lo.g_2.c.
 */
package account;

import io.belledex.travelboast.callenor.api.ApiException;

@rn.e_2(c = "io.belledex.travelboast.user.account.ProfileManager$getUser$2", f = "ProfileManager.kt", l = {}, m = "invokeSuspend", v = 2)
public final class GetUserErrorHandler extends rn.i implements zn.q_2 {
    public Throwable error;

    public GetUserErrorHandler(int arity, pn.e_2 completion) {
        super(arity, completion);
    }

    @Override
    public final Object invoke(Object flow, Object cause, Object completion) {
        // Each failure gets a fresh handler with its own error field, so separate failures never
        // overwrite each other's cause.
        GetUserErrorHandler getUserErrorHandler = new GetUserErrorHandler(3, (pn.e_2) completion);
        getUserErrorHandler.error = (Throwable) cause;
        return getUserErrorHandler.invokeSuspend(kn.r_2.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Throwable error = this.error;
        qn.a_2 suspended = qn.a_2.COROUTINE_SUSPENDED;
        kn.l_2.b(result);
        // A null result means the throwable could not be turned into an ApiException, so the
        // original cause is kept.
        ApiException apiException = ApiException.Companion.tryFromHttpException(error);
        if (apiException != null) {
            error = apiException;
        }
        so.c_2 dispatcher = lo.t0_2.a;
        lo.g_2.c(lo.g1_2.a, qo.r_2.a, null, new ReportErrorAction(error, null), 2);
        return kn.r_2.a;
    }

    // Carries the resolved error; invoke builds a copy through create with the supplied completion
    // and runs invokeSuspend on it at once.
    @rn.e_2(c = "io.belledex.travelboast.user.account.ProfileManager$getUser$2$1", f = "ProfileManager.kt", l = {}, m = "invokeSuspend", v = 2)
    public static final class ReportErrorAction extends rn.i implements zn.p_2 {
        public final Throwable $error;

        public ReportErrorAction(Throwable error, pn.e_2 completion) {
            super(2, completion);
            this.$error = error;
        }

        @Override
        public final pn.e_2<kn.r_2> create(Object value, pn.e_2<?> completion) {
            // The error captured at construction is copied into every new instance, so each run
            // sees the same throwable.
            return (pn.e_2) new ReportErrorAction(this.$error, completion);
        }

        @Override
        public final Object invoke(Object scope, Object completion) {
            return ((ReportErrorAction) (Object) create((lo.e0_2) scope, (pn.e_2) completion)).invokeSuspend(kn.r_2.a);
        }

        @Override
        public final Object invokeSuspend(Object result) {
            qn.a_2 suspended = qn.a_2.COROUTINE_SUSPENDED;
            kn.l_2.b(result);
            return kn.r_2.a;
        }
    }
}
