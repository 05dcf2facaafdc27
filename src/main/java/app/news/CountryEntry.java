package app.news;

/**
 * One news region of the region sheet: its country code and the language its feed uses.
 */
public final class CountryEntry {
    public final String countryCode;
    public final String languageCode;

    public CountryEntry(String countryCode, String languageCode) {
        this.countryCode = countryCode;
        this.languageCode = languageCode;
    }
}
