/*
 * Deferred action that, when invoked, hands a user and its update request to
 * ProfileScreen.bindUserProfile.
 */
package account;

import io.belledex.travelboast.user.api.MyUser;

public final class SaveUserAction implements kotlin.jvm.functions.Function0<kotlin.Unit> {
    public final ProfileScreen $repository;
    public final MyUser $user;
    public final ProfileManager.UpdateRequest callback;

    /**
     * Both references are captured here, so invoke binds exactly these objects; replacing them
     * elsewhere later has no effect on this action.
     */
    public SaveUserAction(ProfileScreen profileFragment, MyUser myUser, ProfileManager.UpdateRequest updateRequest) {
        this.$repository = profileFragment;
        this.$user = myUser;
        this.callback = updateRequest;
    }

    @Override
    public final kotlin.Unit invoke() {
        MyUser myUser = this.$user;
        ProfileManager.UpdateRequest updateRequest = this.callback;
        this.$repository.bindUserProfile(myUser, updateRequest);
        return kotlin.Unit.INSTANCE;
    }
}
