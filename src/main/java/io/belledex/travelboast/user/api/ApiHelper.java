/*
 * Declares user account operations as Flows. Marking a request seen and checking a username emit
 * Booleans.
 */
package io.belledex.travelboast.user.api;

import kotlinx.coroutines.flow.Flow;

public interface ApiHelper {
    Flow<MyUser> getUser();

    Flow<MyUser> updateUser(UpdateMyUser user);

    Flow<Boolean> markUpdateRequestSeen();

    Flow<Boolean> usernameExists(String username);
}
