/*
 * For each value passed to h, records the user on the ProfileManager along with the current auth
 * token, saves it as JSON under LAST_PROFILE, and then starts a GetUserCompletionHandler for it.
 */
package app.profile;

import co.k1_2;
import co.w0_2;

import io.belledex.travelboast.user.api.MyUser;
import io.belledex.travelboast.user.api.RetrofitBuilder;

/**
 * Flow collector that updates the current user.
 */
public final class UserCollector<T> implements go.g_2 {

    public final ProfileManager profileManager;

    public UserCollector(ProfileManager profileManager) {
        this.profileManager = profileManager;
    }

    @Override
    public Object h(Object t, hn.e_2 continuation) {
        final MyUser user = (MyUser) t;
        profileManager.setCurrentUser(user);
        profileManager.pendingMessage = RetrofitBuilder.INSTANCE.getAuthToken();
        // A null user stores null, which SharedPreferences treats as removing the key; apply
        // writes in the background.
        profileManager.preferences.sharedPreferences
                .edit()
                .putString("LAST_PROFILE", user != null ? user.toJsonString() : null)
                .apply();
        ko.c_2 dispatcher = w0_2.a;
        co.g_2.c(k1_2.a, io.r_2.a, null,
            new GetUserCompletionHandler(user, null), 2);
        return cn.s_2.a;
    }
}
