/*
 * Package-private enumeration of three warning levels, in declared ordinal order.
 */
package com.alteno.gammapixlibrary.fragments;

enum WarningLevel {
    LOW_QUALITY,
    GAIN_CHANGED,
    UNCOVERED
}
