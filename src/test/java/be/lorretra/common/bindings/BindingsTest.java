/*
 * Verifies that fields annotated with TargetLanguage or TargetLocale receive the String bound for
 * an annotation instance with the same value. This means the Impl classes must compare equal to
 * the real annotations as Guice matches them.
 */
package be.lorretra.common.bindings;

import static org.junit.Assert.assertEquals;

import be.lorretra.common.Language;
import be.lorretra.common.Locale;

import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Inject;

import org.junit.Test;

public class BindingsTest {

    /**
     * Static, so Guice can construct it without an enclosing test instance.
     */
    static class Greetings {
        @Inject @TargetLanguage(language = Language.DUT) String dutch;
        @Inject @TargetLocale(locale = Locale.BEL_FRE) String belgianFrench;
    }

    @Test
    public void injectsTheValueBoundForTheTarget() {
        Greetings greetings = Guice.createInjector(new AbstractModule() {
            @Override
            protected void configure() {
                // Other languages and locales are bound too, so a wrong match would inject a
                // different greeting instead of failing to inject.
                bind(String.class).annotatedWith(new TargetLanguageImpl(Language.FRE)).toInstance("bonjour");
                bind(String.class).annotatedWith(new TargetLanguageImpl(Language.DUT)).toInstance("goedendag");
                bind(String.class).annotatedWith(new TargetLocaleImpl(Locale.BEL_DUT)).toInstance("dag");
                bind(String.class).annotatedWith(new TargetLocaleImpl(Locale.BEL_FRE)).toInstance("salut");
            }
        }).getInstance(Greetings.class);

        assertEquals("goedendag", greetings.dutch);
        assertEquals("salut", greetings.belgianFrench);
    }
}
