package account;

import io.belledex.travelboast.user.api.MyUser;

public final class SaveUserAction implements zn.a_2 {
    public final ProfileFragment $repository;
    public final MyUser $user;
    public final ProfileManager.UpdateRequest callback;

    public SaveUserAction(ProfileFragment profileFragment, MyUser myUser, ProfileManager.UpdateRequest updateRequest) {
        this.$repository = profileFragment;
        this.$user = myUser;
        this.callback = updateRequest;
    }

    /**
     * Binds the captured user and update request into the fragment. Each invoke uses the same
     * captured values.
     */
    @Override
    public final Object invoke() {
        MyUser myUser = this.$user;
        ProfileManager.UpdateRequest updateRequest = this.callback;
        this.$repository.bindUserProfile(myUser, updateRequest);
        return kn.r_2.a;
    }
}
