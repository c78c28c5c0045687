/*
 * Checks the country and language lookups. The one-argument forms accept a code from any supported
 * coding, lowercase included. The forms that name a coding match only that coding, and an unknown
 * code gives UNDEFINED rather than null.
 */
package be.lorretra.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CodesTest {

    @Test
    public void findsCountries() {
        assertEquals(Country.BEL, Country.findCountry("bel"));
        assertEquals(Country.BEL, Country.findCountry("BE"));
        assertEquals(Country.BEL, Country.findCountry("056"));
        assertEquals(Country.UNDEFINED, Country.findCountry("XX"));
        assertEquals(Country.NLD, Country.findCountry("NL", CountryCoding.ISO_3166_1_ALPHA_2));
        assertEquals(Country.NLD, Country.findCountry("NLD", CountryCoding.ISO_3166_1_ALPHA_3));
        assertEquals(Country.NLD, Country.findCountry("528", CountryCoding.ISO_3166_1_NUMERIC));
        // NLD is a valid alpha-3 code, so UNDEFINED here shows that the coding argument restricts
        // the match.
        assertEquals(Country.UNDEFINED, Country.findCountry("NLD", CountryCoding.ISO_3166_1_ALPHA_2));
    }

    @Test
    public void findsLanguages() {
        assertEquals(Language.FRE, Language.findLanguage("fre"));
        assertEquals(Language.FRE, Language.findLanguage("fr"));
        assertEquals(Language.FRE, Language.findLanguage("fra"));
        assertEquals(Language.UNDEFINED, Language.findLanguage("xx"));
        assertEquals(Language.DUT, Language.findLanguage("nld", LanguageCoding.TERMINOLOGY_CODE));
        assertEquals(Language.DUT, Language.findLanguage("nl", LanguageCoding.ISO639_1_CODE));
        assertEquals(Language.DUT, Language.findLanguage("dut", LanguageCoding.ISO639_2_CODE));
        // nld is Dutch only under the terminology coding; under ISO 639-2 the test expects dut, so
        // nld finds nothing.
        assertEquals(Language.UNDEFINED, Language.findLanguage("nld", LanguageCoding.ISO639_2_CODE));
    }
}
