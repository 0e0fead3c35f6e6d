/*
 * Returns a fixed IPv4 address string; the MODE field it reads does not change the result.
 */
package app.callbacks;

import io.belledex.travelboast.TravelBoastApplication;

public final class ServerAddressSupplier implements zn.a_2 {
    @Override
    public final Object invoke() {
        int flag = TravelBoastApplication.MODE;
        return "192.168.147.196";
    }
}
