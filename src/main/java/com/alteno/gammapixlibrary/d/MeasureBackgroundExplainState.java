/*
 * One state of the machine in package d: it turns button events into transitions on the shared
 * StateMachine and reports each transition, or an event it does not handle, to the machine's
 * listener.
 */
package com.alteno.gammapixlibrary.d;

/**
 * Explains the background measurement. CONTINUE_BUTTON goes on to get the library, and
 * CANCEL_BUTTON returns to the start state.
 */
class MeasureBackgroundExplainState extends State {
    final StateMachine stateMachine;

    /**
     * Takes the owning machine so the handlers can reach its other states, its listener and its
     * current and previous state.
     */
    MeasureBackgroundExplainState(StateMachine stateMachine) {
        super(StateId.MEASURE_BACKGROUND_EXPLAIN);
        this.stateMachine = stateMachine;
    }

    @Override
    public void onEvent(Event event) {
        switch(event) {
            case CONTINUE_BUTTON:
                // transitionTo runs before the listener call, so the listener receives this state
                // as previous and the target as current.
                stateMachine.transitionTo(stateMachine.measureBackgroundGetLibraryState);
                stateMachine.listener.onStateChanged(stateMachine.previousState, stateMachine.currentState, event);
                break;
            case CANCEL_BUTTON:
                stateMachine.transitionTo(stateMachine.startState);
                stateMachine.listener.onStateChanged(stateMachine.previousState, stateMachine.currentState, event);
                break;
            default:
                // The state is left unchanged; the listener is told which state ignored which
                // event.
                stateMachine.listener.onUnknownEvent("Unknown Event", stateMachine.currentState, event);
                break;
        }
    }
}
