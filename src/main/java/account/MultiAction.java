/*
 * A single zn.a_2 implementation serving five kinds of target, with kind selecting the cast and
 * the value that invoke returns.
 */
package account;

import io.belledex.travelboast.geocoding.local.AppDatabase_Impl;
import sm.PointSettingsPageFragment;
import app.callenor.RouteLoader;

public final class MultiAction implements zn.a_2 {
    public final int kind;
    public final Object target;

    public MultiAction(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        // Kinds 0 and 1 return kn.r_2.a after acting; kind 2 wraps the database in a new nm.o_2;
        // kind 3 returns the int stored under "index", boxed as an Integer.
        switch (this.kind) {
            case 0:
                ((AccountFragment) this.target).onActionClick();
                return kn.r_2.a;
            case 1:
                ((n5.h_2) this.target).getClass();
                return kn.r_2.a;
            case 2:
                AppDatabase_Impl database = (AppDatabase_Impl) this.target;
                return new nm.o_2(database);
            case 3:
                return Integer.valueOf(((PointSettingsPageFragment) this.target).i0().getInt("index"));
            default:
                // Any kind above 3 reads the stored SIMPLE_SERVER_IP string, and a null result is
                // turned into an empty string so callers never receive null.
                String string = ((RouteLoader) this.target).settings.preferences.getString("SIMPLE_SERVER_IP", "");
                return string != null ? string : "";
        }
    }
}
