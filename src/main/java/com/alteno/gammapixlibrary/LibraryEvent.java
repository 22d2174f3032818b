/*
 * Event object for library notifications, carrying only its source.
 */
package com.alteno.gammapixlibrary;

import java.util.EventObject;

public class LibraryEvent extends EventObject {

    public LibraryEvent(final Object source) {
        super(source);
    }

}
