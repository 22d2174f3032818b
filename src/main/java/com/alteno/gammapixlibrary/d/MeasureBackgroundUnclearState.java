/*
 * One state of the machine in package d that waits for the user to dismiss it, sending the machine
 * back to its start state and reporting the move to the listener.
 */
package com.alteno.gammapixlibrary.d;

/**
 * Only DISMISS_BUTTON leaves this state, going to the start state. Everything else is reported
 * as unknown.
 */
class MeasureBackgroundUnclearState extends State {
    final StateMachine stateMachine;

    MeasureBackgroundUnclearState(StateMachine stateMachine) {
        super(StateId.MEASURE_BACKGROUND_UNCLEAR);
        this.stateMachine = stateMachine;
    }

    @Override
    public void onEvent(Event event) {
        switch(event) {
            case DISMISS_BUTTON:
                // Transition first, so previousState and currentState handed to the listener
                // already reflect the move to start.
                stateMachine.transitionTo(stateMachine.startState);
                stateMachine.listener.onStateChanged(stateMachine.previousState, stateMachine.currentState, event);
                break;
            default:
                stateMachine.listener.onUnknownEvent("Unknown Event", stateMachine.currentState, event);
                break;
        }
    }
}
