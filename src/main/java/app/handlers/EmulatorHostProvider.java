package app.handlers;

public final class EmulatorHostProvider implements rn.a_2 {
    @Override
    public Object invoke() {
        final String LOCAL_SERVER_IP = "10.0.2.2";
        return LOCAL_SERVER_IP;
    }
}
