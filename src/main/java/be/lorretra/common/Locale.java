/*
 * Four locale constants, used as the value of the binding qualifier.
 */
package be.lorretra.common;

public enum Locale {

	BEL_DUT, BEL_FRE, NLD, GBR
}
