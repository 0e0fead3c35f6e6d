package account;

import io.belledex.travelboast.user.api.MyUser;
import io.belledex.travelboast.user.api.RetrofitBuilder;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class ProfileUserCollector<T> implements FlowCollector {
    public final ProfileManager state;


    public ProfileUserCollector(ProfileManager profileManager) {
        this.state = profileManager;
    }

    // Stores the emitted user and auth token, saves it as the last profile and launches a follow-up coroutine
    @Override
    public final Object emit(Object object, Continuation continuation) {
        MyUser myUser = (MyUser)object;
        state.setUser(myUser);

        state.authToken = RetrofitBuilder.INSTANCE.getAuthToken();
        // The token is read on every emission, right after the user is set.
        if (myUser != null) {
            state.storage.prefs.edit().putString("LAST_PROFILE", myUser.toJsonString()).apply();
        } else
            state.storage.prefs.edit().putString("LAST_PROFILE", null).apply();

        lo.g_2.c(lo.g1_2.a, qo.r_2.a, null, new ProfileUserCoroutine(myUser, null), 2);
        return Unit.INSTANCE;
    }
}
