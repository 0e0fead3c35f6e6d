/*
 * Tells whether a user has an update request that is still open.
 */
package account;

import io.belledex.travelboast.user.api.MyUser;
import io.belledex.travelboast.user.api.UserUpdateRequest;

public final class UserUpdateChecks {
    public static final boolean hasOpenUpdateRequest(MyUser myUser) {
        UserUpdateRequest updateRequest = myUser.getUpdateRequest();
        // A missing request gives false, as does a closed one; only a present, unclosed request
        // gives true.
        return (updateRequest == null || updateRequest.getClosed()) ? false : true;
    }
}
