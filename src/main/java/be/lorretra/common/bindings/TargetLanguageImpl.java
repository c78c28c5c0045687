package be.lorretra.common.bindings;

import be.lorretra.common.Language;

import java.lang.annotation.Annotation;

public class TargetLanguageImpl implements TargetLanguage {
    private Language language;

    public TargetLanguageImpl(Language language) {
        this.language = language;
    }

    @Override
    public Language language() {
        return language;
    }

    @Override
    public Class<? extends Annotation> annotationType() {
        return TargetLanguage.class;
    }

    /**
     * Returns the string representation of this {@code TargetLanguage} instance, in the form
     * "{@code @be.lorretra.common.bindings.TargetLanguage(language=<var>language</var>)}".
     *
     * @return the string representation of this {@code TargetLanguage} instance
     */
    @Override
    public String toString() {
        return "@" + TargetLanguage.class.getName() + '(' + "language=" + language + ')';
    }

    /**
     * Returns true if the specified object is an instance of {@code TargetLanguage} that has the
     * same language as this instance.
     *
     * @return whether this object is equal to {@code o}
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        // Accepts any TargetLanguage implementation, including the JDK proxy for a declared
        // annotation, so both forms compare equal.
        if (o == null || !TargetLanguage.class.isAssignableFrom(o.getClass())) {
            return false;
        }

        TargetLanguage that = (TargetLanguage) o;

        return language == that.language();
    }

    // This definition of hashCode is specified in the {@link Annotation#hashCode} Javadoc.
    @Override
    public int hashCode() {
        //noinspection MagicNumber
        return (127 * "language".hashCode()) ^ language.hashCode();
    }
}
