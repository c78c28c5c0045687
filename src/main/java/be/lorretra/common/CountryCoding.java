/*
 * Enumerates the three ISO 3166-1 country code forms, annotated as a JAXB XML root element.
 */
package be.lorretra.common;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public enum CountryCoding {
	ISO_3166_1_ALPHA_2, ISO_3166_1_ALPHA_3, ISO_3166_1_NUMERIC;
}
