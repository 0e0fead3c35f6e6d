package io.belledex.travelboast.user.api;

import oo.f_2;

/**
 * Results are wrapped in f_2, and calls without a body come back as a Boolean.
 */
public interface ApiHelper {
    f_2<MyUser> getUser();

    f_2<MyUser> updateUser(UpdateMyUser user);

    f_2<Boolean> markUpdateRequestSeen();

    f_2<Boolean> usernameExists(String username);
}
