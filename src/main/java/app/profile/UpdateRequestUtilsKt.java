package app.profile;

import io.belledex.travelboast.user.api.MyUser;
import io.belledex.travelboast.user.api.UserUpdateRequest;

/**
 * Helpers for working with profile update requests.
 */
public final class UpdateRequestUtilsKt {

    /**
     * Whether the user has an open update request.
     */
    public static final boolean isUpdateRequestOpen(final MyUser user) {
        // user must not be null; a missing request counts as not open.
        final UserUpdateRequest request = user.getUpdateRequest();
        if (request == null) {
            return false;
        }
        // An existing request is open only while it is not closed.
        return !request.getClosed();
    }
}
