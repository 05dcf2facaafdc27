package app.core;

/**
 * The Google News feed parameters of one country: hl (interface language), gl (country) and ceid
 * (country:language edition), appended to every feed URL.
 */
public final class LocaleParams {
    public final String hl;
    public final String gl;
    public final String ceid;

    public LocaleParams(String hl, String gl, String ceid) {
        this.hl = hl;
        this.gl = gl;
        this.ceid = ceid;
    }
}
