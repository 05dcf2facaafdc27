package app.net;

/**
 * The addresses of the outside services the app calls (weather and its icons, geo-IP, news feed,
 * search suggestions, showcase, icon packs, categories). The "orbit.standin.url" system property
 * points them at one stand-in server: "https://HOST/PATH?Q" becomes "<setting>HOST/PATH?Q", the
 * original host as the first path segment. Unset, each address stays as given.
 */
public final class OutsideAddress {
    private OutsideAddress() {
    }

    /** The address to call for address: itself, or its place on the stand-in server. */
    public static String of(String address) {
        String standIn = System.getProperty("orbit.standin.url");
        if (standIn == null || address == null) {
            return address;
        }
        int scheme = address.indexOf("://");
        return scheme < 0 ? address : standIn + address.substring(scheme + 3);
    }
}
