package com.alteno.gammapixlibrary;

import com.alteno.gammapixlibrary.d.Event;

/**
 * Takes the Event given to setDetector and the callback to register.
 */
public interface CallbackRegistry
{
	void setDetector(Event detector);
	void registerCallback(ProcessCallback cb);
}
