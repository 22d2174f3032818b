package com.alteno.gammapixlibrary;

import com.alteno.gammapixlibrary.d.Event;

/**
 * Takes the Event given to sendEvent and the callback to register.
 */
public interface CallbackRegistry
{
	void sendEvent(Event detector);
	void registerUICallback(ProcessCallback cb);
}
