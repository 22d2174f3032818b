/*
 * Base for machine states: each one wraps a StateId, whose enum position serves as its numeric id
 * and whose text serves as its name.
 */
package com.alteno.gammapixlibrary.d;

public abstract class State {
    final private StateId id;

    abstract public void onEvent(Event event);

    /**
     * The value depends on declaration order in StateId, so reordering the enum changes the ids
     * callers see.
     */
    public int getStateId() {
        return id.ordinal();
    }

    @Override
    public String toString() {
        return id.toString();
    }

    State(StateId id) {
        this.id = id;
    }
}
