/*
 * Declares four string ids as compile-time constants, one each for the values 2131427328 through
 * 2131427331.
 */
package com.alteno.gammapixlibrary;

public final class StringIds {

    public static final int doseUnits = 2131427330;

    public static final int about_content = 2131427329;
    public static final int about_caption = 2131427328;
    
    
    public static final int automaticMonitoringDurations = 2131427331;
}
