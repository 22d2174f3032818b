/*
 * Chooses whether the spectrum fragment shows the detect layout or the realtime layout.
 */
package com.alteno.gammapixlibrary.fragments;

enum ScanMode {DETECT,REALTIME}
