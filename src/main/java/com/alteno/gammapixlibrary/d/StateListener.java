/*
 * Callback contract through which states report transitions and events they do not accept.
 */
package com.alteno.gammapixlibrary.d;

public interface StateListener {
    void onStateChanged(State oldState, State newState, Event event);
    void onUnknownEvent(String message, State currentState, Event event);
}
