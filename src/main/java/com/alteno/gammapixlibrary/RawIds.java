/*
 * Declares four raw ids, 2131034112 to 2131034115, assigned in the names' alphabetical order.
 */
package com.alteno.gammapixlibrary;

/**
 * Raw resource ids.
 */
public final class RawIds {

    public static final int gammapix = 2131034115;
    public static final int done = 2131034114;
    public static final int alarm = 2131034112;
    public static final int alert = 2131034113;
}
