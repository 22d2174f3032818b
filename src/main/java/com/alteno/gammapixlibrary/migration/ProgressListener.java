/*
 * Reports import progress as the number of rows handled so far out of the total.
 */
package com.alteno.gammapixlibrary.migration;

public interface ProgressListener
{
    void onProgress( int current, int total );
}
