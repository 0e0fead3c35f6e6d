/*
 * Collects user values from a flow into the shared ProfileManager. Each emission replaces the
 * current user and auth token, saves the user as JSON under LAST_PROFILE, and then launches a
 * main-dispatcher coroutine that carries that user.
 */
package account;

import io.belledex.travelboast.user.api.MyUser;
import io.belledex.travelboast.user.api.RetrofitBuilder;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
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

        // The token is read from RetrofitBuilder on every emission, so it matches whatever that
        // object holds at that moment.
        state.authToken = RetrofitBuilder.INSTANCE.getAuthToken();
        if (myUser != null) {
            state.storage.getPreferences().edit().putString("LAST_PROFILE", myUser.toJsonString()).apply();
        } else
            state.storage.getPreferences().edit().putString("LAST_PROFILE", null).apply();

        BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getMain(), kotlinx.coroutines.CoroutineStart.DEFAULT, new ProfileUserCoroutine(myUser, null));
        return Unit.INSTANCE;
    }
}
