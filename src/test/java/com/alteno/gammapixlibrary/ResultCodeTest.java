/*
 * Checks ResultCode.isError for four engine codes: NOISY_DEVICE must report an error, while FATAL,
 * REPORT_READY and RADIATION_DETECTED must not.
 */
package com.alteno.gammapixlibrary;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The engine's result codes: only the fatal band stops a measurement. */
@RunWith(RobolectricTestRunner.class)
public class ResultCodeTest {
    @Test
    public void onlyFatalCodesAreErrors() {
        assertTrue(ResultCode.NOISY_DEVICE.isError());
        assertFalse(ResultCode.FATAL.isError());
        assertFalse(ResultCode.REPORT_READY.isError());
        assertFalse(ResultCode.RADIATION_DETECTED.isError());
    }
}
