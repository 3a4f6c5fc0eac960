/*
 * Holds app-wide constants: a build flag and fixed string values. The first group names the four
 * content categories plus the top-ten, new-trends and artist sections, and the second gives one
 * value per category for each of those three sections.
 */
package com.sollefen;

public class Config {
    /**
     * Whether or not this is a dogfood build.
     */
    public static final boolean IS_DOGFOOD_BUILD = true;

    public static final String NATH = "NathList";
    public static final String QAWWALI = "QawalliList";
    public static final String KHIRATH = "khirathList";
    public static final String BAYAAN = "BayaanList";
    public static final String TOP_TEN = "Topten";
    public static final String NEW_TRENDS = "NewTrends";
    public static final String ARTIST = "Artists";

    /**
     * The values are exact strings with their own spelling and case, so anything matching on them
     * relies on them staying as written.
     */
    public static final String NATH_TOP_TEN_LIST = "NathtopTenList";
    public static final String KHIRATH_TOP_TEN_LIST = "khirathtopTenList";
    public static final String QAWWALI_TOP_TEN_LIST = "QawallitopTenList";
    public static final String BAYAAN_TOP_TEN_LIST = "BayaantopTenList";
    public static final String NATH_ARTIST_LIST = "NathArtistList";
    public static final String KHIRATH_ARTIST_LIST = "KhirathArtistList";
    public static final String QAWWALI_ARTIST_LIST = "QawalliArtistList";
    public static final String BAYAAN_ARTIST_LIST = "BayaanArtistList";
    public static final String NATH_NEW_TRENDS_LIST = "NathNewTrendsList";
    public static final String KHIRATH_NEW_TRENDS_LIST = "KhirathNewTrendsList";
    public static final String QAWWALI_NEW_TRENDS_LIST = "QawalliNewTrendsList";
    public static final String BAYAAN_NEW_TRENDS_LIST = "BayaanNewTrendsList";
}
