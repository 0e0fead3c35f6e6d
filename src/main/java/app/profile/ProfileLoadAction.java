/*
 * Zero-argument callback capturing a fragment, a user and an update request; every invoke passes
 * the same user and request to the fragment's bindUser and returns cn.s_2.a.
 */
package app.profile;

import io.belledex.travelboast.user.api.MyUser;

/**
 * Binds the stored user and update request to the profile fragment.
 */
public final class ProfileLoadAction implements rn.a_2 {

    public final ProfileFragment profileManager;

    public final MyUser user;

    public final ProfileManager.UpdateRequest callback;

    public ProfileLoadAction(ProfileFragment profileManager, MyUser user, ProfileManager.UpdateRequest callback) {
        this.profileManager = profileManager;
        this.user = user;
        this.callback = callback;
    }

    @Override
    public Object invoke() {
        profileManager.bindUser(user, callback);
        return cn.s_2.a;
    }
}
