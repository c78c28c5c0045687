/*
 * Enumerates three language code schemes, two of them ISO 639 parts, annotated for JAXB.
 */
package be.lorretra.common;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public enum LanguageCoding {
	TERMINOLOGY_CODE,
	ISO639_1_CODE, ISO639_2_CODE;
}
