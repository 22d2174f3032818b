/*
 * Copies the preferences XML resource id from this package's R.xml under the same name.
 */
package com.alteno.gammapixlibrary;

public final class XmlResourceIds {
	public static final int preferences = R.xml.preferences;
}
