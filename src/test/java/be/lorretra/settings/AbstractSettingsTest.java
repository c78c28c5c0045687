/*
 * Checks that AbstractSettings.load fills a subclass's public fields from a YAML file, creating
 * the file with the field defaults when it is missing. It also checks that write saves current
 * values in a form load reads back. The tags !country, !lang and !date carry Country, Language and
 * a yyyy-MM-dd day. A null stream yields null.
 */
package be.lorretra.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import be.lorretra.common.Country;
import be.lorretra.common.Language;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AbstractSettingsTest {

    /**
     * The field initializers are the defaults a newly created file must hold.
     */
    public static class TestSettings extends AbstractSettings {
        public Country country = Country.BEL;
        public Language language = Language.DUT;
        public Date since = new Date(0);
        public String name = "default";
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Midnight of the given day in the JVM's default time zone, the value the test expects a !date
     * day to load as.
     */
    private static Date day(String text) throws Exception {
        return new SimpleDateFormat("yyyy-MM-dd").parse(text);
    }

    @Test
    public void loadsCreatesAndWritesSettings() throws Exception {
        File file = new File(folder.getRoot(), "settings.yml");
        // The file does not exist yet, so load must create it and return the defaults; the second
        // load then reads the created file.
        TestSettings created = AbstractSettings.load(TestSettings.class, file.getPath());
        assertTrue(file.exists());
        assertEquals("default", created.name);
        assertEquals(Country.BEL, AbstractSettings.load(TestSettings.class, file.getPath()).country);

        // Replaces the created file with hand-written tagged values that differ from every
        // default.
        Files.write(file.toPath(), "country: !country NLD\nlanguage: !lang FRE\nsince: !date 2024-02-29\nname: custom\n".getBytes(StandardCharsets.UTF_8));
        TestSettings loaded = AbstractSettings.load(TestSettings.class, file.getPath());
        assertEquals(Country.NLD, loaded.country);
        assertEquals(Language.FRE, loaded.language);
        assertEquals(day("2024-02-29"), loaded.since);
        assertEquals("custom", loaded.name);

        // Only since changes before writing, so the reload also shows that write keeps the other
        // loaded values.
        loaded.since = day("2025-12-31");
        loaded.write(file.getPath());
        TestSettings reloaded = AbstractSettings.load(TestSettings.class, file.getPath());
        assertEquals(Country.NLD, reloaded.country);
        assertEquals(Language.FRE, reloaded.language);
        assertEquals(day("2025-12-31"), reloaded.since);
        assertEquals("custom", reloaded.name);

        // The cast selects the InputStream overload instead of the one taking a path.
        assertNull(AbstractSettings.load(TestSettings.class, (InputStream) null));
    }
}
