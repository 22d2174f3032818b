/*
 * Error state shared by background and radiation runs. MORE_BUTTON opens the detail state and
 * DISMISS_BUTTON returns to the start state.
 */
package com.alteno.gammapixlibrary.d;

class MeasureErrorState extends State {
    final StateMachine stateMachine;

    MeasureErrorState(StateMachine stateMachine) {
        super(StateId.MEASURE_ERROR);
        this.stateMachine = stateMachine;
    }

    @Override
    public void onEvent(Event event) {
        switch(event) {
            case MORE_BUTTON:
                stateMachine.transitionTo(stateMachine.measureErrorMoreState);
                stateMachine.listener.onStateChanged(stateMachine.previousState, stateMachine.currentState, event);
                break;
            case DISMISS_BUTTON:
                stateMachine.transitionTo(stateMachine.startState);
                stateMachine.listener.onStateChanged(stateMachine.previousState, stateMachine.currentState, event);
                break;
            // NETWORK_LICENSE_FAILED is one of the events that lead into this state. If it arrives
            // again here, it causes neither a move nor a listener call.
            case NETWORK_LICENSE_FAILED:
                // Ignored in this state
                break;
            default:
                stateMachine.listener.onUnknownEvent("Unknown Event", stateMachine.currentState, event);
                break;
        }
    }
}
