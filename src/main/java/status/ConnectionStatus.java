package status;

/** The result of connecting to a service: code 0 is success, any other value the failure code. */
public final class ConnectionStatus {
    public final int code;

    public ConnectionStatus(int code) {
        this.code = code;
    }
}
