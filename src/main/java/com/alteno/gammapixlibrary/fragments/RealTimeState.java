/*
 * States for RealTimeFragment; PROCESSING is the initial one and takes the default drawing branch.
 */
package com.alteno.gammapixlibrary.fragments;

enum RealTimeState {
    PAUSED,
    PROCESSING,
    FINISHED
}
