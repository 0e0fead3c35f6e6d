/*
 * Returns a fixed address string for mode 0 and the shared cn.s_2.a object for every other mode.
 */
package app.handlers;

public final class ServerSelectAction implements rn.a_2 {

    public final int mode;

    public ServerSelectAction(int mode) {
        this.mode = mode;
    }

    @Override
    public Object invoke() {
        // The type of the returned object depends on mode, so a caller that casts the result to
        // String needs mode 0.
        switch (mode) {
            case 0: {
                final String LOCAL_SERVER_IP = "192.168.147.196";
                return LOCAL_SERVER_IP;
            }
            default:
                return cn.s_2.a;
        }
    }
}
