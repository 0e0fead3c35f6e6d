/*
 * Returns a fixed value chosen by kind: the address string for 0 and the unit value for any other
 * kind. The static field it reads first does not change the result.
 */
package app.callbacks;

import io.belledex.travelboast.TravelBoastApplication;
import io.belledex.travelboast.VideoSavedActivity;

public final class ConstantSupplier implements zn.a_2 {
    public final int kind;

    public ConstantSupplier(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                int flag = TravelBoastApplication.MODE;
                return "10.0.2.2";
            default:
                int state = VideoSavedActivity.DEFAULT_STATE;
                return kn.r_2.a;
        }
    }
}
