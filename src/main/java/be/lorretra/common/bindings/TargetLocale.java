/*
 * Guice qualifier annotation: bindings of one type are told apart by their locale value.
 */
package be.lorretra.common.bindings;

import be.lorretra.common.Locale;

import com.google.inject.BindingAnnotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@BindingAnnotation
@Target({ElementType.FIELD, ElementType.PARAMETER, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface TargetLocale {

	Locale locale();
}
