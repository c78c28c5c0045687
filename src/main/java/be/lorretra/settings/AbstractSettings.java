/*
 * Loads and saves settings objects as YAML using SnakeYAML: a subclass is read from a file, stream
 * or reader, and written back as a plain map. Custom tags !country, !lang and !date let Country,
 * Language and Date values round-trip as scalars, with MyRepresenter writing them and
 * MyConstructor reading them back. When the settings file does not exist, a default instance is
 * created through the no-argument constructor and saved so the user gets a file to edit.
 */
package be.lorretra.settings;

import be.lorretra.common.Country;
import be.lorretra.common.Language;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.AbstractConstruct;
import org.yaml.snakeyaml.nodes.Node;
import org.yaml.snakeyaml.nodes.ScalarNode;
import org.yaml.snakeyaml.nodes.Tag;
import org.yaml.snakeyaml.representer.Represent;
import org.yaml.snakeyaml.representer.Representer;

public abstract class AbstractSettings {
    public static final Logger logger = LoggerFactory.getLogger(AbstractSettings.class);

    public static final Tag COUNTRY_TAG = new Tag("!country");
    public static final Tag LANGUAGE_TAG = new Tag("!lang");
    public static final Tag DATE_TAG = new Tag("!date");

    /**
     * Returns null when the file exists but cannot be read, and writes defaults only when the file
     * is absent.
     */
    public static <S extends AbstractSettings> S load(Class<S> clazz, String configFile) {
        File file = new File(configFile);
        if (file.exists()) {
            try (InputStream inputStream = new FileInputStream(file)) {
                return load(clazz, inputStream);
            } catch (IOException e) {
                logger.error("Failed to load settings file " + file.getPath(), e);
                // keep the user's file rather than overwrite it with defaults
                return null;
            }
        }
        return createNewConfig(clazz, configFile);
    }

    /**
     * Requires S to have a public no-argument constructor; reflection failures are logged and give
     * null. The defaults are written to configFile before being returned, and a write failure is
     * only logged.
     */
    public static <S extends AbstractSettings> S createNewConfig(Class<S> clazz, String configFile) {
        try {
            Constructor<S> constructor = clazz.getConstructor();
            S s = constructor.newInstance();
            s.write(configFile);
            return s;
        } catch (NoSuchMethodException | InstantiationException | IllegalAccessException | InvocationTargetException e) {
            logger.error(e.getMessage(), e);
            return null;
        }
    }


    public static <S extends AbstractSettings> S load(Class<S> clazz, final InputStream inputStream) {
        if (inputStream != null) {
            InputStreamReader streamReader = null;
            try {
                // Settings files are read as UTF-8 regardless of the platform default charset.
                streamReader = new InputStreamReader(inputStream, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                logger.error("Failed to load settings file as resource.", e);
            }
            return load(clazz, streamReader);
        } else {
            logger.error("Failed to load settings file as resource.");
        }
        return null;
    }

    public static <S extends AbstractSettings> S load(Class<S> clazz, InputStreamReader streamReader) {
        // Rooting the constructor at clazz tells SnakeYAML which class to build from the top-level
        // map.
        Yaml yaml = new Yaml(new MyConstructor(clazz));
        return yaml.load(streamReader);
    }

    public void write(String configFile) {
        File file = new File(configFile);
        String content = write();
        try {
            // Also written as UTF-8 so load reads it back unchanged; an IO error is only logged,
            // not thrown.
            FileUtils.writeStringToFile(file, content, "UTF-8");
        } catch (IOException e) {
            logger.error("Failed to write analyser settings to file " + file.getPath(), e);
        }
    }


    public String write() {
        Yaml yaml = new Yaml(new MyRepresenter());
        // dumpAsMap omits the root class tag, keeping the file a plain map that load maps back
        // onto clazz.
        return yaml.dumpAsMap(this);
    }

    /**
     * Registers a representer per type so these values are emitted with their custom tag instead
     * of as beans.
     */
    public static class MyRepresenter extends Representer {
        public MyRepresenter() {
            this.representers.put(Country.class, new CountryRepresenter());
            this.representers.put(Language.class, new LanguageRepresenter());
            this.representers.put(Date.class, new DateRepresenter());
        }

        private class CountryRepresenter implements Represent {
            public Node representData(Object data) {
                Country country = (Country) data;
                // Written by name(), which ConstructCountry reads back with valueOf.
                return representScalar(COUNTRY_TAG, country.name());
            }
        }

        private class LanguageRepresenter implements Represent {
            public Node representData(Object data) {
                Language language = (Language) data;
                return representScalar(LANGUAGE_TAG, language.name());
            }
        }

        private class DateRepresenter implements Represent {
            public Node representData(Object data) {
                Date date = (Date) data;
                // Only year, month and day are kept, so any time of day is lost on a round trip.
                String format = getDateFormat().format(date);
                return representScalar(DATE_TAG, format);
            }
        }
    }

    /**
     * Maps each custom tag back to its value; the tag names must match the ones MyRepresenter
     * writes.
     */
    public static class MyConstructor extends org.yaml.snakeyaml.constructor.Constructor {
        public MyConstructor(Class<? extends Object> theRoot) {
            super(theRoot);
            yamlConstructors.put(COUNTRY_TAG, new ConstructCountry());
            yamlConstructors.put(LANGUAGE_TAG, new ConstructLanguage());
            yamlConstructors.put(DATE_TAG, new ConstructDate());
        }

        private class ConstructCountry extends AbstractConstruct {
            public Object construct(Node node) {
                String name = constructScalar((ScalarNode) node);
                return Country.valueOf(name);
            }
        }

        private class ConstructLanguage extends AbstractConstruct {
            public Object construct(Node node) {
                String name = constructScalar((ScalarNode) node);
                return Language.valueOf(name);
            }
        }

        private class ConstructDate extends AbstractConstruct {
            public Object construct(Node node) {
                String name = constructScalar((ScalarNode) node);
                try {
                    // An unparsable date is logged and the field gets null instead of failing the
                    // whole load.
                    return getDateFormat().parse(name);
                } catch (ParseException e) {
                    logger.error("Failed to parse date " + name, e);
                }
                return null;
            }
        }

    }

    /**
     * A new instance per call, as SimpleDateFormat keeps mutable state and is not thread-safe.
     */
    private static DateFormat getDateFormat() {
        return new SimpleDateFormat("yyyy-MM-dd");
    }
}
