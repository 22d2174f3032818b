package com.alteno.gammapixlibrary;

import com.alteno.gammapixlibrary.d.Event;

/**
 * Takes the Event given to sendEvent and the callback to register.
 */
public interface CallbackRegistry
{
	void sendEvent(Event event);
	void registerUICallback(ProcessCallback cb);
}
