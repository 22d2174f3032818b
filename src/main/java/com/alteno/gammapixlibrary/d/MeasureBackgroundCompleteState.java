/*
 * Ends a background measurement run: it is entered when background analysis reports a usable or
 * ready background, and its one exit sends the machine back to startState.
 */
package com.alteno.gammapixlibrary.d;

/**
 * Only DISMISS_BUTTON leaves this state, going to the finished state. Everything else is reported
 * as unknown.
 */
class MeasureBackgroundCompleteState extends State {
    final StateMachine stateMachine;

    MeasureBackgroundCompleteState(StateMachine stateMachine) {
        super(StateId.MEASURE_BACKGROUND_COMPLETE);
        this.stateMachine = stateMachine;
    }

    @Override
    public void onEvent(Event event) {
        switch(event) {
            case DISMISS_BUTTON:
                // transitionTo runs first, so the listener call below already sees startState as
                // the current state.
                stateMachine.transitionTo(stateMachine.startState);
                stateMachine.listener.onStateChanged(stateMachine.previousState, stateMachine.currentState, event);
                break;
            default:
                stateMachine.listener.onUnknownEvent("Unknown Event", stateMachine.currentState, event);
                break;
        }
    }
}
