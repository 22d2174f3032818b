/*
 * Callback interface receiving LibraryEvent notifications through onLibraryEvent.
 */
package com.alteno.gammapixlibrary;

import java.util.EventListener;

public interface LibraryEventListener extends EventListener {

    public void onLibraryEvent(final LibraryEvent event);

}
