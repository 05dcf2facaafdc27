package measurement;

/**
 * Stand-in for the measurement service's consent string decoding (play-services-measurement, not
 * served). A consent string holds one character a consent type, as in "G1-0": '1' granted, '0'
 * denied, anything else ('-') not set.
 */
public final class ConsentSettings {
    private ConsentSettings() {
    }

    public static ConsentStatus statusFor(char c) {
        return c == '1' ? ConsentStatus.GRANTED : c == '0' ? ConsentStatus.DENIED : ConsentStatus.UNINITIALIZED;
    }
}
