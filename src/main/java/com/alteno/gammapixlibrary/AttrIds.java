/*
 * Declares a final class whose body has no fields or methods.
 */
package com.alteno.gammapixlibrary;

public final class AttrIds {
}
