/*
 * Exposes the library's light blue colour resource id through a static field that other code can
 * read.
 */
package com.alteno.gammapixlibrary;

/**
 * Mirrors R.color.gammapix_light_blue; constant only when that R field is.
 */
public final class ColorIds {
	public static final int gammapix_light_blue = R.color.gammapix_light_blue;
}
