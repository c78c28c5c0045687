/*
 * Runtime instance of the locale qualifier, letting code build binding keys for a locale chosen at
 * runtime; equality and hashing match the annotation contract.
 */
package be.lorretra.common.bindings;

import be.lorretra.common.Locale;

import java.lang.annotation.Annotation;

public class TargetLocaleImpl implements TargetLocale {

	private Locale locale;

	public TargetLocaleImpl(Locale locale) {
		this.locale = locale;
	}

	@Override
	public Locale locale() {
		return locale;
	}

	@Override
	public Class<? extends Annotation> annotationType() {
		return TargetLocale.class;
	}
	
	@Override
	public String toString() {
		return "@" + TargetLocale.class.getName() + "(locale=" + locale + ")";
	}
	
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// Accepts any TargetLocale, including instances read from annotated declarations, so keys
		// match either way.
		if (o != null && TargetLocale.class.isAssignableFrom(o.getClass())) {
			TargetLocale that = (TargetLocale) o;
			return this.locale == that.locale();
		}
		return false;
	}

	// Follows the hashCode contract of java.lang.annotation.Annotation
	@Override
	public int hashCode() {
		// Throws NullPointerException when locale is null.
		return (127 * "locale".hashCode()) ^ locale.hashCode();
	}
}
